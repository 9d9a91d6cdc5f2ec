/*
 * Looks up the page that uses an image path and reports it as Loading, then Success.
 */
package ralretia.tech.scanner.business.interactors.page

import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.PageCacheDataSource
import ralretia.tech.scanner.business.domain.Page

class GetPageByLinkImg @Inject constructor(
    private val pageCacheDataSource: PageCacheDataSource
) {
    // The page whose image or original image is at linkImg, or Success(null) when none uses it.
    fun getPageByLinkImg(linkImg: String) = flow<DataState<Page?>> {
        emit(DataState.Loading())
        // A miss is still Success, so callers must check data for null.
        emit(DataState.Success(pageCacheDataSource.getPageByLinkImg(linkImg)))
    }
}
