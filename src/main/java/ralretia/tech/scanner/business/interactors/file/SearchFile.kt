/*
 * Looks up files by name within one folder and pairs each one with its pages, emitted as Loading
 * and then Success.
 */
package ralretia.tech.scanner.business.interactors.file

import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FileCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.PageCacheDataSource
import ralretia.tech.scanner.business.domain.FileWithPages

class SearchFile @Inject constructor(
    private val fileCacheDataSource: FileCacheDataSource,
    private val pageCacheDataSource: PageCacheDataSource
) {
    // The files of folderID whose name contains fileName, each with its pages.
    fun searchFile(fileName: String, folderID: Int) = flow<DataState<List<FileWithPages>>> {
        emit(DataState.Loading())
        val files = fileCacheDataSource.searchFileByName(fileName, folderID)
        // Runs one page query per matched file, so n matches cost n+1 queries. No match gives
        // Success of an empty list, and pages keep the store's order.
        emit(DataState.Success(files.map { FileWithPages(it, pageCacheDataSource.getPageByIdFile(it.id)) }))
    }
}
