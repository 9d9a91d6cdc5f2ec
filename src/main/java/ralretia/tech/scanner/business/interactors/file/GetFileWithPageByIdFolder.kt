/*
 * Builds, for one folder, a list pairing each file with its pages: one file query, then one page
 * query per file, emitting Loading first and Success last.
 */
package ralretia.tech.scanner.business.interactors.file

import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FileCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.PageCacheDataSource
import ralretia.tech.scanner.business.domain.FileWithPages

class GetFileWithPageByIdFolder @Inject constructor(
    private val fileCacheDataSource: FileCacheDataSource,
    private val pageCacheDataSource: PageCacheDataSource,
) {
    fun getFileWithPageByIdFolder(idFolder: Int) = flow<DataState<List<FileWithPages>>> {

        emit(DataState.Loading())

        val files = fileCacheDataSource.getFileByIdFolder(idFolder = idFolder)

        val list = arrayListOf<FileWithPages>()

        // Page queries run one after another in the order the files came back, so a folder with 3
        // files costs 1 file query plus 3 page queries.
        for (item in files) {
            val pages = pageCacheDataSource.getPageByIdFile(idFile = item.id)
            list.add(FileWithPages(file = item, listPage = pages))
        }

        // toList hands collectors a read-only List instead of the ArrayList.
        emit(DataState.Success(list.toList()))
    }
}
