/*
 * Turns every selected gallery image into a saved file and then opens the preview screen with the
 * saved paths. Each image is loaded as a bitmap requested at 1080 by 1080, passed to addImage, and
 * every non-null uri it emits is stored in imageMap under the image's selection index while the
 * progress dialog counts up. After all images finish, the paths are put in selection order. A
 * one-shot lifecycle observer then hides the loading dialogs, logs analytics and navigates to the
 * preview.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ralretia.tech.scanner.R
import ralretia.tech.scanner.util.getBitmapNullable

suspend fun CoroutineScope.toNextGallery(
    imageMap: HashMap<Int, String>,
    scanImportGalleryFragment: ScanImportGalleryFragment
) {
    // Counts only images that produced a uri, so the total can stay below the selection size when
    // a bitmap or uri is null.
    val count: AtomicInteger = AtomicInteger(0)
    // The async block completes only after every child launched in it completes, so awaiting it
    // waits for all images.
    val convertBitmapFutures: Deferred<Unit> = async {
        for ((index, image) in scanImportGalleryFragment.listImageSelected.withIndex()) {
            launch {
                scanImportGalleryFragment.glide.getBitmapNullable(
                    image.contentUri.toString(),
                    1080,
                    1080
                )?.let { bitmap ->
                    scanImportGalleryFragment.addImage.addImage(bitmap, 90).collect { uri ->
                        if (uri != null) {
                            // Keyed by selection index because images finish in any order, and
                            // from several threads at once, so one at a time.
                            synchronized(imageMap) { imageMap[index] = uri }
                            count.incrementAndGet()
                            // Progress shows saved images over images selected, for example 2 of
                            // 5.
                            withContext(Dispatchers.Main) {
                                scanImportGalleryFragment.setProgressDialogLoading(
                                    count.get(),
                                    scanImportGalleryFragment.listImageSelected.size
                                )
                            }
                        }
                    }
                }
            }
        }
    }
    // Any failure in an image's coroutine is rethrown here, and navigation is skipped.
    convertBitmapFutures.await()
    // With three images selected and index 1 failing, keys 0 and 2 give a two-path list that still
    // follows selection order.
    val mutableList: MutableList<String> = mutableListOf()
    // Keep the saved images in the order they were selected
    for (i in imageMap.keys.sorted()) {
        imageMap[i]?.let { value ->
            mutableList.add(value)
        }
    }
    // Lifecycle observers must be added on the main thread. A new observer is brought up to the
    // current state, so an already resumed fragment navigates at once.
    withContext(Dispatchers.Main) {
        // Navigate only once the fragment is resumed again
        scanImportGalleryFragment.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        // Removing the observer first makes any later resume skip navigating
                        // again.
                        scanImportGalleryFragment.lifecycle.removeObserver(this)
                        scanImportGalleryFragment.hideDialogLoading()
                        scanImportGalleryFragment.hideDialogLoadingLoop()
                        scanImportGalleryFragment.logParams("Gallerry_Chooseimage_Parma") {
                            param("action_type", "choose_image")
                        }
                        scanImportGalleryFragment.logParams("Gallerry_Chooseimage_Parma") {
                            param(
                                "number_image",
                                scanImportGalleryFragment.listImageSelected.size.toLong()
                            )
                        }
                        scanImportGalleryFragment.logParams("Gallery_OpenFolder_Check") {
                            param(
                                "is_from_folder",
                                scanImportGalleryFragment.isFromFolder.toString()
                            )
                        }
                        scanImportGalleryFragment.safeNav(
                            R.id.scanImportGalleryFragment,
                            ScanImportGalleryFragmentDirections.actionScanImportGalleryFragmentToPreviewFragment(
                                isFromFolder = scanImportGalleryFragment.isFromFolder,
                                idFileOrFolder = scanImportGalleryFragment.idFileOrFolder,
                                scanMode = scanImportGalleryFragment.scanMode,
                                listPath = mutableList.toTypedArray()
                            )
                        )
                    }

                    else -> Unit
                }
            }
        })
    }
}
