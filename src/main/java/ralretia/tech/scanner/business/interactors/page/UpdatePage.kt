/*
 * Writes pages back with a fresh modification time. It either stores a whole list as given, or
 * moves one page to a new index and renumbers its neighbours around it.
 */
package ralretia.tech.scanner.business.interactors.page

import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.PageCacheDataSource
import ralretia.tech.scanner.business.domain.Page

class UpdatePage @Inject constructor(
    private val pageCacheDataSource: PageCacheDataSource
) {
    // Stores each page as given.
    fun updatePage(listPage: List<Page>): Flow<DataState<Page>> = flow {
        emit(DataState.Loading())
        listPage.forEach { page ->
            page.modifiedAt = Calendar.getInstance().timeInMillis
            pageCacheDataSource.updatePage(page)
        }
        emit(DataState.Success())
    }

    /**
     * Moves the page to index in its file; the pages between its old and new place shift by one
     * toward the gap. An unknown page ends in Error(0).
     */
    fun updatePage(idPage: Int, index: Int): Flow<DataState<Page>> = flow {
        emit(DataState.Loading())
        val page = pageCacheDataSource.getPageByIdPage(idPage)
        if (page == null) {
            emit(DataState.Error(0))
            return@flow
        }
        pageCacheDataSource.getPageByIdFile(page.idFile).forEach { other ->
            if (other.id != page.id && other.index in minOf(page.index, index)..maxOf(page.index, index)) {
                // When the old and new index are equal, the range holds only the page's own slot,
                // so no other page shifts as long as indexes are unique.
                other.index += if (index > page.index) -1 else 1
                pageCacheDataSource.updatePage(other)
            }
        }
        page.index = index
        page.modifiedAt = Calendar.getInstance().timeInMillis
        pageCacheDataSource.updatePage(page)
        emit(DataState.Success(page))
    }
}
