/*
 * Moves a target file id and an array of selected pages through a Bundle for the page-move detail
 * screen. toBundle writes them under "idFile" and "selectedPages", and fromBundle reads the same
 * keys back. fromBundle throws IllegalArgumentException if either key is missing or the pages are
 * null.
 */
package ralretia.tech.scanner.framework.presentation.move

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import ralretia.tech.scanner.business.domain.Page

data class PageMoveFileDetailFragmentArgs(
    val idFile: Int,
    val selectedPages: Array<Page>
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("idFile", this.idFile)
        result.putParcelableArray("selectedPages", this.selectedPages as Array<out Parcelable>)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PageMoveFileDetailFragmentArgs {
            // Set before reading so the Page elements can be unmarshalled with this class's
            // loader.
            bundle.classLoader = PageMoveFileDetailFragmentArgs::class.java.classLoader
            val __idFile : Int
            if (bundle.containsKey("idFile")) {
                __idFile = bundle.getInt("idFile")
            } else {
                throw IllegalArgumentException("Required argument \"idFile\" is missing and does not have an android:defaultValue")
            }
            val __selectedPages : Array<Page>?
            if (bundle.containsKey("selectedPages")) {
                val __array = bundle.getParcelableArray("selectedPages")
                // A key that is present but holds null becomes null here and is rejected below. A
                // three-item array becomes a new three-item Array, with each element cast to Page.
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
            return PageMoveFileDetailFragmentArgs(__idFile, __selectedPages)
        }
    }
}
