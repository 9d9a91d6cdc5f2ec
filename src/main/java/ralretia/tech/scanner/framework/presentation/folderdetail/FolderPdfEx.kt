/*
 * Imports a PDF chosen by URI into a folder. Each page is rendered off the main thread to a
 * white-backed bitmap at least 1080px wide, saved through storageViewModel, and kept as a
 * PageInput keyed by its page index. Once every page is done, the pages are handed to
 * actionPageViewModel.addPageAuto on the main thread, and the new file's id goes to onComplete.
 * The launched coroutine is stored in the fragment's job so the loading dialog can cancel it.
 */
package ralretia.tech.scanner.framework.presentation.folderdetail

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri

import java.io.FileNotFoundException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.interactors.page.PageInput

/**
 * Opening the descriptor happens before the coroutine starts, so a FileNotFoundException from it
 * reaches the caller rather than onError.
 */
@Throws(FileNotFoundException::class)
fun FolderDetailFragment.importPdf(
    uri: Uri,
    displayName: String,
    idFolder: Int,
    onComplete: (idFile: Int) -> Unit,
    onError: (error: String) -> Unit,
    onProgress: (currentPage: Int, pageCount: Int) -> Unit,
) {

    // With no activity or a null descriptor, nothing runs and no callback is called.
    activity?.contentResolver?.openFileDescriptor(uri, "r")?.let { pfd ->
        showDialogLoadingLoop { job?.cancel() }

        // Only written inside withContext(Dispatchers.Main), and a page whose stored link arrives
        // null is left out.
        val listPageInput = HashMap<Int, PageInput>()
        job = CoroutineScope(Dispatchers.Default).launch {
            var pdfRenderer: PdfRenderer? = null
            // The renderer, or the file descriptor when none was made, is closed once this import
            // and its page loop have ended, however they end.
            coroutineContext[Job]?.invokeOnCompletion { pdfRenderer?.close() ?: pfd.close() }
            try {
                val renderer = PdfRenderer(pfd).also { pdfRenderer = it }
                val pageCount = renderer.pageCount


                // The page loop runs as a child, and await suspends the import until all pages
                // have been processed.
                async {
                    for (index in 0 until pageCount) {
                        val page: PdfRenderer.Page = renderer.openPage(index)
                        try {
                            // Pages narrower than 1080px are upscaled, keeping the aspect ratio.
                            val pageWidth = if (page.width >= 1080) {
                                page.width
                            } else {
                                1080
                            }
                            // For example, a 612x792 page becomes 1080 wide and 1080*792/612 =
                            // 1397 high after integer division.
                            val pageHeight = pageWidth * page.height / page.width


                            val pageInput = createDefaultPageInput(pageWidth, pageHeight)

                            // Draw the bitmap.
                            val bitmap = Bitmap.createBitmap(
                                pageWidth, pageHeight,
                                Bitmap.Config.ARGB_8888
                            )
                            val canvas = Canvas(bitmap)
                            // A new ARGB_8888 bitmap starts transparent, so the page is painted
                            // onto white.
                            canvas.drawColor(Color.WHITE)

                            // With a null clip and a null transform, the page is scaled to fill
                            // the whole bitmap.
                            page.render(
                                bitmap, null, null,
                                PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                            )


                            withContext(Dispatchers.Main) {
                                // Collecting here makes the loop wait for the flow to finish
                                // before the next page is opened.
                                storageViewModel.addImageFlow(bitmap, 100).collect {
                                    if (it != null) {
                                        pageInput.linkImg = it
                                        pageInput.linkImgOrigin = it
                                        listPageInput[index] = pageInput
                                    }
                                }
                            }
                        } finally {
                            page.close()
                        }
                        withContext(Dispatchers.Main) {
                            // index is zero-based, so the last report is pageCount - 1 of
                            // pageCount.
                            onProgress(index, pageCount)
                        }
                    }
                }.await()


                withContext(Dispatchers.Main) {
                    // onComplete is called only when the created result is non-null.
                    actionPageViewModel.addPageAuto(displayName, idFolder,listPageInput.values.toList(), true) {
                        it?.let {
                            onComplete.invoke(it.id)
                        }
                    }

                }

            } catch (e: Exception) {
                // Cancelling the job from the loading dialog also lands here; withContext then ends
                // the cancelled coroutine without calling onError.
                withContext(Dispatchers.Main) { onError.invoke(getString(R.string.error_import_pdf)) }
            }

        }

    }

}

fun FolderDetailFragment.createDefaultPageInput(
    pageWidth: Int,
    pageHeight: Int,
): PageInput {
    // The first four values are 0 or pageWidth - 1 and the last four are 0 or pageHeight - 1,
    // which puts every point on the full page edge. For a 1080x1397 page they are 0, 1079, 0,
    // 1079, 0, 0, 1396, 1396.
    val pts: MutableList<Float> = mutableListOf()

    pts.add(0f)
    pts.add(pageWidth - 1f)
    pts.add(0f)
    pts.add(pageWidth - 1f)
    pts.add(0f)
    pts.add(0f)
    pts.add(pageHeight - 1f)
    pts.add(pageHeight - 1f)
    return PageInput(
        linkImg = "",
        linkImgOrigin = "",
        point = pts,
        rotate = 0, filter = 0,
        brightness = 50, contrast = 50, saturation = 50, exposure = 50,
        sharpness = 0, widthImg = pageWidth, heightImg = pageHeight
    )
}
