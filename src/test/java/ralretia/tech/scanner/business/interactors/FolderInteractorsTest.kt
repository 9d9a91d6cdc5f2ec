package ralretia.tech.scanner.business.interactors

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ralretia.tech.scanner.TestStore
import ralretia.tech.scanner.business.data.DataState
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
        assertEquals("Work(1)", RenameFolder(store.folders).renameFolder(home.id, "Work").result().data.name)
        assertEquals("Work(1)", store.refreshFolder(home.id).name)
        assertTrue(RenameFolder(store.folders).renameFolder(999, "X").result() is DataState.Error)
    }

    @Test
    fun searchFolderByNameMatchesAnyPartOfTheName() {
        store.folder("Invoices")
        store.folder("Receipts")
        store.folder("Old invoices")
        val found = SearchFolderByName(store.folders).searchFolderByName("voice").result().data
        assertEquals(setOf("Invoices", "Old invoices"), found.map { it.name }.toSet())
    }
}
