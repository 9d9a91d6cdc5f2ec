/*
 * Appends new image pages to an existing file and keeps the stored sizes of the file and its
 * folder up to date. addPage returns a cold flow that first emits Loading and stops with an Error
 * if the file is not cached. Otherwise it numbers the new pages after the file's highest page
 * index and stores each page with its measured image size. It then adds their total size to the
 * folder, when there is one, and to the file, and finally emits the file read back from the cache.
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
import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.business.domain.Page

class AddPage @Inject constructor(
    private val pageCacheDataSource: PageCacheDataSource,
    private val fileCacheDataSource: FileCacheDataSource,
    private val folderCacheDataSource: FolderCacheDataSource,
    private val storageDataSource: StorageDataSource
) {
    /**
     * Pages are stored in the order of pageInput; an empty list still stamps modifiedAt on the
     * file and its folder without changing their sizes.
     */
    fun addPage(
        idFile: Int,
        pageInput: List<PageInput>
    ): Flow<DataState<File>> = flow {
        emit(DataState.Loading())
        var sizeFile = 0L
        val fileById = fileCacheDataSource.getFileByIdFile(idFile = idFile)
        if (fileById == null) {
            // Nothing is written when the file is missing, because the flow ends right after this
            // emission.
            emit(DataState.Error(0))
            return@flow
        }
        val pagesById = pageCacheDataSource.getPageByIdFile(idFile = idFile)
        //Sort page by index, highest first
        val pagesByIdSort = pagesById.sortedByDescending { it.index }
        // New pages continue after the highest stored index, so existing indices 1, 2 and 5 give
        // 6; a file with no pages starts at 1.
        var index = 1
        if (pagesByIdSort.isNotEmpty()) {
            index = pagesByIdSort[0].index + 1
        }
        pageInput.onEachIndexed { _, page ->
            val sizeImg = storageDataSource.getImageSize(linkImg = page.linkImg)
            // Running total of the new images' sizes, added once to the folder and once to the
            // file after the loop.
            sizeFile += sizeImg
            pageCacheDataSource.addPage(
                Page(
                    0,
                    "Name",
                    idFile,
                    page.linkImg,
                    page.linkImgOrigin,
                    page.rotate,
                    index,
                    page.point,
                    "",
                    sizeImg,
                    page.filter,
                    page.brightness,
                    page.contrast,
                    page.saturation,
                    page.exposure,
                    page.sharpness,
                    page.widthImg,
                    page.heightImg,
                    Calendar.getInstance().timeInMillis,
                    Calendar.getInstance().timeInMillis,
                    false
                )
            )
            // Consecutive indices follow input order, so three inputs after index 5 get 6, 7 and
            // 8.
            index++
        }
        //Add the size of the new pages to the folder
        if (fileById.idFolder != -1) {
            // An idFolder of -1 skips the folder update, and a folder that cannot be found is
            // skipped without an error.
            val folder = folderCacheDataSource.getFolderById(fileById.idFolder)
            if (folder != null) {
                folder.size = sizeFile + folder.size
                folder.modifiedAt = Calendar.getInstance().timeInMillis
                folderCacheDataSource.updateFolder(folder)
            }
        }

        fileById.size = sizeFile + fileById.size
        fileById.modifiedAt = Calendar.getInstance().timeInMillis
        fileCacheDataSource.updateFile(file = fileById)

        // The file is read again after the update, so the emitted value is whatever the cache now
        // holds.
        val fileByIdUpdate = fileCacheDataSource.getFileByIdFile(idFile = idFile)
        emit(DataState.Success(fileByIdUpdate))
    }
}
