/*
 * Builds the navigation actions that lead away from the file detail screen, each as a
 * NavDirections value pairing an action id from R.id with a Bundle of arguments. Callers go
 * through the companion factory functions because the constructor and the argument-holding classes
 * are private. A NavController then reads getActionId and getArguments when it navigates.
 * Arguments are stored under fixed string keys.
 */
package ralretia.tech.scanner.framework.presentation.filedetail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Folder

/**
 * The private constructor leaves the companion object as the only entry point, and nothing creates
 * an instance of this class.
 */
class DetailFileFragmentDirections private constructor() {
  /**
   * As a data class, two actions with the same flag and id compare equal, and getArguments builds
   * a fresh Bundle on every call.
   */
  private data class ActionDetailFileFragmentToScanFragment(
    public val isFromFolder: Boolean,
    public val idFileOrFolder: Int
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_detailFileFragment_to_scanFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("isFromFolder", this.isFromFolder)
        result.putInt("idFileOrFolder", this.idFileOrFolder)
        return result
      }
  }

  private data class ActionDetailFileFragmentToViewPageFragment(
    public val fileID: Int,
    public val pageIndex: Int
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_detailFileFragment_to_viewPageFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("fileID", this.fileID)
        result.putInt("pageIndex", this.pageIndex)
        return result
      }
  }

  private data class ActionDetailFileFragmentToFolderDetailFragment(
    public val selectedFolder: Folder
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_detailFileFragment_to_folderDetailFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The type check runs on each call, not once. Parcelable wins if Folder implements both,
        // and Serializable is the fallback. A Folder implementing neither makes this call throw
        // when navigation asks for the arguments, not when the action is created.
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

  /**
   * Carries the same two keys as the scan action above, so only the action id tells the two routes
   * apart.
   */
  private data class ActionDetailFileFragmentToScanImportGalleryFragment(
    public val isFromFolder: Boolean,
    public val idFileOrFolder: Int
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_detailFileFragment_to_scanImportGalleryFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("isFromFolder", this.isFromFolder)
        result.putInt("idFileOrFolder", this.idFileOrFolder)
        return result
      }
  }

  private data class ActionDetailFileFragmentToRemoveAdsFragment(
    public val ISSPLASH: Boolean = false
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_detailFileFragment_to_removeAdsFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The property ISSPLASH is written under the key IS_SPLASH, whose spelling differs from
        // the property name. When the factory is called without an argument, the flag is false.
        result.putBoolean("IS_SPLASH", this.ISSPLASH)
        return result
      }
  }

  public companion object {
    public fun actionDetailFileFragmentToScanFragment(isFromFolder: Boolean, idFileOrFolder: Int):
        NavDirections = ActionDetailFileFragmentToScanFragment(isFromFolder, idFileOrFolder)

    public fun actionDetailFileFragmentToViewPageFragment(fileID: Int, pageIndex: Int):
        NavDirections = ActionDetailFileFragmentToViewPageFragment(fileID, pageIndex)

    public fun actionDetailFileFragmentToFolderDetailFragment(selectedFolder: Folder):
        NavDirections = ActionDetailFileFragmentToFolderDetailFragment(selectedFolder)

    /**
     * This action takes no arguments, so ActionOnlyNavDirections supplies the id with an empty
     * Bundle.
     */
    public fun actionDetailFileFragmentToPageMoveFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_detailFileFragment_to_pageMoveFragment)

    public fun actionDetailFileFragmentToScanImportGalleryFragment(isFromFolder: Boolean,
        idFileOrFolder: Int): NavDirections =
        ActionDetailFileFragmentToScanImportGalleryFragment(isFromFolder, idFileOrFolder)

    public fun actionDetailFileFragmentToRemoveAdsFragment(ISSPLASH: Boolean = false): NavDirections
        = ActionDetailFileFragmentToRemoveAdsFragment(ISSPLASH)
  }
}
