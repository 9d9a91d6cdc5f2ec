/*
 * Room entity for a signature with an id, a name and an image link, stored in the name_signature
 * and link_image columns named by the companion constants.
 */
package ralretia.tech.scanner.framework.datasource.cache.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = SignatureCacheEntity.TABLE_NAME)
data class SignatureCacheEntity(
    @PrimaryKey @ColumnInfo(name = ID) val id: Int,
    @ColumnInfo(name = NAME) val name: String,
    @ColumnInfo(name = LINK_IMG) val linkImage: String
) {
    companion object {
        const val TABLE_NAME = "SignatureCacheEntity"
        const val ID = "id_signature"
        const val NAME = "name_signature"
        const val LINK_IMG = "link_image"
    }
}
