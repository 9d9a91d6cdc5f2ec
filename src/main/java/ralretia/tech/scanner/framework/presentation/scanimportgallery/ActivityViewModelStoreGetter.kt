/*
 * Returns the hosting activity's ViewModelStore at call time, so state kept there outlives this
 * fragment; throws when detached.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreGetter(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
