/*
 * Creates a folder under a name that no other folder has, then reports it. addFolder stores the
 * folder and reads every folder back, while getUniqueName asks the store for name counts until it
 * finds a free name.
 */
package ralretia.tech.scanner.business.interactors.folder

import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FolderCacheDataSource
import ralretia.tech.scanner.business.domain.Folder

class AddFolder @Inject constructor(
    private val folderCacheDataSource: FolderCacheDataSource
) {

    fun addFolder(folderName: String) = flow<DataState<Folder>> {
        emit(DataState.Loading())
        // One timestamp serves as both the creation time and the modification time.
        val createdAt = Calendar.getInstance().timeInMillis
        folderCacheDataSource.addFolder(
            Folder(0, getUniqueName(folderName, folderCacheDataSource), 0, createdAt, createdAt)
        )
        // Folders are listed by id, so the last one is the folder just added.
        val listFolder = folderCacheDataSource.getAllFolder()
        // An empty list after the insert gives Error(0).
        if (listFolder.isNotEmpty()) emit(DataState.Success(listFolder[listFolder.size - 1]))
        else emit(DataState.Error(0))
    }

    // Appends "(n)" to the name until no folder uses it, as RenameFolder does.
    private suspend fun getUniqueName(newName: String, folderCacheDataSource: FolderCacheDataSource): String {
        var name = newName
        var count = 1
        while (folderCacheDataSource.getFolderCountByName(name) > 0) {
            // Each suffix is built on newName, not on the previous try: with "Scan" and "Scan(1)"
            // taken, the result is "Scan(2)", never "Scan(1)(1)".
            name = "$newName($count)"
            count++
        }
        return name
    }
}
