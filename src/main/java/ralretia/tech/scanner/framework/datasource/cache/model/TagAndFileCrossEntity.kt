/*
 * Join row linking one tag to one file, keyed on both ids so that each pair is stored once.
 */
package ralretia.tech.scanner.framework.datasource.cache.model

import androidx.room.Entity

@Entity(tableName = TagAndFileCrossEntity.TABLE_NAME, primaryKeys = ["idTag", "idFile"])
data class TagAndFileCrossEntity(val idTag: Int, val idFile: Int) {
    companion object {
        const val TABLE_NAME = "TagAndFilerCrossRef"
    }
}
