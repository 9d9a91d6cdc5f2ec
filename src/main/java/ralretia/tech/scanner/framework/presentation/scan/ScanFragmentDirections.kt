/*
 * Builds the one navigation from Scan to Preview. The factory returns a private NavDirections
 * whose action id and argument Bundle the navigation library reads. The constructor is private, so
 * the companion's factory is the only way in.
 */
package ralretia.tech.scanner.framework.presentation.scan

import android.os.Bundle
import androidx.navigation.NavDirections
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Page

class ScanFragmentDirections private constructor() {
    /**
     * As a data class holding an Array, its equals and hashCode compare listPath by identity, not
     * by contents.
     */
    private data class ActionScanFragmentToPreviewFragment(
        val isFromFolder: Boolean,
        val idFileOrFolder: Int,
        val scanMode: Int,
        val listPath: Array<String>,
        val editPage: Page? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_scanFragment_to_previewFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putBoolean("isFromFolder", this.isFromFolder)
            result.putInt("idFileOrFolder", this.idFileOrFolder)
            result.putInt("scanMode", this.scanMode)
            // The keys must match the names the destination's arguments are read under.
            result.putStringArray("listPath", this.listPath)
            // A null editPage is still stored under its key, as the other ways into Preview do.
            result.putParcelable("editPage", this.editPage)
            return result
        }
    }

    companion object {
        /**
         * editPage defaults to null, so callers from Scan pass only the first four values.
         */
        fun actionScanFragmentToPreviewFragment(
            isFromFolder: Boolean,
            idFileOrFolder: Int,
            scanMode: Int,
            listPath: Array<String>,
            editPage: Page? = null
        ): NavDirections =
            ActionScanFragmentToPreviewFragment(isFromFolder, idFileOrFolder, scanMode, listPath, editPage)
    }
}
