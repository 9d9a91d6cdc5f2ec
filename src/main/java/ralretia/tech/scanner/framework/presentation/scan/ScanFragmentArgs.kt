/*
 * Reads and writes the scan screen's two navigation arguments in a Bundle, under keys equal to
 * their names.
 */
package ralretia.tech.scanner.framework.presentation.scan

import android.os.Bundle
import androidx.navigation.NavArgs

data class ScanFragmentArgs(
    val isFromFolder: Boolean,
    val idFileOrFolder: Int
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isFromFolder", this.isFromFolder)
        result.putInt("idFileOrFolder", this.idFileOrFolder)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ScanFragmentArgs {
            // Set before reading so any parcelable values resolve with the app's class loader.
            bundle.classLoader = ScanFragmentArgs::class.java.classLoader
            // Both arguments are required. A bundle missing either key throws
            // IllegalArgumentException instead of taking a default, so every navigation into Scan
            // must supply both.
            val __isFromFolder : Boolean
            if (bundle.containsKey("isFromFolder")) {
                __isFromFolder = bundle.getBoolean("isFromFolder")
            } else {
                throw IllegalArgumentException("Required argument \"isFromFolder\" is missing and does not have an android:defaultValue")
            }
            val __idFileOrFolder : Int
            if (bundle.containsKey("idFileOrFolder")) {
                __idFileOrFolder = bundle.getInt("idFileOrFolder")
            } else {
                throw IllegalArgumentException("Required argument \"idFileOrFolder\" is missing and does not have an android:defaultValue")
            }
            // Built only after both keys have been found.
            return ScanFragmentArgs(__isFromFolder, __idFileOrFolder)
        }
    }
}
