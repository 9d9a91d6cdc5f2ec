/*
 * Gives the splash screen its single navigation action; the private constructor leaves the
 * companion's factory as the only entry point.
 */
package ralretia.tech.scanner.framework.presentation.splash

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ralretia.tech.scanner.R

class SplashFragmentDirections private constructor() {
    companion object {
        // Carries no arguments; the graph pops the splash screen off the back stack.
        fun actionSplashFragmentToHomeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_splashFragment_to_homeFragment)
    }
}
