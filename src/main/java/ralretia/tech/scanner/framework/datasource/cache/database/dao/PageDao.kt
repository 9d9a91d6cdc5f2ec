/*
 * Suspending contract for page storage: add one or many, update, remove, wipe, and read by file,
 * image link or page id, plus the highest page index in a file as a nullable Int.
 */
package ralretia.tech.scanner.framework.datasource.cache.database.dao

import ralretia.tech.scanner.framework.datasource.cache.model.PageCacheEntity

/**
 * Implemented by the hand-kept PageDao_Impl, which AppDatabase hands out; so this is no Room @Dao
 * and Room generates nothing for it.
 */
interface PageDao {
    suspend fun addPage(page: PageCacheEntity)

    suspend fun addListPage(page: List<PageCacheEntity>)

    suspend fun removePage(page: PageCacheEntity)

    suspend fun updatePage(page: PageCacheEntity)

    suspend fun deletePage()

    suspend fun getAllPage(): List<PageCacheEntity>

    suspend fun getPageByIdFile(idFile: Int): List<PageCacheEntity>

    suspend fun getPageByLinkImg(linkImg: String): PageCacheEntity?

    suspend fun getPageByIdPage(idPage: Int): PageCacheEntity?

    suspend fun getMaxPageIndexInFile(idFile: Int): Int?
}
