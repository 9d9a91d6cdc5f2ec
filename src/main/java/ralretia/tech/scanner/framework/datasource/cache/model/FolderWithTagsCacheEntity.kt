package ralretia.tech.scanner.framework.datasource.cache.model

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

/**
 * Not a table: a folder with the tags linked to it through TagAndFolderCrossEntity.
 */
data class FolderWithTagsCacheEntity(
    @Embedded val folderCacheEntity: FolderCacheEntity,
    @Relation(
        parentColumn = FolderCacheEntity.ID,
        entityColumn = TagCacheEntity.ID,
        associateBy = Junction(
            value = TagAndFolderCrossEntity::class,
            parentColumn = "idFolder",
            entityColumn = "idTag"
        )
    )
    val tagCacheEntity: List<TagCacheEntity>
)
