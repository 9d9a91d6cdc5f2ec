/*
 * Handles going back: if the folder list is flagged visible it calls visibleGoneListFolder(true)
 * instead, otherwise it pops the navigation back stack.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import androidx.navigation.fragment.findNavController

class BackOrFolderAction(private val fragment: ScanImportGalleryFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.isVisibleFolder) {
            fragment.visibleGoneListFolder(true)
        } else {
            fragment.findNavController().popBackStack()
        }
    }
}
