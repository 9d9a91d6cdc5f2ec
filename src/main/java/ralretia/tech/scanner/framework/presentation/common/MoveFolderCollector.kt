/*
 * Casts each value to DataState; on a Success it logs the payload under moveFolder, then collects
 * the files of idFolderMove and after that all folders, each into its own log collector.
 */
package ralretia.tech.scanner.framework.presentation.common

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import ralretia.tech.scanner.business.data.DataState

class MoveFolderCollector(
    private val viewModel: TestDataViewModel,
    private val idFolderMove: Int
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        when (val dataState = value as DataState<*>) {
            is DataState.Success<*> -> {
                Log.d("moveFolder", dataState.data.toString())
                viewModel.getFileByIdFolder.getFileByIdFolder(idFolderMove).collect(
                    MoveFolderLogCollector()
                )
                // Starts only once the getFileByIdFolder flow above completes, because collect
                // suspends until its flow ends; a flow that never ends would keep this from
                // running.
                viewModel.getAllFolder.getAllFolder().collect(
                    MoveFolderFolderLogCollector()
                )
            }
        }
    }
}
