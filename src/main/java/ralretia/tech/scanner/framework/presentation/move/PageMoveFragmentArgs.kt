/*
 * Passes an array of Page objects between navigation destinations through a Bundle under the
 * "selectedPages" key. toBundle writes the array, and fromBundle reads it back and rejects a
 * missing key or a null array.
 */
package ralretia.tech.scanner.framework.presentation.move

import android.os.Bundle
import androidx.navigation.NavArgs
import ralretia.tech.scanner.business.domain.Page

data class PageMoveFragmentArgs(val selectedPages: Array<Page>) : NavArgs {
    @Suppress("UNCHECKED_CAST")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putParcelableArray("selectedPages", selectedPages)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PageMoveFragmentArgs {
            // Points the Bundle at this class's loader so it can rebuild Page instances when
            // unparcelling.
            bundle.classLoader = PageMoveFragmentArgs::class.java.classLoader
            val __selectedPages : Array<Page>?
            if (bundle.containsKey("selectedPages")) {
                val __array = bundle.getParcelableArray("selectedPages")
                if (__array != null) {
                    // Copies each element because getParcelableArray returns Array<Parcelable>,
                    // which cannot be cast to Array<Page> as a whole; any element that is not a
                    // Page throws ClassCastException.
                    __selectedPages = Array(__array.size) {
                    __array[it] as Page
                    }
                } else {
                    __selectedPages = null
                }
                // A key that is present but holds null fails the same way as an absent key.
                if (__selectedPages == null) {
                    throw IllegalArgumentException("Argument \"selectedPages\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"selectedPages\" is missing and does not have an android:defaultValue")
            }
            return PageMoveFragmentArgs(__selectedPages)
        }
    }
}
