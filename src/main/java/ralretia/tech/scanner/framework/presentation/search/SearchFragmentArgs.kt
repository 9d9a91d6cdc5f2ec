/*
 * Carries the search type text and the folder id from one screen to the search screen as a Bundle,
 * stored under the keys TYPE_SEARCH and ID_FOLDER. toBundle writes these keys and fromBundle reads
 * the same keys back, so renaming a key in one must be matched in the other.
 */
package ralretia.tech.scanner.framework.presentation.search

import android.os.Bundle

import androidx.navigation.NavArgs

data class SearchFragmentArgs(
    val TYPESEARCH: String,
    val IDFOLDER: Int
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("TYPE_SEARCH", this.TYPESEARCH)
        result.putInt("ID_FOLDER", this.IDFOLDER)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SearchFragmentArgs {
            bundle.classLoader = SearchFragmentArgs::class.java.classLoader
            val __TYPESEARCH : String
            if (bundle.containsKey("TYPE_SEARCH")) {
                // Both arguments are required: a missing TYPE_SEARCH key, or a null value stored
                // under it, throws IllegalArgumentException instead of falling back to a default.
                __TYPESEARCH = bundle.getString("TYPE_SEARCH") ?: throw IllegalArgumentException("Argument \"TYPE_SEARCH\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"TYPE_SEARCH\" is missing and does not have an android:defaultValue")
            }
            val __IDFOLDER : Int
            if (bundle.containsKey("ID_FOLDER")) {
                // The containsKey check is needed because getInt on a missing key quietly returns
                // 0, which would look like a valid folder id.
                __IDFOLDER = bundle.getInt("ID_FOLDER")
            } else {
                throw IllegalArgumentException("Required argument \"ID_FOLDER\" is missing and does not have an android:defaultValue")
            }
            return SearchFragmentArgs(__TYPESEARCH, __IDFOLDER)
        }
    }
}
