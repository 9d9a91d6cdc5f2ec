/*
 * Hands showPreLoadInterNew the MainActivity, the AppConstants.keyOneIDInter key and two actions
 * that both call toNextGallery, so the flow reaches the next step whichever of the two the
 * fragment invokes.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import androidx.fragment.app.FragmentActivity
import ralretia.tech.scanner.MainActivity
import ralretia.tech.scanner.util.AppConstants

// Shows the interstitial ad, then continues with the selected images.
class InterThenNextGalleryAction(
    private val fragment: ScanImportGalleryFragment,
    private val activity: FragmentActivity,
) : () -> Unit {
    override fun invoke() {
        fragment.showPreLoadInterNew(
            activity as MainActivity,
            AppConstants.keyOneIDInter,
            NextGalleryAction(fragment),
            NextGalleryFallbackAction(fragment)
        )
    }
}
