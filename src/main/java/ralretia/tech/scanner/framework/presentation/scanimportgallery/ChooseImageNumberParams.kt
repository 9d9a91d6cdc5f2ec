/*
 * Adds the selected-image count as a string analytics parameter, read from the fragment at the
 * moment the event is built.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import com.google.firebase.analytics.ktx.ParametersBuilder

class ChooseImageNumberParams(
    private val fragment: ScanImportGalleryFragment,
) : (ParametersBuilder) -> Unit {
    override fun invoke(it: ParametersBuilder) {
        it.param(
            "Chooimage_Number",
            "${fragment.listImageSelected.size}"
        )
    }
}
