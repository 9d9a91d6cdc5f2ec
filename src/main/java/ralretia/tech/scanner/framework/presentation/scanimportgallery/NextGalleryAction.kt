/*
 * Wraps fragment.toNextGallery as a no-argument function value for callbacks.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

class NextGalleryAction(private val fragment: ScanImportGalleryFragment) : () -> Unit {
    override fun invoke() {
        fragment.toNextGallery()
    }
}
