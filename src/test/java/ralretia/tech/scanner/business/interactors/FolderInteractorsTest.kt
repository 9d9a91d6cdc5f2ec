/*
 * Checks the folder use cases against a fresh in-memory TestStore. Each test seeds folders, files
 * and pages, runs one interactor to its final DataState, and reads back names, folder lists, file
 * placement, deleted images and sizes. Missing ids are always 999, an id never seeded, and must
 * give an Error state.
 */
package ralretia.tech.scanner.business.interactors

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ralretia.tech.scanner.TestStore
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.interactors.folder.AddFolder
import ralretia.tech.scanner.business.interactors.folder.DeleteFolder
import ralretia.tech.scanner.business.interactors.folder.GetAllFolder
import ralretia.tech.scanner.business.interactors.folder.GetFolderById
import ralretia.tech.scanner.business.interactors.folder.MoveFolder
import ralretia.tech.scanner.business.interactors.folder.RenameFolder
import ralretia.tech.scanner.business.interactors.folder.SearchFolderByName
import ralretia.tech.scanner.result

@RunWith(RobolectricTestRunner::class)
class FolderInteractorsTest {
    private val store = TestStore()

    @Test
    fun renameFolderKeepsNamesUniqueAndMissingFolderIsAnError() {
        store.folder("Work")
        val home = store.folder("Home")
        // Home renamed to an existing name becomes "Work(1)" and is stored under that name.
        assertEquals("Work(1)", RenameFolder(store.folders).renameFolder(home.id, "Work").result().data.name)
        assertEquals("Work(1)", store.refreshFolder(home.id).name)
        assertTrue(RenameFolder(store.folders).renameFolder(999, "X").result() is DataState.Error)
    }

    @Test
    fun searchFolderByNameMatchesAnyPartOfTheName() {
        store.folder("Invoices")
        store.folder("Receipts")
        store.folder("Old invoices")
        // "voice" is a substring of both invoice names but not of "Receipts".
        val found = SearchFolderByName(store.folders).searchFolderByName("voice").result().data
        assertEquals(setOf("Invoices", "Old invoices"), found.map { it.name }.toSet())
    }

    @Test
    fun addFolderKeepsNamesUniqueAndFoldersReadBack() {
        val addFolder = AddFolder(store.folders)
        val work = addFolder.addFolder(folderName = "Work").result().data
        // A second "Work" gets a suffix, and getAllFolder returns the two in creation order.
        assertEquals("Work(1)", addFolder.addFolder("Work").result().data.name)

        assertEquals(listOf("Work", "Work(1)"), GetAllFolder(store.folders).getAllFolder().result().data.map { it.name })
        assertEquals("Work", GetFolderById(store.folders).getFolderById(work.id).result().data.name)
        assertTrue(GetFolderById(store.folders).getFolderById(999).result() is DataState.Error)
    }

    @Test
    fun deleteFolderRemovesItsFilesPagesAndImages() {
        val folder = store.folder("Work")
        val file = store.file("Report", folder.id)
        val pages = store.pages(file.id, 1, 2)
        // A file in another folder must come back equal in every field after the delete.
        val kept = store.file("Other", store.folder("Home").id)

        val state = DeleteFolder(store.folders, store.files, store.pages, store.storage, store.tags)
            .removeFolder(listOf(folder.id)).result()

        assertTrue(state is DataState.Success)
        assertEquals(listOf("Home"), runBlocking { store.folders.getAllFolder() }.map { it.name })
        assertNull(runBlocking { store.files.getFileByIdFile(file.id) })
        assertTrue(store.pagesOf(file.id).isEmpty())
        // Both images of every page must be gone: the edited one and the original.
        pages.forEach { assertFalse(java.io.File(it.linkImg).exists() || java.io.File(it.linkImgOrigin).exists()) }
        assertEquals(kept, store.refreshFile(kept.id))
    }

    @Test
    fun moveFolderMovesTheFilesIntoTheTargetAndRemovesTheEmptiedFolders() {
        val source = store.folder("Old", size = 30)
        val target = store.folder("New", size = 5)
        val a = store.file("A", source.id, size = 10)
        val b = store.file("B", source.id, size = 20)
        val moveFolder = MoveFolder(store.folders, store.files)

        // The target 999 does not exist, so the move fails and file A stays in its source folder.
        assertTrue(moveFolder.moveFolder(999, listOf(source.id)).result() is DataState.Error)
        assertEquals(source.id, store.refreshFile(a.id).idFolder)

        // The target itself is in the list of folders to move, yet it must survive; only the
        // source is removed.
        moveFolder.moveFolder(target.id, listOf(source.id, target.id)).result()

        assertEquals(listOf(target.id, target.id), listOf(a, b).map { store.refreshFile(it.id).idFolder })
        assertEquals(listOf("New"), runBlocking { store.folders.getAllFolder() }.map { it.name })
        // Files of 10 and 20 join the target's 5: 5 + 30 = 35.
        assertEquals(35L, store.refreshFolder(target.id).size)
    }
}
