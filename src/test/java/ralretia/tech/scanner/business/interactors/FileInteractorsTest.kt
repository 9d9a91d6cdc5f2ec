/*
 * Checks the file use cases against TestStore's in-memory database and the real image files it
 * writes. Each test seeds rows, runs one interactor to its final DataState, and then reads back
 * names, pages, images on disk, tag links and folder sizes. The sizes are chosen so every expected
 * folder size is a simple sum or difference.
 */
package ralretia.tech.scanner.business.interactors

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ralretia.tech.scanner.TestStore
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.interactors.file.AddFile
import ralretia.tech.scanner.business.interactors.file.DeleteFile
import ralretia.tech.scanner.business.interactors.file.DuplicateFile
import ralretia.tech.scanner.business.interactors.file.GetFileWithPageByIdFolder
import ralretia.tech.scanner.business.interactors.file.MoveFile
import ralretia.tech.scanner.business.interactors.file.RenameFile
import ralretia.tech.scanner.business.interactors.file.SearchAllFile
import ralretia.tech.scanner.business.interactors.file.SearchFile
import ralretia.tech.scanner.result

@RunWith(RobolectricTestRunner::class)
class FileInteractorsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own empty in-memory
     * database.
     */
    private val store = TestStore()

    @Test
    fun addFileGivesATakenNameASuffixInItsFolderOnly() {
        val addFile = AddFile(store.files)
        assertEquals("Scan", addFile.addFile("Scan", -1, false).result().data.name)
        val second = addFile.addFile("Scan", -1, true).result()
        assertEquals("Scan(1)", second.data.name)
        assertTrue(second.data.isPdf)
        // The name "Scan" is taken only in folder -1, so the same name in folder 7 is kept
        // unchanged.
        assertEquals("Scan", addFile.addFile("Scan", 7, false).result().data.name)
    }

    @Test
    fun renameFileKeepsNamesUniqueAndMissingFileIsAnError() {
        val folder = store.folder("Work")
        store.file("Invoice", folder.id)
        val other = store.file("Draft", folder.id)
        // Draft and Invoice share a folder, so renaming Draft to "Invoice" gives "Invoice(1)", and
        // that name is persisted.
        val renamed = RenameFile(store.files, store.folders).renameFile(other.id, "Invoice").result()
        assertEquals("Invoice(1)", renamed.data.name)
        assertEquals("Invoice(1)", store.refreshFile(other.id).name)
        // Id 999 is never seeded, so the rename ends in an Error state.
        assertTrue(RenameFile(store.files, store.folders).renameFile(999, "X").result() is DataState.Error)
    }

    @Test
    fun duplicateFileCopiesPagesAndImages() {
        val folder = store.folder("Work", size = 20)
        val file = store.file("Report", folder.id, size = 20)
        val originals = store.pages(file.id, 1, 2)

        val state = DuplicateFile(store.pages, store.files, store.folders, store.storage)
            .duplicateFile(listOf(file.id)).result()

        assertTrue(state is DataState.Success)
        val copy = store.runFiles(folder.id).single { it.name == "Report(1)" }
        val copies = store.pagesOf(copy.id)
        assertEquals(listOf(1, 2), copies.map { it.index })
        // Each copy must have a new path with the same byte length, and its original image must
        // exist on disk.
        copies.zip(originals).forEach { (c, o) ->
            assertNotEquals(o.linkImg, c.linkImg)
            assertEquals(java.io.File(o.linkImg).length(), java.io.File(c.linkImg).length())
            assertTrue(java.io.File(c.linkImgOrigin).exists())
        }
        assertEquals(2, store.pagesOf(file.id).size)
        // The folder started at 20 and gains the copy's 20: 20 + 20 = 40.
        assertEquals(40L, store.refreshFolder(folder.id).size)
    }

    @Test
    fun deleteFileRemovesPagesImagesTagsAndFolderSize() {
        val folder = store.folder("Work", size = 50)
        val file = store.file("Report", folder.id, size = 30)
        val pages = store.pages(file.id, 1, 2)
        // Links tag 3 to the file with raw SQL, so the test can check that deleting the file
        // clears the link.
        store.db.openHelper.writableDatabase.execSQL(
            "INSERT INTO TagAndFilerCrossRef (idTag, idFile) VALUES (?, ?)", arrayOf<Any>(3, file.id)
        )

        DeleteFile(store.pages, store.files, store.folders, store.storage, store.tags)
            .removeFile(mutableListOf(file.id)).result()

        assertNull(kotlinx.coroutines.runBlocking { store.files.getFileByIdFile(file.id) })
        assertTrue(store.pagesOf(file.id).isEmpty())
        pages.forEach { assertFalse(java.io.File(it.linkImg).exists()) }
        store.db.query("SELECT * FROM TagAndFilerCrossRef", null).use { assertEquals(0, it.count) }
        // The deleted file's size leaves the folder: 50 − 30 = 20.
        assertEquals(20L, store.refreshFolder(folder.id).size)
    }

    @Test
    fun moveFileMovesSizeBetweenFolders() {
        val from = store.folder("From", size = 100)
        val to = store.folder("To", size = 5)
        val file = store.file("Report", from.id, size = 60)

        MoveFile(store.files, store.folders).moveFile(to.id, listOf(file.id)).result()

        assertEquals(to.id, store.refreshFile(file.id).idFolder)
        // The file's 60 moves across: 100 − 60 = 40 and 5 + 60 = 65.
        assertEquals(40L, store.refreshFolder(from.id).size)
        assertEquals(65L, store.refreshFolder(to.id).size)
    }

    @Test
    fun filesWithTheirPagesInAFolder() {
        val folder = store.folder("Work")
        val a = store.file("A", folder.id)
        val b = store.file("B", folder.id)
        // A file outside the folder, which must not be listed.
        store.file("Elsewhere")
        store.pages(a.id, 1, 2)
        store.pages(b.id, 1)

        val list = GetFileWithPageByIdFolder(store.files, store.pages).getFileWithPageByIdFolder(folder.id).result().data

        // Files come back in insertion order, each with only its own pages.
        assertEquals(listOf("A" to 2, "B" to 1), list.map { it.file.name to it.listPage.size })
        assertTrue(list[0].listPage.all { it.idFile == a.id })
    }

    @Test
    fun searchFileInAFolderOrEverywhereGivesFilesWithTheirPages() {
        val folder = store.folder("Work")
        val march = store.file("Invoice March", folder.id)
        store.file("Receipt", folder.id)
        store.file("Old invoice")
        store.pages(march.id, 1, 2)

        // "nvoice" matches "Invoice March" and "Old invoice" as a substring. Within the folder
        // only March qualifies, and Receipt never does.
        val inFolder = SearchFile(store.files, store.pages).searchFile("nvoice", folder.id).result().data
        assertEquals(listOf("Invoice March" to 2), inFolder.map { it.file.name to it.listPage.size })
        val everywhere = SearchAllFile(store.files, store.pages).searchAllFile("nvoice").result().data
        // Compared as a set, because the order of a search over all files is not asserted.
        assertEquals(setOf("Invoice March", "Old invoice"), everywhere.map { it.file.name }.toSet())
    }
}

/**
 * Blocking read of the files in one folder, used to find the duplicate by name.
 */
private fun TestStore.runFiles(idFolder: Int) = kotlinx.coroutines.runBlocking { files.getFileByIdFolder(idFolder) }
