/*
 * Declares the Room database: six entity tables, type conversions from Converters, and accessors
 * for four DAOs.
 */
package ralretia.tech.scanner.framework.datasource.cache.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import ralretia.tech.scanner.framework.datasource.cache.database.dao.FileDao
import ralretia.tech.scanner.framework.datasource.cache.database.dao.FolderDao
import ralretia.tech.scanner.framework.datasource.cache.database.dao.PageDao
import ralretia.tech.scanner.framework.datasource.cache.database.dao.PageDao_Impl
import ralretia.tech.scanner.framework.datasource.cache.database.dao.TagAndFileDao
import ralretia.tech.scanner.framework.datasource.cache.model.Converters
import ralretia.tech.scanner.framework.datasource.cache.model.FileCacheEntity
import ralretia.tech.scanner.framework.datasource.cache.model.FolderCacheEntity
import ralretia.tech.scanner.framework.datasource.cache.model.PageCacheEntity
import ralretia.tech.scanner.framework.datasource.cache.model.TagAndFileCrossEntity
import ralretia.tech.scanner.framework.datasource.cache.model.TagAndFolderCrossEntity
import ralretia.tech.scanner.framework.datasource.cache.model.TagCacheEntity

/**
 * Adding or changing an entity means raising version, and CacheModule's builder supplies no
 * migration for that. With exportSchema false, no schema file is written.
 */
@Database(
    entities = [
        FileCacheEntity::class,
        FolderCacheEntity::class,
        PageCacheEntity::class,
        TagCacheEntity::class,
        TagAndFileCrossEntity::class,
        TagAndFolderCrossEntity::class
    ],
    version = 1,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun fileDao(): FileDao

    abstract fun folderDao(): FolderDao

    abstract fun tagAndFileDao(): TagAndFileDao

    /**
     * Built on the first call to pageDao() and then reused for the life of the database object.
     */
    private val pageDao: PageDao by lazy { PageDao_Impl(this) }

    fun pageDao(): PageDao = pageDao

    companion object {
        /**
         * Name of the database file that CacheModule passes to Room.databaseBuilder.
         */
        const val DATABASE_NAME = "scanner_db"
    }
}
