/*
 * Performs the same folder-or-back step as BackOrFolderAction and is passed alongside it to
 * showPreLoadInterNew as the second action.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import androidx.navigation.fragment.findNavController

class BackOrFolderFallbackAction(private val fragment: ScanImportGalleryFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.isVisibleFolder) {
            fragment.visibleGoneListFolder(true)
        } else {
            fragment.findNavController().popBackStack()
        }
    }
}
