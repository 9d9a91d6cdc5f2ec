/*
 * Builds the navigation step from the import-file scan screen to the file detail screen. The
 * companion factory wraps a file id in a private NavDirections, which supplies the action id and a
 * Bundle carrying that id.
 */
package ralretia.tech.scanner.framework.presentation.scanimportfile

import android.os.Bundle
import androidx.navigation.NavDirections
import ralretia.tech.scanner.R

class ScanImportFileFragmentDirections private constructor() {
    private data class ActionScanImportFileFragmentToDetailFileFragment(
        val IDFILE: Int
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_scanImportFileFragment_to_detailFileFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                // The receiving screen must read the "ID_FILE" key, which differs from the
                // property name IDFILE.
                result.putInt("ID_FILE", this.IDFILE)
                return result
            }
    }

    companion object {
        fun actionScanImportFileFragmentToDetailFileFragment(
            IDFILE: Int
        ): NavDirections = ActionScanImportFileFragmentToDetailFileFragment(IDFILE)
    }
}
