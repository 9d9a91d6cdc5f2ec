/*
 * Defines the folders table; its id_folder values are what files store in their own id_folder
 * column and what the file DAO filters on.
 */
package ralretia.tech.scanner.framework.datasource.cache.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A folder of files. id_folder is generated on insert when the id is 0.
 */
@Entity(tableName = FolderCacheEntity.TABLE_NAME)
data class FolderCacheEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = ID)
    val id: Int,
    @ColumnInfo(name = NAME)
    val name: String,
    @ColumnInfo(name = SIZE)
    val size: Long,
    @ColumnInfo(name = CREATED_AT)
    val createdAt: Long,
    @ColumnInfo(name = MODIFIED_AT)
    val modifiedAt: Long
) {
    /**
     * The DAO queries repeat these names as literals, so a rename must be made in both places.
     */
    companion object {
        const val TABLE_NAME = "FolderCacheEntity"
        const val ID = "id_folder"
        const val NAME = "name"
        const val SIZE = "size"
        const val CREATED_AT = "created_at"
        const val MODIFIED_AT = "modified_at"
    }
}
