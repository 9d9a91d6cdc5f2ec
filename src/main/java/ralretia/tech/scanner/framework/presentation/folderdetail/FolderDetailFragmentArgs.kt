/*
 * Carries the folder screen's one required argument, a Parcelable Folder under the key
 * selectedFolder. toBundle writes it and fromBundle reads it back.
 */
package ralretia.tech.scanner.framework.presentation.folderdetail

import android.os.Bundle
import androidx.navigation.NavArgs
import ralretia.tech.scanner.business.domain.Folder

data class FolderDetailFragmentArgs(
    val selectedFolder: Folder
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // fromBundle reads this same key, so the two must change together.
        result.putParcelable("selectedFolder", this.selectedFolder)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FolderDetailFragmentArgs {
            // Set first so the Folder unparcels with this class loader.
            bundle.classLoader = FolderDetailFragmentArgs::class.java.classLoader
            val __selectedFolder : Folder
            // Checked first so that an absent key and a null value get different messages. Both
            // throw IllegalArgumentException.
            if (bundle.containsKey("selectedFolder")) {
                __selectedFolder = bundle.getParcelable<Folder>("selectedFolder") ?: throw IllegalArgumentException("Argument \"selectedFolder\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"selectedFolder\" is missing and does not have an android:defaultValue")
            }
            return FolderDetailFragmentArgs(__selectedFolder)
        }
    }
}
