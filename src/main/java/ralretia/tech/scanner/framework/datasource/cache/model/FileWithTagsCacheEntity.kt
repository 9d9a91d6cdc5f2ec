package ralretia.tech.scanner.framework.datasource.cache.model

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

/**
 * Not a table: a file with the tags linked to it through TagAndFileCrossEntity.
 */
data class FileWithTagsCacheEntity(
    @Embedded val fileCacheEntity: FileCacheEntity,
    @Relation(
        parentColumn = FileCacheEntity.ID,
        entityColumn = TagCacheEntity.ID,
        associateBy = Junction(
            value = TagAndFileCrossEntity::class,
            parentColumn = "idFile",
            entityColumn = "idTag"
        )
    )
    val tagCacheEntity: List<TagCacheEntity>
)
