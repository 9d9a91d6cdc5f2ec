/*
 * Navigation actions out of PageMoveFragment, in the form Safe Args generates. Each private data
 * class holds one action's arguments and turns them into a Bundle when navigation happens. The
 * companion functions are the only way to create them, and they return NavDirections, so the
 * classes stay hidden. The Bundle keys must match the ones the target screens' Args read.
 */
package ralretia.tech.scanner.framework.presentation.move

import android.os.Bundle
import androidx.navigation.NavDirections
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Page

class PageMoveFragmentDirections private constructor() {
    private data class ActionPageMoveFragmentToPageMoveFileFragment(
        val idFolder: Int,
        val selectedPages: Array<Page>
    ) : NavDirections {
        /**
         * This id must name an action from pageMoveFragment in the navigation graph, or navigation
         * fails.
         */
        override fun getActionId(): Int = R.id.action_pageMoveFragment_to_pageMoveFileFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The keys PageMoveFileFragmentArgs.fromBundle reads.
            result.putInt("idFolder", this.idFolder)
            // The pages travel as a Parcelable array, so Page must be Parcelable, and the Bundle
            // grows with the number of pages selected.
            result.putParcelableArray("selectedPages", this.selectedPages)
            return result
        }
    }

    private data class ActionPageMoveFragmentToPageMoveFileDetailFragment(
        val idFile: Int,
        val selectedPages: Array<Page>
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_pageMoveFragment_to_pageMoveFileDetailFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The keys PageMoveFileDetailFragmentArgs.fromBundle reads.
            result.putInt("idFile", this.idFile)
            result.putParcelableArray("selectedPages", this.selectedPages)
            return result
        }
    }

    companion object {
        fun actionPageMoveFragmentToPageMoveFileFragment(idFolder: Int,
                selectedPages: Array<Page>): NavDirections =
                ActionPageMoveFragmentToPageMoveFileFragment(idFolder, selectedPages)

        fun actionPageMoveFragmentToPageMoveFileDetailFragment(idFile: Int,
                selectedPages: Array<Page>): NavDirections =
                ActionPageMoveFragmentToPageMoveFileDetailFragment(idFile, selectedPages)
    }
}
