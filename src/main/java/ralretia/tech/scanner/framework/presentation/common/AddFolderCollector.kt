/*
 * On a DataState.Success, collects viewModel.getAllFolder.getAllFolder() into an
 * AddFolderLogCollector, which logs each result it gets; other emitted values are ignored.
 */
package ralretia.tech.scanner.framework.presentation.common

import kotlinx.coroutines.flow.FlowCollector
import ralretia.tech.scanner.business.data.DataState

class AddFolderCollector(
    private val viewModel: TestDataViewModel
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        if (value is DataState.Success<*>) {
            viewModel.getAllFolder.getAllFolder().collect(
                AddFolderLogCollector()
            )
        }
    }
}
