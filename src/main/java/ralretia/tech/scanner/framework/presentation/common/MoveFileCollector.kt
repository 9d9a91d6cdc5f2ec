/*
 * When a DataState.Success arrives, collects viewModel.getFileByIdFolder for the constructor's
 * idFolder into a MoveFileLogCollector, which logs that folder's files; any other value is
 * ignored.
 */
package ralretia.tech.scanner.framework.presentation.common

import kotlinx.coroutines.flow.FlowCollector
import ralretia.tech.scanner.business.data.DataState

class MoveFileCollector(
    private val viewModel: TestDataViewModel,
    private val idFolder: Int
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        if (value is DataState.Success<*>) {
            viewModel.getFileByIdFolder.getFileByIdFolder(idFolder).collect(
                MoveFileLogCollector()
            )
        }
    }
}
