/*
 * A query result rather than a table: Room fills the tag through @Embedded, finds matching idTag
 * rows in the tag-file join table, then loads every FileCacheEntity whose ID equals each idFile.
 */
package ralretia.tech.scanner.framework.datasource.cache.model

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

data class TagWithFilesCacheEntity(
    @Embedded val tagCacheEntity: TagCacheEntity,
    @Relation(
        parentColumn = TagCacheEntity.ID,
        entityColumn = FileCacheEntity.ID,
        associateBy = Junction(
            value = TagAndFileCrossEntity::class,
            parentColumn = "idTag",
            entityColumn = "idFile"
        )
    )
    val fileCacheEntity: List<FileCacheEntity>
)
