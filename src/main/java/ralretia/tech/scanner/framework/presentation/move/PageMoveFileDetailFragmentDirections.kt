/*
 * Builds the navigation action from the page-move detail screen to the file detail screen, putting
 * the file id into the arguments Bundle under the key "ID_FILE".
 */
package ralretia.tech.scanner.framework.presentation.move

import android.os.Bundle
import androidx.navigation.NavDirections
import ralretia.tech.scanner.R

class PageMoveFileDetailFragmentDirections private constructor() {
    private data class ActionPageMoveFileDetailFragmentToDetailFileFragment(
        val IDFILE: Int
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_pageMoveFileDetailFragment_to_detailFileFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("ID_FILE", this.IDFILE)
            return result
        }
    }

    companion object {
        /**
         * Public entry point, since the action type itself stays private.
         */
        fun actionPageMoveFileDetailFragmentToDetailFileFragment(IDFILE: Int): NavDirections =
                ActionPageMoveFileDetailFragmentToDetailFileFragment(IDFILE)
    }
}
