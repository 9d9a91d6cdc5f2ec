/*
 * Constructing the class is its only use: init registers a callback tied to owner's lifecycle, so
 * it is active while owner is started and removed when owner is destroyed. With a null activity,
 * nothing is registered.
 */
package ralretia.tech.scanner.util

import androidx.activity.addCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController

/**
 * Hands the system back press to onBack while owner is alive; when onBack returns false, the
 * screen is popped as usual.
 */
class BackPressed(
    activity: FragmentActivity?,
    owner: LifecycleOwner,
    navController: NavController,
    onBack: () -> Boolean
) {
    init {
        activity?.onBackPressedDispatcher?.addCallback(owner) {
            // onBack returns true when it has handled the press itself.
            if (!onBack()) {
                navController.popBackStack()
            }
        }
    }
}
