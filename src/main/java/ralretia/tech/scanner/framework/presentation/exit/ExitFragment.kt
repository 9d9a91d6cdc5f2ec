/*
 * Finishes the hosting activity 1.5 seconds after the view is created, with activity?. skipping it
 * when the fragment has been detached by then.
 */
package ralretia.tech.scanner.framework.presentation.exit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import ralretia.tech.scanner.R

/** The goodbye the quit confirm leads to: shown for a moment, then the app closes. */
class ExitFragment : Fragment(R.layout.fragment_exit) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.postDelayed({ activity?.finish() }, 1500L)
    }
}
