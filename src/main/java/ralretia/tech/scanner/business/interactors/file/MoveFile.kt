/*
 * Moves a batch of files into a target folder as a flow that emits Loading, then Success with no
 * payload. Each file that is found gets the new folder id and is saved, and their sizes are
 * summed. That sum is taken off the first file's folder and added to the target folder, and both
 * folders are stamped with the current time.
 */
package ralretia.tech.scanner.business.interactors.file

import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FileCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.FolderCacheDataSource
import ralretia.tech.scanner.business.domain.File

class MoveFile @Inject constructor(
    private val fileCacheDataSource: FileCacheDataSource,
    private val folderCacheDataSource: FolderCacheDataSource
) {
    fun moveFile(idFolder: Int, listIdFile: List<Int>): Flow<DataState<List<File>>> = flow {
        emit(DataState.Loading<List<File>>())

        var totalSize = 0L
        // Read before the loop reassigns folder ids, and only this file's folder is debited, as if
        // every file came from it; an empty list throws here.
        val firstFile = fileCacheDataSource.getFileByIdFile(listIdFile[0])
        listIdFile.forEach {
            val file = fileCacheDataSource.getFileByIdFile(it)
            if (file != null) {
                totalSize += file.size
                file.idFolder = idFolder
                fileCacheDataSource.updateFile(file)
            }
        }
        // Folder id -1 is skipped on both sides. For example, moving 100- and 250-byte files from
        // folder 3 to folder 7 takes 350 off folder 3 and adds 350 to folder 7.
        if (firstFile?.idFolder != -1) {
            val oldFolder = folderCacheDataSource.getFolderById(firstFile?.idFolder ?: -1)
            if (oldFolder != null) {
                oldFolder.size -= totalSize
                oldFolder.modifiedAt = Calendar.getInstance().timeInMillis
                folderCacheDataSource.updateFolder(oldFolder)
            }
        }
        if (idFolder != -1) {
            val newFolder = folderCacheDataSource.getFolderById(idFolder)
            if (newFolder != null) {
                newFolder.size += totalSize
                newFolder.modifiedAt = Calendar.getInstance().timeInMillis
                folderCacheDataSource.updateFolder(newFolder)
            }
        }

        emit(DataState.Success<List<File>>())
    }
}
