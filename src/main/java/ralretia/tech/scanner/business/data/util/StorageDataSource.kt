/*
 * Contract for image files: delete, measure, copy, write new images from bitmaps and save them to
 * the device, returning a path or a success flag.
 */
package ralretia.tech.scanner.business.data.util

import android.graphics.Bitmap

interface StorageDataSource {
    fun deleteImage(path: String): Boolean

    fun deleteImages(listPath: List<String>)

    fun getImageSize(linkImg: String): Long

    fun saveImageToDevice(listPath: List<String>, quality: Int): Boolean

    fun addImage(bitmap: Bitmap, quality: Int): String?

    fun duplicateImage(path: String): String?

    suspend fun addImageCompressed(bitmap: Bitmap, quality: Int): String?

    fun saveImageToDevice(bitmap: Bitmap, quality: Int): Boolean
}
