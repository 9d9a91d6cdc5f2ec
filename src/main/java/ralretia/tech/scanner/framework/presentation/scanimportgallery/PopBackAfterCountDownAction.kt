/*
 * Pops the back stack after optionally starting MainActivity's countdown when passed true; the
 * cast needs the fragment to be attached to a MainActivity.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import androidx.navigation.fragment.findNavController
import ralretia.tech.scanner.MainActivity

class PopBackAfterCountDownAction(private val fragment: ScanImportGalleryFragment) : (Boolean) -> Unit {
    override fun invoke(isReloadAds: Boolean) {
        if (isReloadAds) {
            (fragment.activity as MainActivity).startCountDown()
        }
        fragment.findNavController().popBackStack()
    }
}
