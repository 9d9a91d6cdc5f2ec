/*
 * Builds the navigation action from the gallery import screen to the preview screen. Callers use
 * the companion factory, which wraps the arguments in a private action object that supplies the
 * action id and the argument Bundle. The private constructor keeps the outer class from being
 * created.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Page

class ScanImportGalleryFragmentDirections private constructor() {
    private data class ActionScanImportGalleryFragmentToPreviewFragment(
        val isFromFolder: Boolean,
        val idFileOrFolder: Int,
        val scanMode: Int,
        val listPath: Array<String>,
        val editPage: Page? = null,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_scanImportGalleryFragment_to_previewFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putBoolean("isFromFolder", this.isFromFolder)
                result.putInt("idFileOrFolder", this.idFileOrFolder)
                result.putInt("scanMode", this.scanMode)
                result.putStringArray("listPath", this.listPath)
                // Page's supertypes are checked at runtime. It is stored as a Parcelable if it
                // implements Parcelable, otherwise as a Serializable, and if it implements
                // neither, no "editPage" entry is written at all.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("editPage", this.editPage as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("editPage", this.editPage as Serializable?)
                }
                return result
            }
    }

    companion object {
        /**
         * editPage defaults to null, so callers that are not editing an existing page can leave it
         * out.
         */
        fun actionScanImportGalleryFragmentToPreviewFragment(
            isFromFolder: Boolean,
            idFileOrFolder: Int,
            scanMode: Int,
            listPath: Array<String>,
            editPage: Page? = null,
        ): NavDirections = ActionScanImportGalleryFragmentToPreviewFragment(isFromFolder,
            idFileOrFolder, scanMode, listPath, editPage)
    }
}
