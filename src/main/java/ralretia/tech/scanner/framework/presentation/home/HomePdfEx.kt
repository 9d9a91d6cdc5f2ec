/*
 * Imports a PDF chosen by URI as a new document: it renders each page to a white-backed bitmap on
 * a background coroutine and saves that bitmap through storageViewModel. For each saved page it
 * builds a PageInput, keyed by page index, and after all pages are done it passes the list to
 * actionPageViewModel.addPageAuto on the main thread. Progress, completion and errors reach the
 * caller through callbacks, and the running job is kept in the fragment's job property so the
 * loading dialog can cancel it. createDefaultPageInput supplies each page's record, with corner
 * points spanning the whole bitmap.
 */
package ralretia.tech.scanner.framework.presentation.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.interactors.page.PageInput

fun HomeFragment.importPdf(
    uri: Uri,
    displayName: String,
    onComplete: (Int) -> Unit,
    onError: (String) -> Unit,
    onProgress: (Int, Int) -> Unit
) {
    // If the activity is gone or the URI cannot be opened, this yields null and the import does
    // nothing, calling none of the callbacks.
    val parcelFileDescriptor = activity?.contentResolver?.openFileDescriptor(uri, "r")
    parcelFileDescriptor?.let { pfd ->
        showDialogLoadingLoop {
            job?.cancel()
        }
        // Keyed by zero-based page index; written on the main thread inside the page loop and read
        // only after that loop has been awaited.
        val listPageInput: HashMap<Int, PageInput> = HashMap()
        job = CoroutineScope(Dispatchers.Default).launch {
            var renderer: PdfRenderer? = null
            // The renderer, or the file descriptor when none was made, is closed once this import
            // and its page loop have ended, however they end.
            coroutineContext[Job]?.invokeOnCompletion { renderer?.close() ?: pfd.close() }
            try {
                val pdfRenderer = PdfRenderer(pfd).also { renderer = it }
                val pageCount = pdfRenderer.pageCount

                val job = async {
                    for (index in 0 until pageCount) {
                        var page = pdfRenderer.openPage(index)
                        try {
                            // Render at least 1080px wide, keeping the page's aspect ratio
                            val width: Int = if (page.width < 1080) 1080 else page.width
                            // Integer arithmetic: a 612x792 page gives width 1080 and height
                            // 792*1080/612 = 1397, with the fraction dropped.
                            val height: Int = page.height * width / page.width

                            val pageInput = createDefaultPageInput(width,height)
                            var bitmap = Bitmap.createBitmap(
                                width,
                                height,
                                Bitmap.Config.ARGB_8888
                            )
                            val canvas = Canvas(bitmap)
                            // Filling white first makes areas the page leaves unpainted come out
                            // white rather than transparent.
                            canvas.drawColor(Color.WHITE)
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

                            withContext(Dispatchers.Main) {
                                // collect suspends until the save flow ends, so each page is
                                // stored before the next is opened; a null URI leaves that page
                                // out of the list.
                                storageViewModel.addImageFlow(bitmap, 100).collect { uri ->
                                    if (uri != null) {
                                        pageInput.linkImg = uri
                                        pageInput.linkImgOrigin = uri
                                        listPageInput[index] = pageInput
                                    }
                                }
                            }
                        } finally {
                            page.close()
                        }
                        withContext(Dispatchers.Main) {
                            // index is zero-based, so the last call reports pageCount - 1 of
                            // pageCount.
                            onProgress(index, pageCount)
                        }
                    }
                }
                // Wait for every page before the file is made from them.
                job.await()
                withContext(Dispatchers.Main) {
                    actionPageViewModel.addPageAuto(
                        displayName,
                        -1,
                        listPageInput.values.toList(),
                        true
                    ) { file ->
                        if (file != null) {
                            // If addPageAuto yields no file, onComplete is never called.
                            onComplete(file.id)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from opening, rendering or saving ends the import with this one
                // generic message.
                withContext(Dispatchers.Main) { onError(getString(R.string.error_import_pdf)) }
            }
        }
    }
}

/**
 * Builds the record for one rendered page: the eight floats hold the x values and then the y
 * values of the corners (0,0), (width-1,0), (0,height-1) and (width-1,height-1), so they span the
 * whole bitmap, and width and height are also passed in as the last two arguments.
 */
fun HomeFragment.createDefaultPageInput(width: Int, height: Int): PageInput {
    return PageInput(
        "",
        "",
        mutableListOf(
            0f,
            (width - 1).toFloat(),
            0f,
            (width - 1).toFloat(),
            0f,
            0f,
            (height - 1).toFloat(),
            (height - 1).toFloat()
        ),
        0,
        0,
        50,
        50,
        50,
        50,
        0,
        width,
        height
    )
}
