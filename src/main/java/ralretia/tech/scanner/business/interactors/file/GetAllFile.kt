/*
 * Wraps the data source's full file listing in a cold flow that emits Loading, then Success with
 * the list.
 */
package ralretia.tech.scanner.business.interactors.file

import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FileCacheDataSource
import ralretia.tech.scanner.business.domain.File

class GetAllFile @Inject constructor(private val fileCacheDataSource: FileCacheDataSource) {
    fun getAllFile() = flow<DataState<List<File>>> {
        emit(DataState.Loading())

        // If this call throws, the collector sees Loading and then the exception; no Success
        // follows.
        val list = fileCacheDataSource.getAllFile()

        emit(DataState.Success(list))
    }
}
