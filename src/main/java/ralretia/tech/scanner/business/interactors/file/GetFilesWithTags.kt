/*
 * Emits Loading, then Success carrying the data source's files-with-tags list, each time the flow
 * is collected.
 */
package ralretia.tech.scanner.business.interactors.file

import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FileCacheDataSource
import ralretia.tech.scanner.business.domain.FileWithTags

class GetFilesWithTags @Inject constructor(
    private val fileCacheDataSource: FileCacheDataSource
) {
    fun getFilesWithTags() = flow<DataState<List<FileWithTags>>> {
        emit(DataState.Loading())

        // The pairing of files with their tags is done by the data source, not here.
        val list = fileCacheDataSource.getFilesWithTags()

        emit(DataState.Success(list))
    }
}
