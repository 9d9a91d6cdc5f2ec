/*
 * Stores scan images as randomly named JPEG files under the given root folder and exports bitmaps
 * to a shared DCIM gallery folder. Internal files are created by JPEG compression or by byte copy
 * and are addressed by their path strings, which callers later pass back to delete, size or export
 * them. Gallery export goes through MediaStore on Android Q and newer, and writes directly into
 * the public DCIM directory on older versions. Failures are logged and reported as false or null
 * rather than thrown.
 */
package ralretia.tech.scanner.framework.datasource.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.bumptech.glide.RequestManager
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.data.util.StorageDataSource
import ralretia.tech.scanner.util.getBitmap

class StorageImpl(
    private val root: File,
    private val context: Context,
    private val glide: RequestManager
) : StorageDataSource {
    companion object {
        const val TAG = "StorageImpl"
        /**
         * Subfolder name used under DCIM by both export routes, so gallery exports from every
         * Android version land in a folder of this name.
         */
        const val FOLDER_NAME = "PDF Scanner by Sampleworks"
    }

    /**
     * Returns the result of File.delete, so a missing path and a failed delete both give false.
     */
    override fun deleteImage(path: String): Boolean {
        return File(path).delete()
    }

    /**
     * Each delete result is ignored, so missing or undeletable paths are skipped without any
     * report.
     */
    override fun deleteImages(listPath: List<String>) {
        for (path in listPath) {
            File(path).delete()
        }
    }


    /**
     * A missing file and an existing empty file both report 0, so callers cannot tell them apart
     * from the size alone.
     */
    override fun getImageSize(path: String): Long {
        val file = File(path)
        return if (file.exists()) {
            file.length()
        } else {
            0L
        }
    }

    /**
     * Every path is exported even after an earlier one returns false, and the result is true only
     * when no export returned false, so an empty list gives true. An exception from any path stops
     * the loop and returns false, while images saved before it stay in the gallery.
     */
    override fun saveImageToDevice(listPath: List<String>, quality: Int): Boolean {
        return try {
            val status = arrayListOf<Boolean>()
            for (path in listPath) {
                status.add(saveImageToDevice(glide.getBitmap(path), quality))
            }
            !status.any { !it }
        } catch (e: Exception) {
            Log.e(TAG, "saveImageToDevice: ${e.message}")
            false
        }
    }

    override fun addImage(bitmap: Bitmap, quality: Int): String? {
        // A random UUID keeps file names unique, so repeated scans do not overwrite each other in
        // root.
        val imageName = "Scan_${UUID.randomUUID()}.jpg"
        val file = File(root, imageName)
        return try {
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            fos.flush()
            fos.close()
            file.path
        } catch (e: Exception) {
            Log.e(TAG, "addImage: ${e.message}")
            null
        }
    }

    override fun duplicateImage(path: String): String? {
        val fileOrigin = File(path)
        return if (fileOrigin.exists()) {
            return try {
                val imageName = "Scan_${UUID.randomUUID()}.jpg"
                val file = File(root, imageName)
                // With overwrite disabled, an existing target file makes copyTo throw, and the
                // catch below turns that into null.
                fileOrigin.copyTo(file, overwrite = false, bufferSize = DEFAULT_BUFFER_SIZE)
                file.path

            } catch (e: Exception) {
                Log.e(TAG, "duplicateImage: ${e.message}")
                null
            }
        } else {
            null
        }
    }

    /**
     * Writes the file exactly as addImage does, passing the given quality straight to JPEG
     * compression.
     */
    override suspend fun addImageCompressed(bitmap: Bitmap, quality: Int): String? {
        val imageName = "Scan_${UUID.randomUUID()}.jpg"
        val file = File(root, imageName)
        return try {
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            fos.flush()
            fos.close()
            file.path
        } catch (e: Exception) {
            Log.e(TAG, "addImage: ${e.message}")
            null
        }
    }

    override fun saveImageToDevice(bitmap: Bitmap, quality: Int): Boolean {
        try {
            // The name joins the app name and the current time down to milliseconds, so two
            // exports made within the same millisecond would get the same name.
            val name: String = context.resources.getString(R.string.app_name) +
                "-" + SimpleDateFormat("dd MM yyyy-HH:mm:ss.SSS", Locale.ENGLISH).format(
                System.currentTimeMillis()
            )

            var fos: OutputStream? = null
            val imagePath: String
            // From Q on, the image is created as a MediaStore entry with a relative DCIM path, so
            // no direct file path into shared storage is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val resolver = context.contentResolver
                val contentValues = ContentValues()
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
                contentValues.put(
                    MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM +
                            "/$FOLDER_NAME"
                )
                val imageUri =
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                if (imageUri != null) {
                    imagePath = imageUri.toString()
                    fos = resolver.openOutputStream(imageUri)
                } else {
                    // A null insert leaves fos null, so the method returns false below without
                    // writing anything.
                    imagePath = ""
                }
            } else {
                val imagesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM
                ).toString() + "/$FOLDER_NAME/"
                var f = File(imagesDir)
                f = f.absoluteFile
                // mkdir creates only this last folder level, not any missing parent folders.
                if (!f.exists()) {
                    f.mkdir()
                }
                val image = File(
                    f,
                    "$name.jpg"
                )
                // The absolute path is later handed to the media scanner so that the new file is
                // indexed.
                imagePath = image.absolutePath
                fos = FileOutputStream(image)
            }

            return if (fos != null) {
                // You can change the format and quality
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
                MediaScannerConnection.scanFile(context, arrayOf(imagePath), null, null)
                fos.flush()
                fos.close()
                Log.d(TAG, "saveImageToDevice: success $imagePath")
                true
            } else {
                false
            }

        } catch (e: Exception) {
            Log.e(TAG, "saveImageToDevice: ${e.message}")
        }
        // Reached only after an exception has been caught and logged.
        return false
    }
}
