/*
 * Builds navigation directions out of the all-folder screen. Each companion factory wraps its
 * arguments in a private data class. That class's getActionId names the navigation action, and its
 * getArguments packs the arguments into a fresh Bundle. Because these are data classes, two
 * directions with equal arguments compare equal.
 */
package ralretia.tech.scanner.framework.presentation.allfolder

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Folder

class AllFolderFragmentDirections private constructor() {
  private data class ActionAllFolderFragmentToFolderDetailFragment(
    val selectedFolder: Folder
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_allFolderFragment_to_folderDetailFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The check is made on Folder's class at runtime, and Parcelable is chosen if both are
        // implemented. A Folder that implements neither makes getArguments throw, not the factory
        // call.
        if (Parcelable::class.java.isAssignableFrom(Folder::class.java)) {
          result.putParcelable("selectedFolder", this.selectedFolder as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Folder::class.java)) {
          result.putSerializable("selectedFolder", this.selectedFolder as Serializable)
        } else {
          throw UnsupportedOperationException(Folder::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionAllFolderFragmentToSearchFragment(
    val TYPESEARCH: String,
    val IDFOLDER: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_allFolderFragment_to_searchFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The Bundle keys differ from the property names, so the destination must read the values
        // under "TYPE_SEARCH" and "ID_FOLDER".
        result.putString("TYPE_SEARCH", this.TYPESEARCH)
        result.putInt("ID_FOLDER", this.IDFOLDER)
        return result
      }
  }

  companion object {
    fun actionAllFolderFragmentToFolderDetailFragment(selectedFolder: Folder):
        NavDirections = ActionAllFolderFragmentToFolderDetailFragment(selectedFolder)

    fun actionAllFolderFragmentToSearchFragment(TYPESEARCH: String, IDFOLDER: Int): NavDirections =
        ActionAllFolderFragmentToSearchFragment(TYPESEARCH, IDFOLDER)
  }
}
