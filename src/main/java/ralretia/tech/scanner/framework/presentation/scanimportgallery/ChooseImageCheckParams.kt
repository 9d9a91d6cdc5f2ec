/*
 * Adds one fixed string parameter to a Firebase Analytics event; being an object, it keeps no
 * state.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import com.google.firebase.analytics.ktx.ParametersBuilder

object ChooseImageCheckParams : (ParametersBuilder) -> Unit {
    override fun invoke(it: ParametersBuilder) {
        it.param(
            "Chooimage_Check",
            "Success"
        )
    }
}
