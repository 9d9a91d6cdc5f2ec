/*
 * Shows a static policy screen whose only behavior is a back icon that pops the navigation back
 * stack; it reports no screen name and subscribes to nothing.
 */
package ralretia.tech.scanner.framework.presentation.setting

import android.view.View
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import ralretia.tech.scanner.R
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView

class PolicyFragment : BaseFragment(R.layout.fragment_policy) {
    override fun init(view: View) {
        // requireView throws IllegalStateException when the fragment has no view yet, so this
        // lookup depends on init running after view creation.
        val policy = requireView().findViewById<ImageView>(R.id.ivBackPolicy)

        policy.setPreventDoubleClickScaleView(300L) {
            findNavController().popBackStack()
        }
    }

    override fun screenName(): String? {
        return null
    }

    override fun subscribeObserver(view: View) {
    }
}
