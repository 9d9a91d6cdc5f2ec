/*
 * Checks the page use cases against a fresh in-memory TestStore with real image files. Each test
 * seeds a file with indexed pages, each of size 10, runs one interactor to its final DataState,
 * and reads pages back sorted by index. It then checks indices, ids, image files and the sizes
 * stored on the file and its folder. Sizes of added pages come from the byte lengths of the image
 * files, so expected totals are computed, not fixed.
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
import ralretia.tech.scanner.business.interactors.page.AddPage
import ralretia.tech.scanner.business.interactors.page.AddPageAuto
import ralretia.tech.scanner.business.interactors.page.DeletePage
import ralretia.tech.scanner.business.interactors.page.DuplicatePage
import ralretia.tech.scanner.business.interactors.page.GetPageByIdFile
import ralretia.tech.scanner.business.interactors.page.GetPageByLinkImg
import ralretia.tech.scanner.business.interactors.page.MovePage
import ralretia.tech.scanner.business.interactors.page.UpdatePage
import ralretia.tech.scanner.business.interactors.page.PageInput
import ralretia.tech.scanner.result

@RunWith(RobolectricTestRunner::class)
class PageInteractorsTest {
    private val store = TestStore()

    /**
     * Uses the same path for both images. The eight points span 0–39 and 0–29, the pixel range of
     * the 40×30 images that image() writes.
     */
    private fun input(link: String) =
        PageInput(link, link, listOf(0f, 39f, 0f, 39f, 0f, 0f, 29f, 29f), 90, 1, 50, 50, 50, 50, 0, 40, 30)

    @Test
    fun addPageNumbersAfterTheHighestIndexAndAddsSizes() {
        val folder = store.folder("Work", size = 100)
        val file = store.file("Report", folder.id, size = 30)
        // Indices 1, 2 and 5 leave a gap, so new pages must follow the highest index (6, 7) and
        // not the count (4, 5).
        store.pages(file.id, 1, 2, 5)
        val links = listOf(store.image(), store.image())
        // The new pages' size is the byte length of their two image files. The pages seeded by
        // pages() do not change the stored file size.
        val added = links.sumOf { java.io.File(it).length() }

        val state = AddPage(store.pages, store.files, store.folders, store.storage)
            .addPage(file.id, links.map { input(it) }).result()

        assertEquals(30 + added, state.data.size)
        val pages = store.pagesOf(file.id)
        assertEquals(listOf(1, 2, 5, 6, 7), pages.map { it.index })
        assertEquals(links, pages.takeLast(2).map { it.linkImg })
        assertEquals(listOf(0f, 39f, 0f, 39f, 0f, 0f, 29f, 29f), pages.last().point)
        assertEquals(90, pages.last().rotate)
        assertEquals(100 + added, store.refreshFolder(folder.id).size)
        // File 999 does not exist, so adding pages to it gives an Error state.
        assertTrue(AddPage(store.pages, store.files, store.folders, store.storage)
            .addPage(999, links.map { input(it) }).result() is DataState.Error)
    }

    @Test
    fun deletePageReindexesTheRestAndSubtractsSizes() {
        val file = store.file("Report", size = 40)
        // Four pages of size 10 on a file of size 40; deleting the second one leaves 30 and closes
        // the gap in the indices.
        val pages = store.pages(file.id, 1, 2, 3, 4)

        DeletePage(store.pages, store.files, store.folders, store.storage)
            .deletePage(listOf(pages[1].id)).result()

        val rest = store.pagesOf(file.id)
        assertEquals(listOf(pages[0].id, pages[2].id, pages[3].id), rest.map { it.id })
        assertEquals(listOf(1, 2, 3), rest.map { it.index })
        assertFalse(java.io.File(pages[1].linkImg).exists())
        assertEquals(30L, store.refreshFile(file.id).size)
    }

    @Test
    fun movePageGoesToTheEndOfTheTargetFile() {
        val from = store.folder("From", size = 30)
        val source = store.file("Source", from.id, size = 30)
        val target = store.file("Target", size = 10)
        // The moved page is the source's index-1 page, of size 10. The source drops to 20 and
        // closes its indices to 1, 2. The target grows to 20 and places the page at index 2.
        val moving = store.pages(source.id, 1, 2, 3)[0]
        store.pages(target.id, 1)

        val state = MovePage(store.pages, store.files, store.folders).movePage(target.id, listOf(moving.id)).result()

        assertEquals(target.id, state.data)
        assertEquals(listOf(1, 2), store.pagesOf(source.id).map { it.index })
        assertEquals(moving.id, store.pagesOf(target.id).last().id)
        assertEquals(listOf(1, 2), store.pagesOf(target.id).map { it.index })
        assertEquals(20L, store.refreshFile(source.id).size)
        assertEquals(20L, store.refreshFile(target.id).size)
        assertEquals(20L, store.refreshFolder(from.id).size)
    }

    @Test
    fun addPageAutoMakesANewFileHoldingThePages() {
        val folder = store.folder("Work", size = 100)
        // An existing "Scan" in the folder forces the new file's name to "Scan(1)".
        store.file("Scan", folder.id)
        val links = listOf(store.image(), store.image())
        val added = links.sumOf { java.io.File(it).length() }

        val file = AddPageAuto(AddFile(store.files), AddPage(store.pages, store.files, store.folders, store.storage))
            .addPageAuto(links.map { input(it) }, "Scan", folder.id, true).result().data

        assertEquals("Scan(1)", file.name)
        assertTrue(file.isPdf)
        assertEquals(added, file.size)
        assertEquals(links, store.pagesOf(file.id).map { it.linkImg })
        assertEquals(listOf(1, 2), store.pagesOf(file.id).map { it.index })
        assertEquals(100 + added, store.refreshFolder(folder.id).size)
    }

    @Test
    fun duplicatePageAddsACopyWithItsOwnImagesAtTheEnd() {
        val folder = store.folder("Work", size = 30)
        val file = store.file("Report", folder.id, size = 30)
        val pages = store.pages(file.id, 1, 2, 3)

        // Duplicating the first of three pages puts the copy at index 4, and its size of 10 is
        // added to both file and folder: 30 + 10 = 40.
        DuplicatePage(store.pages, store.files, store.folders, store.storage).duplicatePage(listOf(pages[0].id)).result()

        val copy = store.pagesOf(file.id).last()
        assertEquals(4, copy.index)
        assertNotEquals(pages[0].linkImg, copy.linkImg)
        assertEquals(java.io.File(pages[0].linkImg).readBytes().toList(), java.io.File(copy.linkImg).readBytes().toList())
        assertTrue(java.io.File(copy.linkImgOrigin).exists())
        assertEquals(40L, store.refreshFile(file.id).size)
        assertEquals(40L, store.refreshFolder(folder.id).size)
    }

    @Test
    fun pagesOfAFileInOrderAndThePageUsingAnImage() {
        val file = store.file("Report")
        // Inserted out of order (3, 1, 2), so the interactor must return them sorted by index.
        val pages = store.pages(file.id, 3, 1, 2)

        val inOrder = GetPageByIdFile(store.pages).getPageByIdFile(file.id).result().data
        assertEquals(listOf(1, 2, 3), inOrder.map { it.index })
        val byLink = GetPageByLinkImg(store.pages)
        assertEquals(pages[0].id, byLink.getPageByLinkImg(pages[0].linkImg).result().data?.id)
        // A lookup matches either image: the second page is found through its original image path.
        assertEquals(pages[1].id, byLink.getPageByLinkImg(pages[1].linkImgOrigin).result().data?.id)
        // A fresh image that no page uses gives a Success state with null data.
        assertNull(byLink.getPageByLinkImg(store.image()).result().data)
    }

    @Test
    fun updatePageStoresEditsAndMovesAPageWithinItsFile() {
        val file = store.file("Report")
        val pages = store.pages(file.id, 1, 2, 3, 4)
        val updatePage = UpdatePage(store.pages)

        updatePage.updatePage(listOf(pages[1].copy(filter = 3, rotate = 180))).result()
        assertEquals(3 to 180, store.pagesOf(file.id)[1].let { it.filter to it.rotate })

        // Moves the index-1 page to index 3, so the pages that were 2 and 3 shift up: the order
        // becomes 2, 3, 1, 4.
        updatePage.updatePage(pages[0].id, 3).result()
        assertEquals(listOf(2, 3, 1, 4).map { pages[it - 1].id }, store.pagesOf(file.id).map { it.id })
        // Moving the last page to index 1 shifts the rest down: the order becomes 4, 2, 3, 1, and
        // the indices stay 1 to 4 with no gap.
        updatePage.updatePage(pages[3].id, 1).result()
        assertEquals(listOf(4, 2, 3, 1).map { pages[it - 1].id }, store.pagesOf(file.id).map { it.id })
        assertEquals(listOf(1, 2, 3, 4), store.pagesOf(file.id).map { it.index })
        assertTrue(updatePage.updatePage(999, 1).result() is DataState.Error)
    }
}
