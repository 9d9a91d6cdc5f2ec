/*
 * Deletes a batch of pages and reports progress as a flow of DataState values: Loading first, then
 * either Error(0) or Success. The file is looked up from the first id's page, and both error exits
 * happen before anything is changed. Each found page is removed from the cache, its two images are
 * deleted from storage, and the pages after it are reindexed. The summed sizes are then taken off
 * the file and its folder, and both get the current time as modifiedAt.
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

class DeletePage @Inject constructor(
    private val pageCacheDataSource: PageCacheDataSource,
    private val fileCacheDataSource: FileCacheDataSource,
    private val folderCacheDataSource: FolderCacheDataSource,
    private val storageDataSource: StorageDataSource
) {
    fun deletePage(
        idPages: List<Int>
    ): Flow<DataState<Page>> = flow<DataState<Page>> {
        emit(DataState.Loading())
        var size = 0L

        val pageFirst = pageCacheDataSource.getPageByIdPage(idPages[0])
        if (pageFirst == null) {
            emit(DataState.Error(0))
            return@flow
        }

        val file = fileCacheDataSource.getFileByIdFile(pageFirst.idFile) ?: run {
            emit(DataState.Error(0))
            return@flow
        }

        idPages.forEach {
            // An id with no cached page is skipped and adds nothing to size.
            val page = pageCacheDataSource.getPageByIdPage(it) ?: return@forEach
            pageCacheDataSource.removePage(page)
            storageDataSource.deleteImage(page.linkImg)
            storageDataSource.deleteImage(page.linkImgOrigin)

            // Shift down the index of the pages that followed the removed one
            val listPages = pageCacheDataSource.getPageByIdFile(page.idFile)
            if (listPages.isNotEmpty()) {
                // Pages are reread after each removal, so with indexes 0..4, removing index 2
                // turns 3 and 4 into 2 and 3.
                listPages.forEach { infoPage ->
                    if (infoPage.index > page.index) {
                        infoPage.index -= 1
                        pageCacheDataSource.updatePage(infoPage)
                    }
                }
            }

            size += page.size
        }

        // The whole total comes off the first page's file, whichever file each page came from.
        file.size -= size
        file.modifiedAt = Calendar.getInstance().timeInMillis
        fileCacheDataSource.updateFile(file)

        // The folder step is skipped when idFolder is -1 or no folder is found, but the file
        // update above still stands.
        if (file.idFolder != -1) {
            val folder = folderCacheDataSource.getFolderById(file.idFolder)
            if (folder != null) {
                folder.size -= size
                folder.modifiedAt = Calendar.getInstance().timeInMillis
                folderCacheDataSource.updateFolder(folder)
            }
        }

        emit(DataState.Success())
    }

}
