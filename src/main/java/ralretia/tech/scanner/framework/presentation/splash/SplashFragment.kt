/*
 * Reads the persisted isDefaultFolderAdded flag to choose between two paths that both end in
 * goHome: going straight on, or first waiting for the ViewModel's addDefaultFolder callback to
 * report whether the folder was made.
 */
package ralretia.tech.scanner.framework.presentation.splash

import android.view.View
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.RequestManager
import ralretia.tech.scanner.R
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.util.AppConstants
import ralretia.tech.scanner.util.PrefUtil

/**
 * The start screen: on the first run it creates the default folder, then it arms the purchase
 * offer that Home opens once (AppConstants.isShowIAP) and goes on to Home. Nothing here needs
 * Hilt; the ViewModel comes from the activity's factory.
 */
class SplashFragment(val glide: RequestManager, val prefUtil: PrefUtil) : BaseFragment(R.layout.fragment_splash) {
    val splashViewModel: SplashViewModel by activityViewModels()

    override fun init(view: View) {
        // Set on every start, before either path, so Home sees it even when navigation follows at
        // once.
        AppConstants.isShowIAP = true
        if (prefUtil.isDefaultFolderAdded) {
            goHome()
        } else {
            // The result is stored as given, so a false one leaves the flag unset and the next
            // start tries again.
            splashViewModel.addDefaultFolder { added ->
                prefUtil.isDefaultFolderAdded = added
                goHome()
            }
        }
    }

    private fun goHome() =
        safeNav(R.id.splashFragment, SplashFragmentDirections.actionSplashFragmentToHomeFragment())

    override fun subscribeObserver(view: View) {
    }

    override fun screenName(): String? = null
}
