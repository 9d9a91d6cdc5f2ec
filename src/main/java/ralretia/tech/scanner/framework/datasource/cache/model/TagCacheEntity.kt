/*
 * Room entity for a tag with a name, a colour kept as text, and created and modified times.
 */
package ralretia.tech.scanner.framework.datasource.cache.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = TagCacheEntity.TABLE_NAME)
data class TagCacheEntity(
    @PrimaryKey
    @ColumnInfo(name = ID)
    val id: Int,
    @ColumnInfo(name = NAME)
    val name: String,
    @ColumnInfo(name = COLOR)
    val color: String,
    @ColumnInfo(name = CREATED_AT)
    val createdAt: Long,
    @ColumnInfo(name = MODIFIED_AT)
    val modifiedAt: Long
) {
    companion object {
        const val TABLE_NAME = "TagCacheEntity"
        /**
         * TagWithFilesCacheEntity uses this column name as the parent side of its tag-to-file
         * relation.
         */
        const val ID = "id_tag"
        const val NAME = "name"
        const val COLOR = "color"
        const val CREATED_AT = "created_at"
        const val MODIFIED_AT = "modified_at"
    }
}
