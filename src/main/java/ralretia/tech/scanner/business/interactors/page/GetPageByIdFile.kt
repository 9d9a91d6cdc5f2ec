/*
 * Emits Loading, then a file's pages sorted by index.
 */
package ralretia.tech.scanner.business.interactors.page

import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.PageCacheDataSource
import ralretia.tech.scanner.business.domain.Page

class GetPageByIdFile @Inject constructor(
    private val pageCacheDataSource: PageCacheDataSource
) {
    // The file's pages in page order.
    fun getPageByIdFile(idFile: Int) = flow<DataState<List<Page>>> {
        emit(DataState.Loading())
        // sortedBy is stable, so pages that share an index keep the store's order. An unknown file
        // gives an empty list.
        emit(DataState.Success(pageCacheDataSource.getPageByIdFile(idFile).sortedBy { it.index }))
    }
}
