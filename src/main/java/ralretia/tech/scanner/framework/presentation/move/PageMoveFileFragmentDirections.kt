/*
 * Builds the two navigation actions that leave the page-move screen. One goes to its detail screen
 * and carries a file id plus the selected pages; the other goes to the file detail screen and
 * carries only a file id. Each action supplies its destination id and a fresh Bundle with its
 * arguments, and is built through the companion factories because the action types are private.
 */
package ralretia.tech.scanner.framework.presentation.move

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Page

class PageMoveFileFragmentDirections private constructor() {
    private data class ActionPageMoveFileFragmentToPageMoveFileDetailFragment(
        val idFile: Int,
        val selectedPages: Array<Page>
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_pageMoveFileFragment_to_pageMoveFileDetailFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("idFile", this.idFile)
            // The "idFile" and "selectedPages" keys match the ones
            // PageMoveFileDetailFragmentArgs.fromBundle requires, so renaming either key would
            // make fromBundle throw.
            result.putParcelableArray("selectedPages", this.selectedPages as Array<out Parcelable>)
            return result
        }
    }

    private data class ActionPageMoveFileFragmentToDetailFileFragment(
        val IDFILE: Int
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_pageMoveFileFragment_to_detailFileFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("ID_FILE", this.IDFILE)
            return result
        }
    }

    companion object {
        fun actionPageMoveFileFragmentToPageMoveFileDetailFragment(idFile: Int,
                selectedPages: Array<Page>): NavDirections =
                ActionPageMoveFileFragmentToPageMoveFileDetailFragment(idFile, selectedPages)

        fun actionPageMoveFileFragmentToDetailFileFragment(IDFILE: Int): NavDirections =
                ActionPageMoveFileFragmentToDetailFileFragment(IDFILE)
    }
}
