/*
 * Builds the navigation actions that leave the search screen, one for a file and one for a folder.
 * Each action pairs an action id from R.id with a Bundle of arguments. Callers use only the
 * companion factory functions, which return the private action classes typed as NavDirections. The
 * Bundle keys ID_FILE and selectedFolder must match the names the destination screens read.
 */
package ralretia.tech.scanner.framework.presentation.search

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Folder

class SearchFragmentDirections private constructor() {
    private data class ActionSearchFragmentToDetailFileFragment(
        val IDFILE: Int
    ) : NavDirections {
        /**
         * The action id must exist in the navigation graph; otherwise navigating with these
         * directions fails.
         */
        override fun getActionId(): Int = R.id.action_searchFragment_to_detailFileFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putInt("ID_FILE", this.IDFILE)
                return result
            }
    }

    private data class ActionSearchFragmentToFolderDetailFragment(
        val selectedFolder: Folder
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_searchFragment_to_folderDetailFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                // The type check runs when the arguments are built, not when the action is
                // created. Folder is stored as Parcelable if it implements Parcelable, or else as
                // Serializable. If it implements neither, navigation throws
                // UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(Folder::class.java)) {
                    result.putParcelable("selectedFolder", this.selectedFolder as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Folder::class.java)) {
                    result.putSerializable("selectedFolder", this.selectedFolder as
                            Serializable)
                } else {
                    throw UnsupportedOperationException(Folder::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        fun actionSearchFragmentToDetailFileFragment(IDFILE: Int): NavDirections =
                ActionSearchFragmentToDetailFileFragment(IDFILE)

        fun actionSearchFragmentToFolderDetailFragment(selectedFolder: Folder): NavDirections =
                ActionSearchFragmentToFolderDetailFragment(selectedFolder)
    }
}
