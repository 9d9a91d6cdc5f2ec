/*
 * After a DataState.Success, collects viewModel.getAllFolder.getAllFolder() and hands each result
 * to a DeleteFolderLogCollector for logging; values that are not Success trigger nothing.
 */
package ralretia.tech.scanner.framework.presentation.common

import kotlinx.coroutines.flow.FlowCollector
import ralretia.tech.scanner.business.data.DataState

class DeleteFolderCollector(
    private val viewModel: TestDataViewModel
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        if (value is DataState.Success<*>) {
            viewModel.getAllFolder.getAllFolder().collect(
                DeleteFolderLogCollector()
            )
        }
    }
}
