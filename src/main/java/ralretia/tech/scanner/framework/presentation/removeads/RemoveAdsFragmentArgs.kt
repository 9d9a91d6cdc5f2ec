/*
 * Carries the purchase screen's one navigation argument. In a Bundle it is stored under the key
 * IS_SPLASH, not under the property's name.
 */
package ralretia.tech.scanner.framework.presentation.removeads

import android.os.Bundle
import androidx.navigation.NavArgs

data class RemoveAdsFragmentArgs(
    val ISSPLASH: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("IS_SPLASH", this.ISSPLASH)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RemoveAdsFragmentArgs {
            // Set before reading so any parcelable values resolve with the app's class loader.
            bundle.classLoader = RemoveAdsFragmentArgs::class.java.classLoader
            // The only optional argument: an absent key gives the graph's default, false.
            val __ISSPLASH : Boolean = if (bundle.containsKey("IS_SPLASH")) bundle.getBoolean("IS_SPLASH") else false
            return RemoveAdsFragmentArgs(__ISSPLASH)
        }
    }
}
