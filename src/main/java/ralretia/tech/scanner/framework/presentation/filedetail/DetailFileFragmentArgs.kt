/*
 * Carries the file detail screen's one required argument, the file id, under the Bundle key
 * ID_FILE. toBundle writes that key and fromBundle reads the same key back.
 */
package ralretia.tech.scanner.framework.presentation.filedetail

import android.os.Bundle
import androidx.navigation.NavArgs

data class DetailFileFragmentArgs(
    val IDFILE: Int
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("ID_FILE", this.IDFILE)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DetailFileFragmentArgs {
            bundle.classLoader = DetailFileFragmentArgs::class.java.classLoader
            val __IDFILE : Int
            // getInt gives 0 for an absent key, so presence is checked first.
            if (bundle.containsKey("ID_FILE")) {
                __IDFILE = bundle.getInt("ID_FILE")
            } else {
                // There is no default value, so a bundle without the key throws here instead of
                // yielding 0.
                throw IllegalArgumentException("Required argument \"ID_FILE\" is missing and does not have an android:defaultValue")
            }
            return DetailFileFragmentArgs(__IDFILE)
        }
    }
}
