/*
 * Fetches the files for one folder id and streams them as Loading followed by Success, repeating
 * the lookup for each new collector.
 */
package ralretia.tech.scanner.business.interactors.file

import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FileCacheDataSource
import ralretia.tech.scanner.business.domain.File

class GetFileByIdFolder @Inject constructor(
    private val fileCacheDataSource: FileCacheDataSource
) {
    fun getFileByIdFolder(idFolder: Int) = flow<DataState<List<File>>> {
        emit(DataState.Loading())

        val files = fileCacheDataSource.getFileByIdFolder(idFolder = idFolder)

        // An empty folder still yields Success, with an empty list.
        emit(DataState.Success(files))
    }
}
