package ralretia.tech.scanner.framework.presentation.scanimportgallery

import androidx.fragment.app.FragmentActivity
import ralretia.tech.scanner.MainActivity
import ralretia.tech.scanner.util.AppConstants

// Shows the interstitial ad, then goes back or returns to the folder list.
class InterThenBackOrFolderAction(
    private val fragment: ScanImportGalleryFragment,
    private val activity: FragmentActivity,
) : () -> Unit {
    override fun invoke() {
        // The activity cast throws ClassCastException unless MainActivity hosts this screen. Each
        // run builds new back-or-folder callbacks.
        fragment.showPreLoadInterNew(
            activity as MainActivity,
            AppConstants.keyOneIDInter,
            BackOrFolderAction(fragment),
            BackOrFolderFallbackAction(fragment)
        )
    }
}
