/*
 * Builds the navigation actions that lead away from the preview screen. One goes to the filter
 * screen and packs four arguments into a Bundle. The other goes to the retake-scan screen and
 * carries no arguments. Callers only receive the NavDirections interface, because the argument
 * class is private and the outer class cannot be instantiated.
 */
package ralretia.tech.scanner.framework.presentation.preview

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Page

class PreviewFragmentDirections private constructor() {
    private data class ActionPreviewFragmentToFilterFragment(
        val isFromFolder: Boolean,
        val idFileOrFolder: Int,
        val scanMode: Int,
        val listPage: Array<Page>
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_previewFragment_to_filterFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putBoolean("isFromFolder", this.isFromFolder)
            result.putInt("idFileOrFolder", this.idFileOrFolder)
            result.putInt("scanMode", this.scanMode)
            // The pages are stored as a Parcelable array under the key listPage, and the receiving
            // side must read them with that exact key.
            result.putParcelableArray("listPage", this.listPage)
            return result
        }
    }

    companion object {
        fun actionPreviewFragmentToFilterFragment(
            isFromFolder: Boolean,
            idFileOrFolder: Int,
            scanMode: Int,
            listPage: Array<Page>
        ): NavDirections =
            ActionPreviewFragmentToFilterFragment(isFromFolder, idFileOrFolder, scanMode, listPage)

        fun actionPreviewFragmentToReTakeScanFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_previewFragment_to_reTakeScanFragment)
    }
}
