/*
 * Adapts FolderDao to the FolderCacheDataSource interface in the same way as the file adapter.
 * Writes map domain Folder objects to entities with FolderCacheMapper before calling the DAO.
 * Reads map the results back, and tagged listings go through FolderWithTagsCacheMapper. The class
 * holds no state of its own.
 */
package ralretia.tech.scanner.framework.datasource.cache.implementation

import ralretia.tech.scanner.business.data.cache.abstraction.FolderCacheDataSource
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.business.domain.FolderWithTags
import ralretia.tech.scanner.framework.datasource.cache.database.dao.FolderDao
import ralretia.tech.scanner.framework.datasource.cache.mappers.FolderCacheMapper
import ralretia.tech.scanner.framework.datasource.cache.mappers.FolderWithTagsCacheMapper

class FolderCacheImpl(
    private val folderDao: FolderDao,
    private val folderCacheMapper: FolderCacheMapper,
    private val folderWithTagsCacheMapper: FolderWithTagsCacheMapper
) : FolderCacheDataSource {

    override suspend fun addFolder(folder: Folder?) {
        folderDao.addFolder(folderCacheMapper.toEntity(folder))
    }

    /**
     * Both the list and the single-folder add accept null and leave its handling to the mapper.
     */
    override suspend fun addListFolder(folder: List<Folder>?) {
        folderDao.addListFolder(folderCacheMapper.toEntities(folder))
    }

    override suspend fun updateFolder(folder: Folder) {
        folderDao.updateFolder(folderCacheMapper.toEntity(folder))
    }

    override suspend fun removeFolder(folder: Folder) {
        folderDao.removeFolder(folderCacheMapper.toEntity(folder))
    }

    override suspend fun deleteFolder() {
        folderDao.deleteFolder()
    }

    override suspend fun getAllFolder(): List<Folder> {
        return folderCacheMapper.fromEntities(folderDao.getAllFolder())
    }

    override suspend fun getFolderById(id: Int): Folder? {
        // A missing id short-circuits at the safe call and returns null without invoking the
        // mapper.
        return folderDao.getFolderById(id)?.let { folderCacheMapper.fromEntity(it) }
    }

    /**
     * Uses the tags mapper rather than folderCacheMapper, because the DAO returns folder-with-tags
     * entities here.
     */
    override suspend fun getFoldersWithTags(): List<FolderWithTags> =
        folderWithTagsCacheMapper.fromEntities(folderDao.getFoldersWithTags())


    override suspend fun searchFolderByName(name: String): List<Folder> {
        return folderCacheMapper.fromEntities(folderDao.searchFolderByName(name))
    }

    /**
     * Unlike the file count, there is no folder scope; only the name is passed to the DAO.
     */
    override suspend fun getFolderCountByName(name: String): Int {
        return folderDao.getFolderCountByName(name)

    }
}
