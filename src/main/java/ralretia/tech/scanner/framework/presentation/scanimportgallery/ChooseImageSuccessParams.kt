/*
 * Adds the selected-image count to an analytics event as a Long rather than a string, read when
 * the event is built.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import com.google.firebase.analytics.ktx.ParametersBuilder

class ChooseImageSuccessParams(
    private val fragment: ScanImportGalleryFragment,
) : (ParametersBuilder) -> Unit {
    override fun invoke(it: ParametersBuilder) {
        it.param(
            "Success",
            fragment.listImageSelected.size.toLong()
        )
    }
}
