/*
 * Wraps a single folder lookup by id in a flow of Loading followed by the result.
 */
package ralretia.tech.scanner.business.interactors.folder

import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FolderCacheDataSource
import ralretia.tech.scanner.business.domain.Folder

class GetFolderById @Inject constructor(
    private val folderCacheDataSource: FolderCacheDataSource
) {
    // An id with no stored folder ends in Error(0).
    fun getFolderById(idFolder: Int) = flow<DataState<Folder>> {
        emit(DataState.Loading())
        // emit returns Unit, never null, so the elvis branch runs only when the lookup gives null.
        folderCacheDataSource.getFolderById(idFolder)?.let { emit(DataState.Success(it)) }
            ?: emit(DataState.Error(0))
    }
}
