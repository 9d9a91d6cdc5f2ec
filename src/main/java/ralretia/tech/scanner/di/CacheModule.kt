/*
 * Wires the persistence layer for Hilt: one Room database, DAOs read from it, and one cache data
 * source per DAO, each built from its DAO and the mappers passed in. Interactors depend only on
 * the data source interfaces bound here, which are singletons and so shared by every interactor.
 */
package ralretia.tech.scanner.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import ralretia.tech.scanner.business.data.cache.abstraction.FileCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.FolderCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.PageCacheDataSource
import ralretia.tech.scanner.business.data.cache.abstraction.TagAndFileDataSource
import ralretia.tech.scanner.framework.datasource.cache.database.AppDatabase
import ralretia.tech.scanner.framework.datasource.cache.database.dao.FileDao
import ralretia.tech.scanner.framework.datasource.cache.database.dao.FolderDao
import ralretia.tech.scanner.framework.datasource.cache.database.dao.PageDao
import ralretia.tech.scanner.framework.datasource.cache.database.dao.TagAndFileDao
import ralretia.tech.scanner.framework.datasource.cache.implementation.FileCacheImpl
import ralretia.tech.scanner.framework.datasource.cache.implementation.FolderCacheImpl
import ralretia.tech.scanner.framework.datasource.cache.implementation.PageCacheImpl
import ralretia.tech.scanner.framework.datasource.cache.implementation.TagAndFileCacheImpl
import ralretia.tech.scanner.framework.datasource.cache.mappers.FileCacheMapper
import ralretia.tech.scanner.framework.datasource.cache.mappers.FileWithTagsCacheMapper
import ralretia.tech.scanner.framework.datasource.cache.mappers.FolderCacheMapper
import ralretia.tech.scanner.framework.datasource.cache.mappers.FolderWithTagsCacheMapper
import ralretia.tech.scanner.framework.datasource.cache.mappers.PageCacheMapper

/** The Room database (a file database), its DAOs and the cache data sources over them. */
@Module
@InstallIn(SingletonComponent::class)
object CacheModule {
    /**
     * Only one database instance is built. The builder adds no migrations, so raising the schema
     * version without a migration makes Room fail when it opens the database. Main-thread queries
     * also stay disallowed, as in Room's default.
     */
    @Singleton
    @Provides
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, AppDatabase.DATABASE_NAME).build()

    /**
     * The DAO providers are unscoped, but each one asks the singleton database, so every DAO works
     * on the same database.
     */
    @Provides
    fun provideFileDao(appDatabase: AppDatabase): FileDao = appDatabase.fileDao()

    @Provides
    fun provideFolderDao(appDatabase: AppDatabase): FolderDao = appDatabase.folderDao()

    @Provides
    fun providePageDao(appDatabase: AppDatabase): PageDao = appDatabase.pageDao()

    @Provides
    fun provideTagAndFileDao(appDatabase: AppDatabase): TagAndFileDao = appDatabase.tagAndFileDao()

    /**
     * Singleton, so every interactor shares one FileCacheImpl and its two mappers.
     */
    @Singleton
    @Provides
    fun provideFileCacheDataSource(
        fileDao: FileDao,
        fileCacheMapper: FileCacheMapper,
        fileWithTagsCacheMapper: FileWithTagsCacheMapper
    ): FileCacheDataSource = FileCacheImpl(fileDao, fileCacheMapper, fileWithTagsCacheMapper)

    /**
     * Same shape as the file source: one FolderCacheImpl over FolderDao and its two mappers.
     */
    @Singleton
    @Provides
    fun provideFolderCacheDataSource(
        folderDao: FolderDao,
        folderCacheMapper: FolderCacheMapper,
        folderWithTagsCacheMapper: FolderWithTagsCacheMapper
    ): FolderCacheDataSource = FolderCacheImpl(folderDao, folderCacheMapper, folderWithTagsCacheMapper)

    /**
     * The page source takes a single mapper.
     */
    @Singleton
    @Provides
    fun providePageCacheDataSource(pageDao: PageDao, pageCacheMapper: PageCacheMapper): PageCacheDataSource =
        PageCacheImpl(pageDao, pageCacheMapper)

    /**
     * Its interface only deletes links by file id, so no mapper is passed.
     */
    @Singleton
    @Provides
    fun provideTagAndFileDataSource(tagAndFileDao: TagAndFileDao): TagAndFileDataSource =
        TagAndFileCacheImpl(tagAndFileDao)
}
