/*
 * Deletes only the links between one file and its tags; the tag rows and the file row stay.
 */
package ralretia.tech.scanner.framework.datasource.cache.database.dao

import androidx.room.Dao
import androidx.room.Query

@Dao
interface TagAndFileDao {
    @Query("DELETE FROM TagAndFilerCrossRef WHERE idFile = :idFile")
    suspend fun deleteTagAndFileByIdFile(idFile: Int)
}
