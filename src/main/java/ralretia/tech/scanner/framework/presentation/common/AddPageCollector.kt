/*
 * When a DataState.Success arrives, collects the pages of idFile from viewModel.getPageByIdFile
 * into an AddPageLogCollector for logging; values that are not Success do nothing.
 */
package ralretia.tech.scanner.framework.presentation.common

import kotlinx.coroutines.flow.FlowCollector
import ralretia.tech.scanner.business.data.DataState

class AddPageCollector(
    private val viewModel: TestDataViewModel,
    private val idFile: Int
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        if (value is DataState.Success<*>) {
            viewModel.getPageByIdFile.getPageByIdFile(idFile).collect(
                AddPageLogCollector()
            )
        }
    }
}
