/*
 * Merges folders into one target folder. Files are repointed and the source folders removed; the
 * target's size and modification time are stored once at the end.
 */
package ralretia.tech.scanner.business.interactors.folder

import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FileCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.FolderCacheDataSource
import ralretia.tech.scanner.business.domain.Folder

class MoveFolder @Inject constructor(
    private val folderCacheDataSource: FolderCacheDataSource,
    private val fileCacheDataSource: FileCacheDataSource
) {
    /**
     * Folders hold no folders, so moving folders into idFolderMove moves their files there and
     * removes the emptied folders; the target's size grows by theirs. The target itself, if listed,
     * stays. An unknown target ends in Error(0) with nothing moved.
     */
    fun moveFolder(idFolderMove: Int, idFolders: List<Int>) = flow<DataState<Folder>> {
        emit(DataState.Loading())
        val target = folderCacheDataSource.getFolderById(idFolderMove)
        if (target == null) {
            emit(DataState.Error(0))
            return@flow
        }
        // Filtering out the target keeps its own files in place and keeps the target from being
        // removed.
        idFolders.filter { it != idFolderMove }.forEach { idFolder ->
            val folder = folderCacheDataSource.getFolderById(idFolder) ?: return@forEach
            fileCacheDataSource.getFileByIdFolder(idFolder).forEach { file ->
                file.idFolder = idFolderMove
                fileCacheDataSource.updateFile(file)
                // Sizes are added in memory and written by the single updateFolder below: for
                // example, a target of 10 plus files of 3 and 4 gives 17.
                target.size += file.size
            }
            // A folder is removed only after all its files have been repointed to the target.
            folderCacheDataSource.removeFolder(folder)
        }
        target.modifiedAt = Calendar.getInstance().timeInMillis
        folderCacheDataSource.updateFolder(target)
        emit(DataState.Success(target))
    }
}
