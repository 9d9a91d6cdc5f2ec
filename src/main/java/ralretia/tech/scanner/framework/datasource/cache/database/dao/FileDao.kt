/*
 * Room access to the files table: inserts, update and delete matched by primary key, a full wipe,
 * and reads by id, by folder, by name and with linked tags. Every call suspends.
 */
package ralretia.tech.scanner.framework.datasource.cache.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import ralretia.tech.scanner.framework.datasource.cache.model.FileCacheEntity
import ralretia.tech.scanner.framework.datasource.cache.model.FileWithTagsCacheEntity

@Dao
interface FileDao {
    /**
     * Room's default conflict rule aborts, so inserting an id that already exists throws; an id of
     * 0 gets a new one.
     */
    @Insert
    suspend fun addFile(file: FileCacheEntity)

    @Insert
    suspend fun addListFile(file: List<FileCacheEntity>)

    @Update
    suspend fun updateFile(file: FileCacheEntity)

    @Delete
    suspend fun removeFile(file: FileCacheEntity)

    @Query("DELETE FROM FileCacheEntity")
    suspend fun deleteFile()

    @Query("SELECT * FROM FileCacheEntity")
    suspend fun getAllFile(): List<FileCacheEntity>

    @Query("SELECT * FROM FileCacheEntity WHERE id_file = :idFile")
    suspend fun getFileByIdFile(idFile: Int): FileCacheEntity?

    @Query("SELECT * FROM FileCacheEntity WHERE id_folder = :idFolder ORDER BY id_file")
    suspend fun getFileByIdFolder(idFolder: Int): List<FileCacheEntity>

    /**
     * Room reads the files and then their tags through the cross-reference table inside one
     * transaction, so both reads see the same data.
     */
    @Transaction
    @Query("SELECT * FROM FileCacheEntity")
    suspend fun getFilesWithTags(): List<FileWithTagsCacheEntity>

    /**
     * Counts exact name matches inside one folder; 0 means the name is free there.
     */
    @Query("SELECT COUNT(*) FROM FileCacheEntity WHERE name = :name AND id_folder = :idFolder")
    suspend fun getFileCountByName(name: String, idFolder: Int): Int

    /**
     * Substring match: "inv" finds both "Invoice" and "Pinv", as SQLite's LIKE ignores ASCII case.
     */
    @Query("SELECT * FROM FileCacheEntity WHERE name LIKE '%' || :name || '%' AND id_folder = :idFolder")
    suspend fun searchFileByName(name: String, idFolder: Int): List<FileCacheEntity>

    @Query("SELECT * FROM FileCacheEntity WHERE name LIKE '%' || :name || '%'")
    suspend fun searchFileAllByName(name: String): List<FileCacheEntity>
}
