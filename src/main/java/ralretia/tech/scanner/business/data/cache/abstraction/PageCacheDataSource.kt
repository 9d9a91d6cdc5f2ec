/*
 * Contract for stored pages: add, remove and update, with lookups by file, by id, by image path
 * and by highest index.
 */
package ralretia.tech.scanner.business.data.cache.abstraction

import ralretia.tech.scanner.business.domain.Page

interface PageCacheDataSource {
    suspend fun addPage(page: Page)

    suspend fun removePage(page: Page)

    suspend fun updatePage(page: Page)

    suspend fun getPageByIdFile(idFile: Int): List<Page>

    /**
     * Null for an unknown id; UpdatePage and DuplicatePage then end in Error(0).
     */
    suspend fun getPageByIdPage(idPage: Int): Page?

    suspend fun getPageByLinkImg(linkImg: String): Page?

    suspend fun getMaxIndexPageInFile(idFile: Int): Int?
}
