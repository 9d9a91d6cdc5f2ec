/*
 * Adapts FileDao to the FileCacheDataSource interface. Each write converts a domain File to a
 * database entity with FileCacheMapper before calling the DAO. Each read converts returned
 * entities back to domain objects, and tagged listings use FileWithTagsCacheMapper instead. The
 * class keeps no state beyond the three injected collaborators, so calls need no particular order.
 */
package ralretia.tech.scanner.framework.datasource.cache.implementation

import ralretia.tech.scanner.business.data.cache.abstraction.FileCacheDataSource
import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.business.domain.FileWithTags
import ralretia.tech.scanner.framework.datasource.cache.database.dao.FileDao
import ralretia.tech.scanner.framework.datasource.cache.mappers.FileCacheMapper
import ralretia.tech.scanner.framework.datasource.cache.mappers.FileWithTagsCacheMapper

class FileCacheImpl(
    private val fileDao: FileDao,
    private val fileCacheMapper: FileCacheMapper,
    private val fileWithTagsCacheMapper: FileWithTagsCacheMapper
) : FileCacheDataSource {

    /**
     * The parameter is nullable and goes straight to toEntity, so what a null becomes is decided
     * by the mapper.
     */
    override suspend fun addFile(file: File?) {
        fileDao.addFile(fileCacheMapper.toEntity(file = file))
    }

    override suspend fun addListFile(file: List<File>) {
        fileDao.addListFile(fileCacheMapper.toEntities(file))
    }

    override suspend fun updateFile(file: File) {
        fileDao.updateFile(fileCacheMapper.toEntity(file = file))
    }

    override suspend fun removeFile(file: File) {
        fileDao.removeFile(fileCacheMapper.toEntity(file = file))
    }

    /**
     * Takes no File, unlike removeFile, and simply delegates to the DAO.
     */
    override suspend fun deleteFile() {
        fileDao.deleteFile()
    }

    override suspend fun getAllFile(): List<File> {
        return fileCacheMapper.fromEntities(fileDao.getAllFile())
    }

    /**
     * The safe call skips the mapper when the DAO finds no row, so an unknown idFile yields null
     * rather than an error.
     */
    override suspend fun getFileByIdFile(idFile: Int): File? {
        return fileDao.getFileByIdFile(idFile)
            ?.let { fileCacheMapper.fromEntity(entity = it) }
    }

    override suspend fun getFileByIdFolder(idFolder: Int): List<File> {
        return fileCacheMapper.fromEntities(fileDao.getFileByIdFolder(idFolder))
    }

    override suspend fun getFilesWithTags(): List<FileWithTags> =
        fileWithTagsCacheMapper.fromEntities(fileDao.getFilesWithTags())

    /**
     * The caller's folderId is passed as the DAO's idFolder, and the count is returned unmapped.
     */
    override suspend fun getFileCountByName(name: String, folderId: Int): Int {
        return fileDao.getFileCountByName(name = name, idFolder = folderId)

    }

    /**
     * Restricted to one folder, whereas searchFileAllByName takes no folder parameter.
     */
    override suspend fun searchFileByName(name: String, idFolder: Int): List<File> {
        return fileCacheMapper.fromEntities(fileDao.searchFileByName(name, idFolder))
    }

    override suspend fun searchFileAllByName(name: String): List<File> {
        return fileCacheMapper.fromEntities(fileDao.searchFileAllByName(name))
    }
}
