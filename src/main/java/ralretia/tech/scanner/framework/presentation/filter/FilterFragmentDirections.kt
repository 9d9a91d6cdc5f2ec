/*
 * Builds the filter screen's one navigation action, to file detail. It packs the file id under
 * ID_FILE, the key that DetailFileFragmentArgs.fromBundle requires.
 */
package ralretia.tech.scanner.framework.presentation.filter

import android.os.Bundle
import androidx.navigation.NavDirections
import ralretia.tech.scanner.R

/**
 * Never instantiated; only the companion factory is used.
 */
class FilterFragmentDirections private constructor() {
    private data class ActionFilterFragmentToDetailFileFragment(
        val IDFILE: Int
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_filterFragment_to_detailFileFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("ID_FILE", this.IDFILE)
            return result
        }
    }

    companion object {
        fun actionFilterFragmentToDetailFileFragment(IDFILE: Int): NavDirections =
            ActionFilterFragmentToDetailFileFragment(IDFILE)
    }
}
