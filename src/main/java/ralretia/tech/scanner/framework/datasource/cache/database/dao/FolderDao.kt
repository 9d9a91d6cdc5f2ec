/*
 * Room access to the folders table, mirroring the file DAO: inserts, update and delete by primary
 * key, a full wipe, and reads by id, by name and with linked tags.
 */
package ralretia.tech.scanner.framework.datasource.cache.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import ralretia.tech.scanner.framework.datasource.cache.model.FolderCacheEntity
import ralretia.tech.scanner.framework.datasource.cache.model.FolderWithTagsCacheEntity

@Dao
interface FolderDao {
    @Insert
    suspend fun addFolder(folder: FolderCacheEntity)

    @Insert
    suspend fun addListFolder(folder: List<FolderCacheEntity>)

    @Update
    suspend fun updateFolder(folder: FolderCacheEntity)

    @Delete
    suspend fun removeFolder(folder: FolderCacheEntity)

    @Query("DELETE FROM FolderCacheEntity")
    suspend fun deleteFolder()

    @Query("SELECT * FROM FolderCacheEntity ORDER BY id_folder")
    suspend fun getAllFolder(): List<FolderCacheEntity>

    /**
     * Null when no folder has that id.
     */
    @Query("SELECT * FROM FolderCacheEntity WHERE id_folder = :id")
    suspend fun getFolderById(id: Int): FolderCacheEntity?

    @Transaction
    @Query("SELECT * FROM FolderCacheEntity")
    suspend fun getFoldersWithTags(): List<FolderWithTagsCacheEntity>

    /**
     * The same LIKE substring match as the file search, over all folders.
     */
    @Query("SELECT * FROM FolderCacheEntity WHERE name LIKE '%' || :name || '%'")
    suspend fun searchFolderByName(name: String): List<FolderCacheEntity>

    /**
     * Counts exact name matches across every folder; 0 means no folder has the name.
     */
    @Query("SELECT COUNT(*) FROM FolderCacheEntity WHERE name = :name")
    suspend fun getFolderCountByName(name: String): Int
}
