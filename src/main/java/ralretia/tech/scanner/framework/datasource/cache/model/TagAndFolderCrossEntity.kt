/*
 * Join row linking one tag to one folder, keyed on both ids so that each pair is stored only once.
 */
package ralretia.tech.scanner.framework.datasource.cache.model

import androidx.room.Entity

@Entity(tableName = TagAndFolderCrossEntity.TABLE_NAME, primaryKeys = ["idTag", "idFolder"])

data class TagAndFolderCrossEntity(val idTag: Int, val idFolder: Int) {
    companion object {
        const val TABLE_NAME = "TagAndFolderCrossRef"

    }
}
