/*
 * Deletes a batch of files by id. For each id that resolves to a record, it removes the file's
 * pages, both page images in storage, the file record and its tag links, and adds up the file
 * sizes. Unless the first id's file sits in the root (idFolder -1), it then takes that total off
 * the folder's size and updates the folder's modified time. The flow emits Loading and then
 * Success.
 */
package ralretia.tech.scanner.business.interactors.file

import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FileCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.FolderCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.PageCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.TagAndFileDataSource
import ralretia.tech.scanner.business.data.util.StorageDataSource
import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.business.domain.Folder

class DeleteFile @Inject constructor(
    private val pageCacheDataSource: PageCacheDataSource,
    private val fileCacheDataSource: FileCacheDataSource,
    private val folderCacheDataSource: FolderCacheDataSource,
    private val storageDataSource: StorageDataSource,
    private val tagAndFileDataSource: TagAndFileDataSource
) {
    fun removeFile(idFiles: MutableList<Int>) = flow<DataState<File>> {
        emit(DataState.Loading())
        var sizeFile = 0L
        // This is read before the loop because the loop deletes the record. Its folder is charged
        // for the whole batch, and an empty idFiles list throws here.
        val firstFile: File? = fileCacheDataSource.getFileByIdFile(idFiles[0])
        idFiles.forEach { idFile ->
            val file: File? = fileCacheDataSource.getFileByIdFile(idFile)
            // An id with no record is skipped and adds nothing to sizeFile.
            file?.let { f ->
                val pages = pageCacheDataSource.getPageByIdFile(idFile)
                pages.forEach { page ->
                    pageCacheDataSource.removePage(page)
                    storageDataSource.deleteImage(page.linkImg)
                    storageDataSource.deleteImage(page.linkImgOrigin)
                }
                fileCacheDataSource.removeFile(f)
                // remove file and tag in TableTagAndFile
                tagAndFileDataSource.deleteTagAndFileByIdFile(f.id)
                sizeFile += f.size
            }
        }
        if (firstFile != null && firstFile.idFolder == -1) {
            //file in root
        } else {
            //file in folder
            val folder: Folder? = folderCacheDataSource.getFolderById(firstFile?.idFolder ?: -1)
            folder?.apply {
                // Example: a folder of size 500 with deleted files of size 120 and 80 ends at 300.
                size -= sizeFile
                modifiedAt = Calendar.getInstance().timeInMillis
                folderCacheDataSource.updateFolder(this)
            }
        }
        emit(DataState.Success())
    }
}
