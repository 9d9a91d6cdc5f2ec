/*
 * Both functions wait on Glide's submit() future with get(), so the calling thread is blocked
 * until the load ends.
 */
package ralretia.tech.scanner.util

import android.graphics.Bitmap
import com.bumptech.glide.RequestManager

/**
 * Loads the image at path as a bitmap, blocking; call it off the main thread. Throws when the image
 * can't be loaded.
 */
fun RequestManager.getBitmap(path: String): Bitmap = asBitmap().load(path).submit().get()

/** Loads the image at path as a bitmap of at most width x height, blocking; null when it can't. */
fun RequestManager.getBitmapNullable(path: String, width: Int, height: Int): Bitmap? = try {
    asBitmap().load(path).override(width, height).submit().get()
} catch (e: Exception) {
    // Any exception, including an interrupted wait, ends as null.
    null
}
