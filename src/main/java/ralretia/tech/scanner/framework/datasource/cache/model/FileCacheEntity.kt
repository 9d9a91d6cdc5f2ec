/*
 * Defines the files table. The column constants feed the annotations and the tag relation, but the
 * DAO queries write the same names as literal strings, so renaming a column means changing both.
 */
package ralretia.tech.scanner.framework.datasource.cache.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A file (a document of pages). id_file is generated on insert when the id is 0; id_folder -1 is
 * the home level.
 */
@Entity(tableName = FileCacheEntity.TABLE_NAME)
data class FileCacheEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = ID)
    val id: Int,
    @ColumnInfo(name = ID_FOLDER)
    val idFolder: Int,
    @ColumnInfo(name = NAME)
    val name: String,
    @ColumnInfo(name = SIZE)
    val size: Long,
    @ColumnInfo(name = PASSWORD)
    val password: String,
    @ColumnInfo(name = CREATED_AT)
    val createdAt: Long,
    @ColumnInfo(name = MODIFIED_AT)
    val modifiedAt: Long,
    @ColumnInfo(name = IS_PDF)
    val isPdf: Boolean
) {
    /**
     * Compile-time constants, read by the Room annotations here and by the relation in
     * FileWithTagsCacheEntity.
     */
    companion object {
        const val TABLE_NAME = "FileCacheEntity"
        const val ID = "id_file"
        const val ID_FOLDER = "id_folder"
        const val NAME = "name"
        const val SIZE = "size"
        const val PASSWORD = "password"
        const val CREATED_AT = "created_at"
        const val MODIFIED_AT = "modified_at"
        const val IS_PDF = "is_pdf"
    }
}
