/*
 * Builds the four navigation actions that leave a folder's screen, each pairing an action id from
 * R with a Bundle of its arguments. The keys written in each getArguments must match what the
 * target screen's argument class reads; DetailFileFragmentArgs, for one, requires ID_FILE. Each
 * factory returns a private data class as NavDirections, so two actions with equal arguments
 * compare equal.
 */
package ralretia.tech.scanner.framework.presentation.folderdetail

import android.os.Bundle
import androidx.navigation.NavDirections
import ralretia.tech.scanner.R

/**
 * Navigation actions leaving a folder's screen. The constructor is private, so use the companion
 * factories.
 */
class FolderDetailFragmentDirections private constructor() {
    private data class ActionFolderDetailFragmentToDetailFileFragment(
        val IDFILE: Int
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_folderDetailFragment_to_detailFileFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("ID_FILE", this.IDFILE)
            return result
        }
    }

    /**
     * The scan and gallery-import actions carry the same two keys, and FolderDetailFragment passes
     * true with the folder's id.
     */
    private data class ActionFolderDetailFragmentToScanFragment(
        val isFromFolder: Boolean,
        val idFileOrFolder: Int
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_folderDetailFragment_to_scanFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // Both keys are always written, so the target screen can require them, as
            // FilterFragmentArgs does for the same names.
            result.putBoolean("isFromFolder", this.isFromFolder)
            result.putInt("idFileOrFolder", this.idFileOrFolder)
            return result
        }
    }

    private data class ActionFolderDetailFragmentToScanImportGalleryFragment(
        val isFromFolder: Boolean,
        val idFileOrFolder: Int
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_folderDetailFragment_to_scanImportGalleryFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putBoolean("isFromFolder", this.isFromFolder)
            result.putInt("idFileOrFolder", this.idFileOrFolder)
            return result
        }
    }

    private data class ActionFolderDetailFragmentToSearchFragment(
        val TYPESEARCH: String,
        val IDFOLDER: Int
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_folderDetailFragment_to_searchFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // FolderDetailFragment passes FOLDER_SEARCH here, with the folder's id as ID_FOLDER.
            result.putString("TYPE_SEARCH", this.TYPESEARCH)
            result.putInt("ID_FOLDER", this.IDFOLDER)
            return result
        }
    }

    /**
     * The only way to build these actions from outside, since the constructor and the action
     * classes are private.
     */
    companion object {
        fun actionFolderDetailFragmentToDetailFileFragment(IDFILE: Int): NavDirections =
            ActionFolderDetailFragmentToDetailFileFragment(IDFILE)

        fun actionFolderDetailFragmentToScanFragment(isFromFolder: Boolean, idFileOrFolder: Int):
            NavDirections = ActionFolderDetailFragmentToScanFragment(isFromFolder, idFileOrFolder)

        fun actionFolderDetailFragmentToScanImportGalleryFragment(isFromFolder: Boolean,
            idFileOrFolder: Int): NavDirections =
            ActionFolderDetailFragmentToScanImportGalleryFragment(isFromFolder, idFileOrFolder)

        fun actionFolderDetailFragmentToSearchFragment(TYPESEARCH: String, IDFOLDER: Int):
            NavDirections = ActionFolderDetailFragmentToSearchFragment(TYPESEARCH, IDFOLDER)
    }
}
