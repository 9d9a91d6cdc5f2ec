/*
 * Each call converts a domain Page to its cache entity with the mapper and hands it to the page
 * DAO, or maps what the DAO returns back into domain pages. It holds no state of its own.
 */
package ralretia.tech.scanner.framework.datasource.cache.implementation

import ralretia.tech.scanner.business.data.cache.abstraction.PageCacheDataSource
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.framework.datasource.cache.database.dao.PageDao
import ralretia.tech.scanner.framework.datasource.cache.mappers.PageCacheMapper

/**
 * Adapts PageDao to PageCacheDataSource, mapping pages to entities and back.
 */
class PageCacheImpl(
    private val pageDao: PageDao,
    private val pageCacheMapper: PageCacheMapper
) : PageCacheDataSource {

    override suspend fun addPage(page: Page) {
        pageDao.addPage(pageCacheMapper.toEntity(page))
    }

    override suspend fun removePage(page: Page) {
        pageDao.removePage(pageCacheMapper.toEntity(page))
    }

    override suspend fun updatePage(page: Page) {
        pageDao.updatePage(pageCacheMapper.toEntity(page))
    }

    /**
     * An empty DAO result maps to an empty list.
     */
    override suspend fun getPageByIdFile(idFile: Int): List<Page> =
        pageCacheMapper.fromEntities(pageDao.getPageByIdFile(idFile))

    /**
     * A missing page stays null; only a found entity is mapped.
     */
    override suspend fun getPageByIdPage(idPage: Int): Page? =
        pageDao.getPageByIdPage(idPage)?.let { pageCacheMapper.fromEntity(it) }

    override suspend fun getPageByLinkImg(linkImg: String): Page? =
        pageDao.getPageByLinkImg(linkImg)?.let { pageCacheMapper.fromEntity(it) }

    /**
     * Returned unmapped, null included.
     */
    override suspend fun getMaxIndexPageInFile(idFile: Int): Int? =
        pageDao.getMaxPageIndexInFile(idFile)
}
