/*
 * A ViewModel that runs image storage interactors on its own coroutine scope. Each wrapper
 * launches a coroutine, collects the interactor's flow and passes every emitted value to the
 * caller's callback, so a callback runs once per emission, possibly never. The returned Job lets
 * callers cancel the work. clearResource walks the root directory and deletes files that the page
 * lookup reports as unused.
 */
package ralretia.tech.scanner.framework.presentation.common

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.business.interactors.page.GetPageByLinkImg
import ralretia.tech.scanner.business.interactors.storage.AddImage
import ralretia.tech.scanner.business.interactors.storage.DeleteImage
import ralretia.tech.scanner.business.interactors.storage.DeleteImages
import ralretia.tech.scanner.business.interactors.storage.DuplicateImage
import ralretia.tech.scanner.business.interactors.storage.GetImageSize
import ralretia.tech.scanner.business.interactors.storage.SaveImagePathToDevice
import ralretia.tech.scanner.business.interactors.storage.SaveImageToDevice
import ralretia.tech.scanner.util.ShareUtil

class StorageViewModel @ViewModelInject constructor(
  @Assisted private val savedStateHandler: SavedStateHandle,
  @ApplicationContext private val applicationContext: Context,
  private val root: File,
  private val addImage: AddImage,
  private val duplicateImage: DuplicateImage,
  internal val deleteImage: DeleteImage,
  private val deleteImages: DeleteImages,
  private val getImageSize: GetImageSize,
  private val saveImageToDevice: SaveImageToDevice,
  private val saveImagePathToDevice: SaveImagePathToDevice,
  private val getPageByLinkImg: GetPageByLinkImg
) : ViewModel() {

  /**
   * Returns the same directory that clearResource scans for unused images.
   */
  fun getAppDir() = root

  // Removes the share directory and every stored image that no page refers to
  fun clearResource() {
    // The share directory may be null, in which case nothing is deleted; deletion runs on the
    // calling thread before the coroutine starts.
    val shareDir = ShareUtil.getShareDirectory(applicationContext)
    shareDir?.deleteRecursively()

    viewModelScope.launch {
      // listFiles returns null when root is not a readable directory, and then the sweep does
      // nothing.
      root.listFiles()?.let {
        for (file in it) {
          // Files are checked one at a time, because collect suspends until each lookup flow
          // completes; only Success results lead to any action.
          getPageByLinkImg.getPageByLinkImg(file.path).collect { dataState ->
            when (dataState) {
              is DataState.Success<Page?> -> {
                val page: Page? = dataState.data
                if (page == null) {
                  Log.d(TAG, "Deleting image ${file.path}")
                  // Collecting with no action runs the delete flow to completion and discards its
                  // result.
                  deleteImage.deleteImage(file.path).collect()
                } else {
                  Log.d(TAG, "Image using ${file.path} with $page")
                }
              }
            }
          }
        }
      }

    }
  }

  /**
   * Returns the interactor's flow without launching anything; nothing happens until the caller
   * collects it.
   */
  suspend fun addImageFlow(bitmap: Bitmap, quality: Int) =
    addImage.addImage(bitmap, quality)


  fun addImage(bitmap: Bitmap, quality: Int, onComplete: (String?) -> Unit) =
    viewModelScope.launch {
      addImage.addImage(bitmap, quality).collect { path ->
        onComplete(path)
      }
    }

  fun duplicateImage(path: String, onComplete: (String?) -> Unit) =
    viewModelScope.launch {
      duplicateImage.duplicateImage(path).collect { newImagePath ->
        onComplete(newImagePath)
      }
    }

  /**
   * The emitted value is ignored; onComplete only signals each emission.
   */
  fun deleteImages(listPath: List<String>, onComplete: () -> Unit) =
    viewModelScope.launch {
      deleteImages.deleteImages(listPath).collect {
        onComplete()
      }
    }

  fun deleteImage(path: String, onComplete: (success: Boolean) -> Unit) =
    viewModelScope.launch {
      deleteImage.deleteImage(path).collect {
        onComplete(it)
      }
    }

  fun getImageSize(
    path: String,
    onComplete: (Long) -> Unit
  ) = viewModelScope.launch {
    getImageSize.getImageSize(path).collect {
      onComplete(it)
    }
  }
  fun saveImageToDevice(
    bitmap: Bitmap, quality: Int,
    onComplete: (success: Boolean) -> Unit
  ) = viewModelScope.launch {
      saveImageToDevice.saveImageToDevice(bitmap, quality).collect {
        onComplete(it)
    }
  }

  fun saveImageToDevice(
    listPath: List<String>, quality: Int,
    onComplete: (success: Boolean) -> Unit
  ) = viewModelScope.launch(Dispatchers.IO) {
      saveImagePathToDevice.saveImagePathToDevice(listPath, quality).collect {
        withContext(Dispatchers.Main) { onComplete.invoke(it) }
      }
    }


  companion object {
    private const val TAG = "StorageViewModel"
  }
}
