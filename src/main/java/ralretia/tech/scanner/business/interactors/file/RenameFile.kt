/*
 * Renames one file as a flow that emits Loading, then either Error with code 0 when the id is
 * unknown or Success with the saved file. A changed name is first made unique within the file's
 * folder. The file's and its folder's modification times are set to now, and both are saved.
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

class RenameFile @Inject constructor(
    private val fileCacheDataSource: FileCacheDataSource,
    private val folderCacheDataSource: FolderCacheDataSource
) {
    fun renameFile(fileId: Int, newName: String): Flow<DataState<File>> = flow {
        emit(DataState.Loading<File>())

        val fileUpdate = fileCacheDataSource.getFileByIdFile(fileId)
        if (fileUpdate == null) {
            emit(DataState.Error<File>(0, null))
        } else {
            // Skipped when the name is unchanged, so the file never counts as its own clash;
            // modifiedAt is still refreshed either way.
            if (newName != fileUpdate.name) fileUpdate.name = getUniqueName(newName, fileUpdate.idFolder, fileCacheDataSource)
            fileUpdate.modifiedAt = Calendar.getInstance().timeInMillis
            fileCacheDataSource.updateFile(fileUpdate)

            if (fileUpdate.idFolder != -1) {
                val currentFolder = folderCacheDataSource.getFolderById(fileUpdate.idFolder)
                if (currentFolder != null) {
                    currentFolder.modifiedAt = Calendar.getInstance().timeInMillis
                    folderCacheDataSource.updateFolder(currentFolder)
                }
            }
            emit(DataState.Success<File>(fileUpdate))
        }
    }

    private suspend fun getUniqueName(
        newName: String,
        folderId: Int,
        fileCacheDataSource: FileCacheDataSource
    ): String {
        var name = newName
        var index = 1
        // Each suffix builds on newName, not on the last attempt: if "scan" and "scan(1)" already
        // exist in the folder, the result is "scan(2)".
        while (fileCacheDataSource.getFileCountByName(name, folderId) > 0) {
            name = "$newName($index)"
            index++
        }
        return name
    }
}
