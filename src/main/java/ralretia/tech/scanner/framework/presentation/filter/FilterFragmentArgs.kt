/*
 * Carries the filter screen's four required arguments: the from-folder flag, the file or folder
 * id, the scan mode and the pages. toBundle writes them under fixed keys, and fromBundle reads the
 * same keys back. fromBundle throws IllegalArgumentException when any key is missing or the page
 * array is null.
 */
package ralretia.tech.scanner.framework.presentation.filter

import android.os.Bundle
import androidx.navigation.NavArgs
import ralretia.tech.scanner.business.domain.Page

/**
 * Because this is a data class with an Array property, equals and hashCode compare listPage by
 * reference, not by its contents.
 */
data class FilterFragmentArgs(
    val isFromFolder: Boolean,
    val idFileOrFolder: Int,
    val scanMode: Int,
    val listPage: Array<Page>
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isFromFolder", this.isFromFolder)
        result.putInt("idFileOrFolder", this.idFileOrFolder)
        result.putInt("scanMode", this.scanMode)
        // Page must be Parcelable to go into the bundle, and fromBundle reads it back under the
        // same key.
        result.putParcelableArray("listPage", this.listPage)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FilterFragmentArgs {
            // Set first so the Page elements unparcel with this class loader.
            bundle.classLoader = FilterFragmentArgs::class.java.classLoader
            val __isFromFolder : Boolean
            // Presence is checked first because getBoolean and getInt give false or 0 for an
            // absent key.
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
            val __scanMode : Int
            if (bundle.containsKey("scanMode")) {
                __scanMode = bundle.getInt("scanMode")
            } else {
                throw IllegalArgumentException("Required argument \"scanMode\" is missing and does not have an android:defaultValue")
            }
            val __listPage : Array<Page>
            if (bundle.containsKey("listPage")) {
                // A key that is present but holds null fails here, with a message apart from the
                // missing-key one. An element that is not a Page makes the cast below throw
                // ClassCastException.
                val __array = bundle.getParcelableArray("listPage") ?: throw IllegalArgumentException("Argument \"listPage\" is marked as non-null but was passed a null value.")
                // Copied item by item since the result is Parcelable[], not Page[].
                __listPage = Array(__array.size) { __array[it] as Page }
            } else {
                throw IllegalArgumentException("Required argument \"listPage\" is missing and does not have an android:defaultValue")
            }
            return FilterFragmentArgs(__isFromFolder, __idFileOrFolder, __scanMode, __listPage)
        }
    }
}
