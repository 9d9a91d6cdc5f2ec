/*
 * Copies a folder's five fields between the cache entity and the domain Folder in the same
 * positional order both ways.
 */
package ralretia.tech.scanner.framework.datasource.cache.mappers

import javax.inject.Inject
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.framework.datasource.cache.model.FolderCacheEntity

class FolderCacheMapper @Inject constructor() {
    fun fromEntity(entity: FolderCacheEntity): Folder = Folder(
        entity.id,
        entity.name,
        entity.size,
        entity.createdAt,
        entity.modifiedAt
    )

    /**
     * A null folder throws NullPointerException at the !!.
     */
    fun toEntity(folder: Folder?): FolderCacheEntity = FolderCacheEntity(
        folder!!.id,
        folder.name,
        folder.size,
        folder.createdAt,
        folder.modifiedAt
    )

    fun fromEntities(entities: List<FolderCacheEntity>): List<Folder> = entities.map { fromEntity(it) }

    /**
     * A null list is treated as empty, giving an empty entity list.
     */
    fun toEntities(folders: List<Folder>?): List<FolderCacheEntity> = folders.orEmpty().map { toEntity(it) }
}
