/*
 * Casts each value to DataState and, only for a Success, reads its data as a File and collects
 * getPageByIdFile for that File's id into an AddPageAutoLogCollector.
 */
package ralretia.tech.scanner.framework.presentation.common

import kotlinx.coroutines.flow.FlowCollector
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.domain.File

class AddPageAutoCollector(
    private val viewModel: TestDataViewModel
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        when (val dataStatus = value as DataState<*>) {
            is DataState.Success<*> -> {
                // The data must be a non-null File: null throws NullPointerException and any other
                // type throws ClassCastException.
                viewModel.getPageByIdFile.getPageByIdFile((dataStatus.data!! as File).id).collect(
                    AddPageAutoLogCollector()
                )
            }
        }

    }
}
