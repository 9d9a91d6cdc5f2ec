/*
 * Queries MediaStore on the IO dispatcher and sets the result on images on the main thread. A
 * caller asks again through loadImages for each folder choice and observes images. Each call
 * starts its own query, and results are set in the order the queries finish.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ralretia.tech.scanner.business.domain.MediaStoreImage

/**
 * The device's images from the media store, newest first: all of them, or those of one folder
 * (bucket).
 */
class ScanImportGalleryViewModel @ViewModelInject constructor(
    @Assisted private val savedStateHandle: SavedStateHandle,
    @ApplicationContext private val applicationContext: Context,
) : ViewModel() {
    private val _images = MutableLiveData<List<MediaStoreImage>>()
    val images: LiveData<List<MediaStoreImage>> get() = _images

    /** folderId 0 stands for the "All" folder: every image on the device. */
    fun loadImages(folderName: String, folderId: Long) {
        // Launched in viewModelScope, so it is cancelled when the ViewModel is cleared, and
        // withContext then doesn't set the value.
        viewModelScope.launch(Dispatchers.IO) {
            val list = queryImages(folderId)
            withContext(Dispatchers.Main) {
                _images.value = list
            }
        }
    }

    private fun queryImages(folderId: Long): List<MediaStoreImage> {
        val images = mutableListOf<MediaStoreImage>()
        // A bucket id limits the query to one folder, and 0 means no selection, so every image.
        // The id goes in as a bind argument, not in the selection text.
        val selection = if (folderId == 0L) null else "${MediaStore.Images.Media.BUCKET_ID} = ?"
        val selectionArgs = if (folderId == 0L) null else arrayOf(folderId.toString())
        // The query can return null; the list then stays empty.
        applicationContext.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED),
            selection,
            selectionArgs,
            "${MediaStore.Images.Media.DATE_ADDED} DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Column indexes follow the projection's order: 0 the id, 1 the display name, 2
                // the date added.
                val id = cursor.getLong(0)
                // A missing display name becomes empty. DATE_ADDED is in seconds, so 60 becomes
                // 60,000 ms. The content Uri is the collection Uri with the id appended.
                images.add(
                    MediaStoreImage(
                        id,
                        cursor.getString(1) ?: "",
                        Date(TimeUnit.SECONDS.toMillis(cursor.getLong(2))),
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                    )
                )
            }
        }
        // Empty when the query returns null or finds nothing.
        return images
    }
}
