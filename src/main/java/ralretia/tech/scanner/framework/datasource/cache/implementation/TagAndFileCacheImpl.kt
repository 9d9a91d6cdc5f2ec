/*
 * Passes the file id straight to the DAO, which removes that file's tag links; no mapping or other
 * logic is added here.
 */
package ralretia.tech.scanner.framework.datasource.cache.implementation

import ralretia.tech.scanner.business.data.cache.abstraction.TagAndFileDataSource
import ralretia.tech.scanner.framework.datasource.cache.database.dao.TagAndFileDao

class TagAndFileCacheImpl(
    private val tagAndFileDao: TagAndFileDao
) : TagAndFileDataSource {
    override suspend fun deleteTagAndFileByIdFile(idFile: Int) {
        tagAndFileDao.deleteTagAndFileByIdFile(idFile)
    }
}
