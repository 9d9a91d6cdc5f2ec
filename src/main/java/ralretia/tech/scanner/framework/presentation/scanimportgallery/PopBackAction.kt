/*
 * Pops the fragment's navigation back stack; findNavController throws if the fragment is not
 * inside a NavHost.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import androidx.navigation.fragment.findNavController

class PopBackAction(private val fragment: ScanImportGalleryFragment) : () -> Unit {
    override fun invoke() {
        fragment.findNavController().popBackStack()
    }
}
