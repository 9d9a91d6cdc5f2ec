/*
 * Searches stored folders by name through a flow that emits Loading, then Success with the data
 * source's list; no Error state is emitted here, so a failing query reaches the collector as an
 * exception.
 */
package ralretia.tech.scanner.business.interactors.folder

import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FolderCacheDataSource
import ralretia.tech.scanner.business.domain.Folder

class SearchFolderByName @Inject constructor(
    private val folderCacheDataSource: FolderCacheDataSource
) {
    fun searchFolderByName(name: String) = flow<DataState<List<Folder>>> {
        emit(DataState.Loading())
        emit(
            DataState.Success(
                folderCacheDataSource.searchFolderByName(name)
            )
        )
    }
}
