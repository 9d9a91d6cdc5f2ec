/*
 * On a DataState.Success, collects getPageByIdFile(1) into a DuplicatePageLogCollector, logging
 * the pages of file id 1 whatever the emitted data; other values are ignored.
 */
package ralretia.tech.scanner.framework.presentation.common

import kotlinx.coroutines.flow.FlowCollector
import ralretia.tech.scanner.business.data.DataState

class DuplicatePageCollector(private val viewModel: TestDataViewModel) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        if (value is DataState.Success<*>) {
            viewModel.getPageByIdFile.getPageByIdFile(1).collect(
                DuplicatePageLogCollector()
            )
        }
    }

}
