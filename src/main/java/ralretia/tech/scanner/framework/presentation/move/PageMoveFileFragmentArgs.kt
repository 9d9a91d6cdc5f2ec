/*
 * Moves a folder id and an array of selected pages through a Bundle for the page-move screen.
 * toBundle writes them under "idFolder" and "selectedPages", and fromBundle reads the same keys
 * back. fromBundle throws IllegalArgumentException if either key is missing or the page array is
 * null.
 */
package ralretia.tech.scanner.framework.presentation.move

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import ralretia.tech.scanner.business.domain.Page

data class PageMoveFileFragmentArgs(
    val idFolder: Int,
    val selectedPages: Array<Page>
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("idFolder", this.idFolder)
        result.putParcelableArray("selectedPages", this.selectedPages as Array<out Parcelable>)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PageMoveFileFragmentArgs {
            // Assigned before any read so the Parcelable Page elements unmarshal with this class's
            // loader.
            bundle.classLoader = PageMoveFileFragmentArgs::class.java.classLoader
            val __idFolder : Int
            if (bundle.containsKey("idFolder")) {
                __idFolder = bundle.getInt("idFolder")
            } else {
                throw IllegalArgumentException("Required argument \"idFolder\" is missing and does not have an android:defaultValue")
            }
            val __selectedPages : Array<Page>?
            if (bundle.containsKey("selectedPages")) {
                val __array = bundle.getParcelableArray("selectedPages")
                // Each element is cast to Page, so a Parcelable of another type throws
                // ClassCastException. A stored null array yields null, which the check below
                // rejects with IllegalArgumentException.
                __selectedPages = if (__array != null) {
                    Array(__array.size) {
                        val item = __array[it]
                        item as Page
                    }
                } else {
                    null
                }
            } else {
                throw IllegalArgumentException("Required argument \"selectedPages\" is missing and does not have an android:defaultValue")
            }
            if (__selectedPages == null) {
                throw IllegalArgumentException("Argument \"selectedPages\" is marked as non-null but was passed a null value.")
            }
            return PageMoveFileFragmentArgs(__idFolder, __selectedPages)
        }
    }
}
