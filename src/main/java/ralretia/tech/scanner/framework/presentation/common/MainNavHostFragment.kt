/*
 * A Hilt-injected NavHostFragment that installs MainFragmentFactory on its child FragmentManager.
 */
package ralretia.tech.scanner.framework.presentation.common

import android.content.Context

import androidx.navigation.fragment.NavHostFragment

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint(NavHostFragment::class)
class MainNavHostFragment() : Hilt_MainNavHostFragment() {

    @Inject
    lateinit var fragmentFactory: MainFragmentFactory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This runs after super.onAttach, because Hilt injects the field there. It comes before
        // onCreate, where the navigation destinations are created or restored.
        childFragmentManager.fragmentFactory = fragmentFactory
    }
}
