/*
 * Passes showPreLoadInterNew the MainActivity, the keyOneIDInter key and two actions that both pop
 * the back stack; the activity cast fails unless the host is a MainActivity.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import androidx.fragment.app.FragmentActivity
import ralretia.tech.scanner.MainActivity
import ralretia.tech.scanner.util.AppConstants

// Shows the interstitial ad, then leaves the screen.
class InterThenPopBackAction(
    private val fragment: ScanImportGalleryFragment,
    private val activity: FragmentActivity,
) : () -> Unit {
    override fun invoke() {
        fragment.showPreLoadInterNew(
            activity as MainActivity,
            AppConstants.keyOneIDInter,
            PopBackAction(fragment),
            PopBackFallbackAction(fragment)
        )
    }
}
