/*
 * Builds the same data sources and storage the app's DI modules provide by calling the module's
 * provider functions directly, all over one database. Blocking helpers insert folders, files and
 * pages and read them back under runBlocking, so tests can call them synchronously. image() writes
 * a real image through the storage source, so tests can check file sizes, copies and deletions on
 * disk. result() collects a DataState flow to its final emission.
 */
package ralretia.tech.scanner

import android.graphics.Bitmap
import android.graphics.Color
import androidx.room.Room
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.di.AppModule
import ralretia.tech.scanner.di.CacheModule
import ralretia.tech.scanner.framework.datasource.cache.database.AppDatabase
import ralretia.tech.scanner.framework.datasource.cache.mappers.FileCacheMapper
import ralretia.tech.scanner.framework.datasource.cache.mappers.FileWithTagsCacheMapper
import ralretia.tech.scanner.framework.datasource.cache.mappers.FolderCacheMapper
import ralretia.tech.scanner.framework.datasource.cache.mappers.FolderWithTagsCacheMapper
import ralretia.tech.scanner.framework.datasource.cache.mappers.PageCacheMapper
import ralretia.tech.scanner.framework.datasource.cache.mappers.TagCacheMapper

/**
 * The data sources and StorageImpl as the app's Hilt modules build them, over an in-memory database
 * (or the one given), with helpers that seed them.
 */
class TestStore(
    val db: AppDatabase = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
) {
    val context = RuntimeEnvironment.getApplication()
    val root = AppModule.provideRoot(context)
    /**
     * Storage uses the app's root directory and a Glide request manager, as the app's module wires
     * it.
     */
    val storage = AppModule.provideStorageDataSource(root, context, AppModule.provideRequestManager(context))
    val files = CacheModule.provideFileCacheDataSource(
        CacheModule.provideFileDao(db), FileCacheMapper(), FileWithTagsCacheMapper(FileCacheMapper(), TagCacheMapper())
    )
    val folders = CacheModule.provideFolderCacheDataSource(
        CacheModule.provideFolderDao(db), FolderCacheMapper(), FolderWithTagsCacheMapper(FolderCacheMapper(), TagCacheMapper())
    )
    val pages = CacheModule.providePageCacheDataSource(CacheModule.providePageDao(db), PageCacheMapper())
    val tags = CacheModule.provideTagAndFileDataSource(CacheModule.provideTagAndFileDao(db))

    /**
     * Writes a 40×30 solid bitmap at quality 90 and returns the stored path. The !! fails the test
     * if addImage returns null.
     */
    fun image(color: Int = Color.RED): String =
        storage.addImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }, 90)!!

    /**
     * Id 0 lets the database assign one. The helper returns the last folder getAllFolder gives and
     * treats it as the one just added.
     */
    fun folder(name: String, size: Long = 0): Folder = runBlocking {
        folders.addFolder(Folder(0, name, size, 1, 1))
        folders.getAllFolder().last()
    }

    /**
     * A default idFolder of -1 is what the tests use for a file outside any seeded folder.
     */
    fun file(name: String, idFolder: Int = -1, size: Long = 0): File = runBlocking {
        files.addFile(File(0, idFolder, name, size, "", 1, 1, false))
        files.getAllFile().last()
    }

    /** Adds pages with the given indices to the file, each with its own image; returns them. */
    fun pages(idFile: Int, vararg indices: Int): List<Page> = runBlocking {
        indices.forEach { index ->
            val link = image()
            pages.addPage(Page(idFile = idFile, index = index, linkImg = link, linkImgOrigin = image(), size = 10))
        }
        pages.getPageByIdFile(idFile)
    }

    fun refreshFile(id: Int) = runBlocking { files.getFileByIdFile(id)!! }
    fun refreshFolder(id: Int) = runBlocking { folders.getFolderById(id)!! }
    /**
     * Sorted by index, so assertions can rely on page order.
     */
    fun pagesOf(idFile: Int) = runBlocking { pages.getPageByIdFile(idFile).sortedBy { it.index } }
}

/**
 * last() waits for the flow to complete and returns its final state. It throws
 * NoSuchElementException if the flow emits nothing.
 */
fun <T> Flow<DataState<T>>.result(): DataState<T> = runBlocking { last() }
