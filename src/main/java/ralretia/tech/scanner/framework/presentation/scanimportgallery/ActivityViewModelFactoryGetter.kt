/*
 * Returns the hosting activity's default ViewModel factory at call time; requireActivity throws
 * IllegalStateException if the fragment is detached.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryGetter(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
