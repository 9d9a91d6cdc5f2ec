/*
 * Emits Loading, then every stored folder as Success, in the store's order. No folders gives
 * Success of an empty list, not Error.
 */
package ralretia.tech.scanner.business.interactors.folder

import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FolderCacheDataSource
import ralretia.tech.scanner.business.domain.Folder

class GetAllFolder @Inject constructor(
    private val folderCacheDataSource: FolderCacheDataSource
) {
    fun getAllFolder() = flow<DataState<List<Folder>>> {
        emit(DataState.Loading())
        emit(DataState.Success(folderCacheDataSource.getAllFolder()))
    }
}
