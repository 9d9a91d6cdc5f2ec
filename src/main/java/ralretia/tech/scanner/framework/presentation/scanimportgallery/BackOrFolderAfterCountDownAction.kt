/*
 * Does the same back handling as BackOrFolderAction, but when passed true it first asks
 * MainActivity to start its countdown; the cast fails unless the fragment sits in a MainActivity.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import androidx.navigation.fragment.findNavController
import ralretia.tech.scanner.MainActivity

class BackOrFolderAfterCountDownAction(private val fragment: ScanImportGalleryFragment) : (Boolean) -> Unit {
    override fun invoke(isReloadAds: Boolean) {
        if (isReloadAds) {
            (fragment.activity as MainActivity).startCountDown()
        }

        if (fragment.isVisibleFolder) {
            fragment.visibleGoneListFolder(true)
        } else {
            fragment.findNavController().popBackStack()
        }
    }
}
