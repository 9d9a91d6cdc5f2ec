/*
 * Builds the navigation actions that leave the view-page screen for the page-move, preview and
 * folder-detail destinations. Callers use the companion factories, which return NavDirections; the
 * navigation library then reads getActionId and getArguments. The two private data classes hold
 * the arguments and copy them into a Bundle under each argument's name only when getArguments
 * runs, so a packing failure shows up at navigation time rather than when the action is built.
 */
package ralretia.tech.scanner.framework.presentation.viewpage

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.business.domain.Page

/**
 * The private constructor leaves the companion factories as the only way to get these actions.
 */
class ViewPageFragmentDirections private constructor() {
  companion object {
    /**
     * This action sends no arguments, so the library's argument-free ActionOnlyNavDirections is
     * enough.
     */
    fun actionViewPageFragmentToPageMoveFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_viewPageFragment_to_pageMoveFragment)

    /**
     * editPage defaults to null, so callers that are not editing a page can leave it out.
     */
    fun actionViewPageFragmentToPreviewFragment(
      isFromFolder: Boolean,
      idFileOrFolder: Int,
      scanMode: Int,
      listPath: Array<String>,
      editPage: Page? = null
    ): NavDirections = ActionViewPageFragmentToPreviewFragment(
        isFromFolder,
        idFileOrFolder, scanMode, listPath, editPage)

    fun actionViewPageFragmentToFolderDetailFragment(selectedFolder: Folder): NavDirections =
        ActionViewPageFragmentToFolderDetailFragment(selectedFolder)
  }

  private data class ActionViewPageFragmentToPreviewFragment(
    val isFromFolder: Boolean,
    val idFileOrFolder: Int,
    val scanMode: Int,
    val listPath: Array<String>,
    val editPage: Page? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_viewPageFragment_to_previewFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putBoolean("isFromFolder", this.isFromFolder)
      result.putInt("idFileOrFolder", this.idFileOrFolder)
      result.putInt("scanMode", this.scanMode)
      result.putStringArray("listPath", this.listPath)
      // Page's type is checked at runtime with Parcelable tried before Serializable; if Page is
      // neither, no editPage key is written at all.
      if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
        // The cast is to a nullable type so a null editPage is stored under the key instead of
        // failing the cast.
        result.putParcelable("editPage", this.editPage as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
        result.putSerializable("editPage", this.editPage as Serializable?)
      }
      return result
    }
  }

  private data class ActionViewPageFragmentToFolderDetailFragment(
    val selectedFolder: Folder
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_viewPageFragment_to_folderDetailFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // Unlike editPage, a Folder that is neither Parcelable nor Serializable makes getArguments
      // throw in the else branch below.
      if (Parcelable::class.java.isAssignableFrom(Folder::class.java)) {
        result.putParcelable("selectedFolder", this.selectedFolder as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Folder::class.java)) {
        result.putSerializable("selectedFolder", this.selectedFolder as Serializable)
      } else {
        throw UnsupportedOperationException("${Folder::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }
}
