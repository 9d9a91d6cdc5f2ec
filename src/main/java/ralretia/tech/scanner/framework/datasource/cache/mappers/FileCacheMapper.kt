/*
 * Copies the eight file fields between the cache entity and the domain File in the same positional
 * order both ways; the list forms apply the single-item maps element by element.
 */
package ralretia.tech.scanner.framework.datasource.cache.mappers

import javax.inject.Inject
import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.framework.datasource.cache.model.FileCacheEntity

class FileCacheMapper @Inject constructor() {
    fun fromEntity(entity: FileCacheEntity): File = File(
        entity.id,
        entity.idFolder,
        entity.name,
        entity.size,
        entity.password,
        entity.createdAt,
        entity.modifiedAt,
        entity.isPdf
    )

    /**
     * A null file throws NullPointerException at the !! before any field is read.
     */
    fun toEntity(file: File?): FileCacheEntity = FileCacheEntity(
        file!!.id,
        file.idFolder,
        file.name,
        file.size,
        file.password,
        file.createdAt,
        file.modifiedAt,
        file.isPdf
    )

    fun fromEntities(entities: List<FileCacheEntity>): List<File> = entities.map { fromEntity(it) }

    fun toEntities(files: List<File>): List<FileCacheEntity> = files.map { toEntity(it) }
}
