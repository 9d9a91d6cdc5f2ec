/*
 * Moves the preview screen's arguments in and out of a Bundle. toBundle writes each property under
 * a key equal to its name, and fromBundle reads the same keys back to rebuild the object. The four
 * non-null values are required on read, while editPage is optional.
 */
package ralretia.tech.scanner.framework.presentation.preview

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ralretia.tech.scanner.business.domain.Page

/**
 * The data class equals compares listPath by array reference, so two instances holding equal paths
 * in different arrays are not equal.
 */
data class PreviewFragmentArgs(
    val isFromFolder: Boolean,
    val idFileOrFolder: Int,
    val scanMode: Int,
    val listPath: Array<String>,
    val editPage: Page? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isFromFolder", this.isFromFolder)
        result.putInt("idFileOrFolder", this.idFileOrFolder)
        result.putInt("scanMode", this.scanMode)
        result.putStringArray("listPath", this.listPath)
        // The runtime interface check picks how editPage is stored; if Page implements neither
        // interface, editPage is left out of the bundle.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("editPage", this.editPage as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("editPage", this.editPage as Serializable?)
        }
        return result
    }

    companion object {
        /**
         * Each required key is checked with containsKey first, because the Bundle getters return
         * defaults such as false or 0 for a missing key.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): PreviewFragmentArgs {
            // The class loader is set so the Bundle can unmarshal Page, a class of this app, when
            // editPage is read.
            bundle.classLoader = PreviewFragmentArgs::class.java.classLoader
            val `__isFromFolder`: Boolean
            if (bundle.containsKey("isFromFolder")) {
                `__isFromFolder` = bundle.getBoolean("isFromFolder")
            } else {
                throw IllegalArgumentException("Required argument \"isFromFolder\" is missing and does not have an android:defaultValue")
            }
            val `__idFileOrFolder`: Int
            if (bundle.containsKey("idFileOrFolder")) {
                `__idFileOrFolder` = bundle.getInt("idFileOrFolder")
            } else {
                throw IllegalArgumentException("Required argument \"idFileOrFolder\" is missing and does not have an android:defaultValue")
            }
            val `__scanMode`: Int
            if (bundle.containsKey("scanMode")) {
                `__scanMode` = bundle.getInt("scanMode")
            } else {
                throw IllegalArgumentException("Required argument \"scanMode\" is missing and does not have an android:defaultValue")
            }
            val `__listPath`: Array<String>
            if (bundle.containsKey("listPath")) {
                // A key that is present but holds null still throws, because listPath is non-null.
                `__listPath` = bundle.getStringArray("listPath") ?: throw IllegalArgumentException("Argument \"listPath\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"listPath\" is missing and does not have an android:defaultValue")
            }
            val `__editPage`: Page?
            if (bundle.containsKey("editPage")) {
                // A present key, even one holding null, yields whatever value it holds, cast to
                // Page.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) ||
                    Serializable::class.java.isAssignableFrom(Page::class.java)
                ) {
                    `__editPage` = bundle.get("editPage") as Page?
                } else {
                    throw UnsupportedOperationException(Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // Unlike the four arguments above, an absent key is allowed here and gives null.
                `__editPage` = null
            }
            return PreviewFragmentArgs(
                `__isFromFolder`,
                `__idFileOrFolder`,
                `__scanMode`,
                `__listPath`,
                `__editPage`
            )
        }
    }
}
