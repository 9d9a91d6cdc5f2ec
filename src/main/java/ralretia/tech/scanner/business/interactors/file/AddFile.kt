/*
 * Creates a file record in a folder and reports the outcome as a flow of DataState. The flow emits
 * Loading first, then picks a name that is unique in the folder and stores the new record. It then
 * emits Success with the last file listed for that folder, or Error(0) if the folder lists none.
 */
package ralretia.tech.scanner.business.interactors.file

import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FileCacheDataSource
import ralretia.tech.scanner.business.domain.File

class AddFile @Inject constructor(
    private val fileCacheDataSource: FileCacheDataSource
) {

    fun addFile(fileName: String, idFolder: Int, isPdf: Boolean) = flow<DataState<File>> {
        emit(DataState.Loading())
        val uniqueName = getUniqueName(fileName, idFolder, fileCacheDataSource)
        val createdAt = Calendar.getInstance().timeInMillis
        val newFile = File(
            0,
            idFolder,
            uniqueName,
            0,
            "",
            createdAt,
            Calendar.getInstance().timeInMillis,
            isPdf
        )
        fileCacheDataSource.addFile(newFile)
        val listFile = fileCacheDataSource.getFileByIdFolder(idFolder)
        // Success carries whatever comes last in the folder's list, so it is the new file only if
        // that list ends with it.
        if (listFile.isNotEmpty()) emit(DataState.Success(listFile[listFile.size - 1]))
        else emit(DataState.Error(0))
    }

    /**
     * Loops until the data source counts no file with the candidate name in this folder.
     */
    private suspend fun getUniqueName(
        newName: String,
        folderId: Int,
        fileCacheDataSource: FileCacheDataSource
    ): String {
        var count = 1
        var nameCheck = newName
        while (fileCacheDataSource.getFileCountByName(nameCheck, folderId) > 0) {
            // The suffix always goes on the original name: with "scan" and "scan(1)" taken, this
            // tries "scan(1)" and then "scan(2)".
            nameCheck = "$newName($count)"
            count++
        }
        return nameCheck
    }
}
