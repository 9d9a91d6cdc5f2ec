/*
 * On a DataState.Success, collects getPageByIdFile(16) into a DuplicateFileLogCollector, logging
 * the pages of file id 16 whatever the emitted data; other values are ignored.
 */
package ralretia.tech.scanner.framework.presentation.common

import kotlinx.coroutines.flow.FlowCollector
import ralretia.tech.scanner.business.data.DataState

class DuplicateFileCollector(
    private val viewModel: TestDataViewModel
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        if (value is DataState.Success<*>) {
            viewModel.getPageByIdFile.getPageByIdFile(16).collect(
                DuplicateFileLogCollector()
            )
        }
    }
}
