/*
 * Renames a stored folder through a flow that emits Loading, then loads the folder by id, makes
 * the new name unique, stamps the modification time, saves it and emits Success, or emits Error(0)
 * when no folder has that id.
 */
package ralretia.tech.scanner.business.interactors.folder

import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FolderCacheDataSource
import ralretia.tech.scanner.business.domain.Folder

class RenameFolder @Inject constructor(
    private val folderCacheDataSource: FolderCacheDataSource
) {

    fun renameFolder(folderId: Int, newName: String) = flow<DataState<Folder>> {
        emit(DataState.Loading())
        folderCacheDataSource.getFolderById(folderId)?.run {
            // An unchanged name skips the uniqueness check, so the folder's own name does not
            // count as a clash.
            if (newName != this.name) this.name = getUniqueName(newName, folderCacheDataSource)
            this.modifiedAt = Calendar.getInstance().timeInMillis
            folderCacheDataSource.updateFolder(this)
            emit(DataState.Success(this))
        } ?: emit(DataState.Error(0))
    }

    // Appends "(n)" to the name until no folder uses it.
    private suspend fun getUniqueName(newName: String, folderCacheDataSource: FolderCacheDataSource): String {
        var name = newName
        var count = 1
        while (folderCacheDataSource.getFolderCountByName(name) > 0) {
            // Each suffix is built from the requested name, not the last try: "Scan" becomes
            // "Scan(1)", then "Scan(2)", never "Scan(1)(2)".
            name = "$newName($count)"
            count++
        }
        return name
    }

}
