/*
 * Duplicates the given files, with all their pages and page images, into each file's own folder
 * under a name no file there already has, then adds the copied sizes to a folder's stored size.
 * The flow emits Loading, then inserts each copy, finds its new id and attaches duplicated pages
 * to it. It then updates the folder once and emits Success.
 */
package ralretia.tech.scanner.business.interactors.file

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

class DuplicateFile @Inject constructor(
    private val pageCacheDataSource: PageCacheDataSource,
    private val fileCacheDataSource: FileCacheDataSource,
    private val folderCacheDataSource: FolderCacheDataSource,
    private val storageDataSource: StorageDataSource,
) {
    fun duplicateFile(
        idFiles: List<Int>,
    ): Flow<DataState<File>> = flow {
        emit(DataState.Loading())
        var folderSize = 0L
        // Read before the loop because its folder alone receives the summed size. idFiles must
        // hold at least one id, or this index throws.
        val firstFile = fileCacheDataSource.getFileByIdFile(idFiles[0])
        idFiles.forEach { id ->
            val file = fileCacheDataSource.getFileByIdFile(id)
            if (file != null) {
                val pages = pageCacheDataSource.getPageByIdFile(id)
                val fileDuplicate = file.name
                // A taken name gets a counter suffix, so copying "Scan" beside an existing "Scan"
                // yields "Scan(1)".
                file.name = getUniqueName(fileDuplicate, file.idFolder, fileCacheDataSource)
                file.id = 0
                file.modifiedAt = System.currentTimeMillis()
                file.createdAt = System.currentTimeMillis()
                fileCacheDataSource.addFile(file)
                // The newest file in the folder (highest id) is the copy just added
                val listNewFile =
                    fileCacheDataSource.getFileByIdFolder(file.idFolder).sortedByDescending { it.id }
                // Both images are duplicated in storage, so the copy's pages point at their own
                // image copies rather than the original's.
                pages.forEach { page ->
                    page.linkImgOrigin =
                        storageDataSource.duplicateImage(page.linkImgOrigin).toString()
                    page.linkImg = storageDataSource.duplicateImage(page.linkImg).toString()
                    page.id = 0
                    page.idFile = listNewFile[0].id
                    page.createdAt = System.currentTimeMillis()
                    page.modifiedAt = System.currentTimeMillis()
                    pageCacheDataSource.addPage(page)
                }
                // Sizes of all copies are summed, even when the ids span several folders.
                folderSize += file.size
            }
        }
        // Skipped when the first file sits in folder -1. If the first file is missing, folder -1
        // is looked up instead.
        if (!(firstFile != null && firstFile.idFolder == -1)) {
            val folder = folderCacheDataSource.getFolderById(firstFile?.idFolder ?: -1)
            if (folder != null) {
                folder.size = folder.size + folderSize
                folder.modifiedAt = Calendar.getInstance().timeInMillis
                folderCacheDataSource.updateFolder(folder)
            }
        }
        emit(
            DataState.Success()
        )
    }

    /**
     * Tries the name as given, then "name(1)", "name(2)" and so on, until no file in the folder
     * has it; with "Doc" and "Doc(1)" present it returns "Doc(2)".
     */
    private suspend fun getUniqueName(
        newName: String,
        folderId: Int,
        fileCacheDataSource: FileCacheDataSource
    ): String {
        var count = fileCacheDataSource.getFileCountByName(newName, folderId)
        var counter = 1
        var uniqueName = newName

        while (count > 0) {
            uniqueName = "$newName($counter)"
            counter += 1
            count = fileCacheDataSource.getFileCountByName(uniqueName, folderId)
        }
        return uniqueName
    }
}
