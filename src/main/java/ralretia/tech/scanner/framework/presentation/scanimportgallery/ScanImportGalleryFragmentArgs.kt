/*
 * Moves the gallery import screen's two navigation arguments between a Bundle and a typed value.
 * toBundle writes both values under fixed keys, and fromBundle reads them back under those same
 * keys, so the key strings in the two methods must stay identical.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import android.os.Bundle
import androidx.navigation.NavArgs

data class ScanImportGalleryFragmentArgs(
    val isFromFolder: Boolean,
    val idFileOrFolder: Int,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isFromFolder", this.isFromFolder)
        result.putInt("idFileOrFolder", this.idFileOrFolder)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ScanImportGalleryFragmentArgs {
            bundle.classLoader = ScanImportGalleryFragmentArgs::class.java.classLoader
            val __isFromFolder: Boolean
            // The key is checked first because getBoolean returns false for a missing key, which
            // would look like a real false, so a missing key throws instead.
            if (bundle.containsKey("isFromFolder")) {
                __isFromFolder = bundle.getBoolean("isFromFolder")
            } else {
                throw IllegalArgumentException("Required argument \"isFromFolder\" is missing and does not have an android:defaultValue")
            }

            val __idFileOrFolder: Int
            // The key is checked for the same reason, since getInt returns 0 for a missing key.
            if (bundle.containsKey("idFileOrFolder")) {
                __idFileOrFolder = bundle.getInt("idFileOrFolder")
            } else {
                throw IllegalArgumentException("Required argument \"idFileOrFolder\" is missing and does not have an android:defaultValue")
            }

            return ScanImportGalleryFragmentArgs(__isFromFolder, __idFileOrFolder)
        }
    }
}
