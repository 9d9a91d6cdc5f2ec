/*
 * Copies pages within their own file and keeps the size totals in step. Images are copied through
 * StorageDataSource and each copy is inserted as a new page. The grown size is then written to the
 * file and, when there is one, to its folder.
 */
package ralretia.tech.scanner.business.interactors.page

import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FileCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.FolderCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.PageCacheDataSource
import ralretia.tech.scanner.business.data.util.StorageDataSource
import ralretia.tech.scanner.business.domain.Page

class DuplicatePage @Inject constructor(
    private val pageCacheDataSource: PageCacheDataSource,
    private val fileCacheDataSource: FileCacheDataSource,
    private val folderCacheDataSource: FolderCacheDataSource,
    private val storageDataSource: StorageDataSource
) {
    /**
     * Each page is copied, with copies of its images, to the end of its file; the file and its
     * folder grow by the copies' sizes. As in DeletePage, all ids belong to the first page's file,
     * and an unknown first page ends in Error(0).
     */
    fun duplicatePage(idPages: List<Int>): Flow<DataState<Page>> = flow {
        emit(DataState.Loading())
        // idPages must hold at least one id, since the first is read before any check.
        val pageFirst = pageCacheDataSource.getPageByIdPage(idPages[0])
        val file = pageFirst?.let { fileCacheDataSource.getFileByIdFile(it.idFile) }
        if (file == null) {
            emit(DataState.Error(0))
            return@flow
        }
        var size = 0L
        idPages.forEach {
            // Unknown ids are skipped. The loaded page object itself becomes the copy, so it keeps
            // its idFile and filter settings.
            val page = pageCacheDataSource.getPageByIdPage(it) ?: return@forEach
            page.linkImgOrigin = storageDataSource.duplicateImage(page.linkImgOrigin).toString()
            page.linkImg = storageDataSource.duplicateImage(page.linkImg).toString()
            page.id = 0
            // The highest index is asked for again for each page, after the previous copy has been
            // added. A null answer gives index 1.
            page.index = (pageCacheDataSource.getMaxIndexPageInFile(page.idFile) ?: 0) + 1
            page.createdAt = Calendar.getInstance().timeInMillis
            page.modifiedAt = Calendar.getInstance().timeInMillis
            pageCacheDataSource.addPage(page)
            // The copy is counted at the original's size, which is read before any change.
            size += page.size
        }
        file.size += size
        file.modifiedAt = Calendar.getInstance().timeInMillis
        fileCacheDataSource.updateFile(file)
        // The folder step is skipped when idFolder is -1 or when no folder has that id.
        if (file.idFolder != -1) {
            folderCacheDataSource.getFolderById(file.idFolder)?.let { folder ->
                folder.size += size
                folder.modifiedAt = Calendar.getInstance().timeInMillis
                folderCacheDataSource.updateFolder(folder)
            }
        }
        emit(DataState.Success())
    }
}
