/*
 * Performs the same pop-back step as PopBackAction and is passed to showPreLoadInterNew as the
 * second action alongside it.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import androidx.navigation.fragment.findNavController

class PopBackFallbackAction(private val fragment: ScanImportGalleryFragment) : () -> Unit {
    override fun invoke() {
        fragment.findNavController().popBackStack()
    }
}
