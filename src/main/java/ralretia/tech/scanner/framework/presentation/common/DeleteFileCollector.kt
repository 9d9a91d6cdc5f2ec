/*
 * On a DataState.Success, collects getFileByIdFolder(1) into a DeleteFileLogCollector, so the
 * files of folder id 1 are logged whatever the emitted data; other values are ignored.
 */
package ralretia.tech.scanner.framework.presentation.common

import kotlinx.coroutines.flow.FlowCollector
import ralretia.tech.scanner.business.data.DataState

class DeleteFileCollector(
    private val viewModel: TestDataViewModel
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        if (value is DataState.Success<*>) {
            viewModel.getFileByIdFolder.getFileByIdFolder(1).collect(
                DeleteFileLogCollector()
            )
        }
    }
}
