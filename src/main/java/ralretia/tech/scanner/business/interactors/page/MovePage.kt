/*
 * Moves a list of pages into another file as one flow, emitting Loading and then either Error(0)
 * or Success with the destination file id. Each page leaves a gap in its file, which is closed,
 * and is appended after the destination's highest index. The summed page sizes then move between
 * the two files and their folders, and the source file is removed once its size drops to zero or
 * below.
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

class MovePage @Inject constructor(
    private val pageCacheDataSource: PageCacheDataSource,
    private val fileCacheDataSource: FileCacheDataSource,
    private val folderCacheDataSource: FolderCacheDataSource
) {
    fun movePage(idFileToMove: Int, idPages: List<Int>): Flow<DataState<Int>> = flow {
        emit(DataState.Loading())

        // idPages must hold at least one id, and only the first page decides which file counts as
        // the source.
        val firstPage = pageCacheDataSource.getPageByIdPage(idPages[0])
        if (firstPage == null) {
            emit(DataState.Error(0))
            return@flow
        }

        val sourceFile = fileCacheDataSource.getFileByIdFile(firstPage.idFile)
        val destFile = fileCacheDataSource.getFileByIdFile(idFileToMove)

        if (sourceFile == null || destFile == null) {
            emit(DataState.Error(0))
            return@flow
        }

        var sizeToMove = 0L
        idPages.forEach { idPage ->
            val page = pageCacheDataSource.getPageByIdPage(idPage)
            if (page != null) {
                // Update indices in source file
                val sourcePages = pageCacheDataSource.getPageByIdFile(page.idFile)
                // Pages after the moved one shift down by one. For example, taking index 2 out of
                // 1..4 turns 3 and 4 into 2 and 3.
                sourcePages.forEach { p ->
                    if (p.index > page.index) {
                        p.index--
                        pageCacheDataSource.updatePage(p)
                    }
                }

                // Move page
                page.index = (pageCacheDataSource.getMaxIndexPageInFile(idFileToMove) ?: 0) + 1
                // The line above gave the page the destination's highest index plus one, or 1 when
                // that file has no pages, so a max of 5 gives 6.
                page.idFile = destFile.id
                sizeToMove += page.size
                pageCacheDataSource.updatePage(page)
            }
        }

        // Update file sizes
        destFile.size += sizeToMove
        destFile.modifiedAt = Calendar.getInstance().timeInMillis
        sourceFile.size -= sizeToMove
        sourceFile.modifiedAt = Calendar.getInstance().timeInMillis

        fileCacheDataSource.updateFile(sourceFile)
        fileCacheDataSource.updateFile(destFile)

        // Update folder sizes
        if (sourceFile.idFolder != -1) {
            // An idFolder of -1 skips the folder lookup, and a folder that isn't found is left
            // alone.
            folderCacheDataSource.getFolderById(sourceFile.idFolder)?.let { folder ->
                folder.size -= sizeToMove
                folder.modifiedAt = Calendar.getInstance().timeInMillis
                folderCacheDataSource.updateFolder(folder)
            }
        }
        if (destFile.idFolder != -1) {
            folderCacheDataSource.getFolderById(destFile.idFolder)?.let { folder ->
                folder.size += sizeToMove
                folder.modifiedAt = Calendar.getInstance().timeInMillis
                folderCacheDataSource.updateFolder(folder)
            }
        }

        // Remove source file if empty
        if (sourceFile.size <= 0) {
            // This is reached when the subtraction leaves zero or less, for example a size of 300
            // with 300 moved out.
            fileCacheDataSource.removeFile(sourceFile)
        }

        emit(DataState.Success(idFileToMove))
    }
}
