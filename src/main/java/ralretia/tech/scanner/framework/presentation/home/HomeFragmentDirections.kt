/*
 * Builds the navigation requests that lead away from the home screen, each pairing an action id
 * from R.id with a Bundle of arguments. Callers go through the companion factory functions. The
 * private data classes keep the argument values and only write them into a Bundle when the
 * navigation library calls getArguments. Actions that carry no arguments use
 * ActionOnlyNavDirections. Bundle keys are fixed strings that each destination must read back
 * under the same names.
 */
package ralretia.tech.scanner.framework.presentation.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Folder

/**
 * The private constructor means the class itself is never created; only its companion functions
 * are used.
 */
class HomeFragmentDirections private constructor() {
  /**
   * As a data class it compares by value, so two requests with the same flag and id are equal.
   */
  private data class ActionHomeFragmentToScanFragment(
    val isFromFolder: Boolean,
    val idFileOrFolder: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_homeFragment_to_scanFragment

    /**
     * Each call fills a fresh Bundle, so changing the returned Bundle leaves later calls
     * unaffected.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putBoolean("isFromFolder", this.isFromFolder)
      result.putInt("idFileOrFolder", this.idFileOrFolder)
      return result
    }
  }

  /**
   * Writes the same two keys as the scan action and differs only in the action id it returns.
   */
  private data class ActionHomeFragmentToScanImportGalleryFragment(
    val isFromFolder: Boolean,
    val idFileOrFolder: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_homeFragment_to_scanImportGalleryFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putBoolean("isFromFolder", this.isFromFolder)
      result.putInt("idFileOrFolder", this.idFileOrFolder)
      return result
    }
  }

  private data class ActionHomeFragmentToScanImportFileFragment(
    val idFileOrFolder: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_homeFragment_to_scanImportFileFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("idFileOrFolder", this.idFileOrFolder)
      return result
    }
  }

  /**
   * The keys differ from the property names. For example, TYPESEARCH is written under
   * "TYPE_SEARCH" and IDFOLDER under "ID_FOLDER".
   */
  private data class ActionHomeFragmentToSearchFragment(
    val TYPESEARCH: String,
    val IDFOLDER: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_homeFragment_to_searchFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("TYPE_SEARCH", this.TYPESEARCH)
      result.putInt("ID_FOLDER", this.IDFOLDER)
      return result
    }
  }

  private data class ActionHomeFragmentToFolderDetailFragment(
    val selectedFolder: Folder
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_homeFragment_to_folderDetailFragment

    /**
     * How Folder is stored is decided at run time from the classes it implements.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      // Parcelable is checked first, so a Folder that implements both interfaces is stored as
      // Parcelable.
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

  private data class ActionHomeFragmentToDetailFileFragment(
    val IDFILE: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_homeFragment_to_detailFileFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("ID_FILE", this.IDFILE)
      return result
    }
  }

  private data class ActionHomeFragmentToRemoveAdsFragment(
    val ISSPLASH: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_homeFragment_to_removeAdsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putBoolean("IS_SPLASH", this.ISSPLASH)
      return result
    }
  }

  companion object {
    fun actionHomeFragmentToScanFragment(isFromFolder: Boolean, idFileOrFolder: Int): NavDirections
        = ActionHomeFragmentToScanFragment(isFromFolder, idFileOrFolder)

    fun actionHomeFragmentToScanImportGalleryFragment(isFromFolder: Boolean, idFileOrFolder: Int):
        NavDirections = ActionHomeFragmentToScanImportGalleryFragment(isFromFolder, idFileOrFolder)

    fun actionHomeFragmentToScanImportFileFragment(idFileOrFolder: Int): NavDirections
        = ActionHomeFragmentToScanImportFileFragment(idFileOrFolder)

    fun actionHomeFragmentToSearchFragment(TYPESEARCH: String, IDFOLDER: Int): NavDirections =
        ActionHomeFragmentToSearchFragment(TYPESEARCH, IDFOLDER)

    /**
     * Only the action id is sent. The destination receives no arguments from this call.
     */
    fun actionHomeFragmentToAllFolderFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_allFolderFragment)

    fun actionHomeFragmentToFolderDetailFragment(selectedFolder: Folder): NavDirections =
        ActionHomeFragmentToFolderDetailFragment(selectedFolder)

    fun actionHomeFragmentToDetailFileFragment(IDFILE: Int): NavDirections =
        ActionHomeFragmentToDetailFileFragment(IDFILE)

    fun actionHomeFragmentToSettingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_settingFragment)

    fun actionHomeFragmentToExitFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_exitFragment)

    /**
     * The default matches the one in the data class, so actionHomeFragmentToRemoveAdsFragment()
     * puts false under "IS_SPLASH".
     */
    fun actionHomeFragmentToRemoveAdsFragment(ISSPLASH: Boolean = false): NavDirections =
        ActionHomeFragmentToRemoveAdsFragment(ISSPLASH)
  }
}
