/*
 * Identical to NextGalleryAction; it is given to showPreLoadInterNew as the second action.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

class NextGalleryFallbackAction(private val fragment: ScanImportGalleryFragment) : () -> Unit {
    override fun invoke() {
        fragment.toNextGallery()
    }
}
