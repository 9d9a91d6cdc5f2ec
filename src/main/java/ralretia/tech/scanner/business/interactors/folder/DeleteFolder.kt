/*
 * Deletes folders from the bottom up. For each folder, every file's pages leave the store and
 * their two image files leave storage; then the file and its tag links go, and finally the folder
 * itself. A single Success with no data ends the flow.
 */
package ralretia.tech.scanner.business.interactors.folder

import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FileCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.FolderCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.PageCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.TagAndFileDataSource
import ralretia.tech.scanner.business.data.util.StorageDataSource
import ralretia.tech.scanner.business.domain.Folder

class DeleteFolder @Inject constructor(
    private val folderCacheDataSource: FolderCacheDataSource,
    private val fileCacheDataSource: FileCacheDataSource,
    private val pageCacheDataSource: PageCacheDataSource,
    private val storageDataSource: StorageDataSource,
    private val tagAndFileDataSource: TagAndFileDataSource
) {
    /**
     * Removes each folder with its files, their pages and the pages' images. Ids with no stored
     * folder are skipped.
     */
    fun removeFolder(idFolders: List<Int>) = flow<DataState<Folder>> {
        emit(DataState.Loading())
        // return@forEach moves on to the next id, so an unknown id does not stop the rest.
        idFolders.forEach { idFolder ->
            val folder = folderCacheDataSource.getFolderById(idFolder) ?: return@forEach
            fileCacheDataSource.getFileByIdFolder(idFolder).forEach { file ->
                pageCacheDataSource.getPageByIdFile(file.id).forEach { page ->
                    pageCacheDataSource.removePage(page)
                    // The result of deleteImage is ignored, so a missing image does not halt the
                    // removal.
                    storageDataSource.deleteImage(page.linkImg)
                    storageDataSource.deleteImage(page.linkImgOrigin)
                }
                fileCacheDataSource.removeFile(file)
                // The tag links are cleared after the file row is removed, using the id still held
                // in file.
                tagAndFileDataSource.deleteTagAndFileByIdFile(file.id)
            }
            folderCacheDataSource.removeFolder(folder)
        }
        emit(DataState.Success())
    }
}
