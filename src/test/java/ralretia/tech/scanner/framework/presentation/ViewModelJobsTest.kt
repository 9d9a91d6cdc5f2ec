/*
 * Runs the app's ViewModels over real interactors backed by a TestStore under Robolectric, and
 * checks both what ends up in the store and what each callback or LiveData reports. Each test
 * fills the store, starts a ViewModel job, then pumps the main looper with settle until the result
 * appears. outcome wraps the callback-style jobs so a test gets the first reported value directly,
 * and it also checks that the value arrived on the main looper. The three action ViewModels are
 * built over the same store, so a row written through one is seen by the others' interactors.
 * JUnit makes a new instance for each test, so each test gets a new TestStore.
 */
package ralretia.tech.scanner.framework.presentation

import android.os.Environment
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ralretia.tech.scanner.TestStore
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.business.interactors.file.AddFile
import ralretia.tech.scanner.business.interactors.file.DeleteFile
import ralretia.tech.scanner.business.interactors.file.DuplicateFile
import ralretia.tech.scanner.business.interactors.file.GetFileByIdFile
import ralretia.tech.scanner.business.interactors.file.MoveFile
import ralretia.tech.scanner.business.interactors.file.RenameFile
import ralretia.tech.scanner.business.interactors.folder.AddFolder
import ralretia.tech.scanner.business.interactors.folder.DeleteFolder
import ralretia.tech.scanner.business.interactors.folder.GetAllFolder
import ralretia.tech.scanner.business.interactors.folder.GetFolderById
import ralretia.tech.scanner.business.interactors.folder.MoveFolder
import ralretia.tech.scanner.business.interactors.folder.RenameFolder
import ralretia.tech.scanner.business.interactors.page.AddPage
import ralretia.tech.scanner.business.interactors.page.AddPageAuto
import ralretia.tech.scanner.business.interactors.page.DeletePage
import ralretia.tech.scanner.business.interactors.page.DuplicatePage
import ralretia.tech.scanner.business.interactors.page.GetPageByIdFile
import ralretia.tech.scanner.business.interactors.page.MovePage
import ralretia.tech.scanner.business.interactors.page.PageInput
import ralretia.tech.scanner.business.interactors.page.UpdatePage
import ralretia.tech.scanner.business.interactors.page.GetPageByLinkImg
import ralretia.tech.scanner.business.interactors.file.SearchAllFile
import ralretia.tech.scanner.business.interactors.file.SearchFile
import ralretia.tech.scanner.business.interactors.folder.SearchFolderByName
import ralretia.tech.scanner.business.interactors.storage.AddImage
import ralretia.tech.scanner.business.interactors.storage.DeleteImage
import ralretia.tech.scanner.business.interactors.storage.DeleteImages
import ralretia.tech.scanner.business.interactors.storage.DuplicateImage
import ralretia.tech.scanner.business.interactors.storage.GetImageSize
import ralretia.tech.scanner.business.interactors.storage.SaveImagePathToDevice
import ralretia.tech.scanner.business.interactors.storage.SaveImageToDevice
import ralretia.tech.scanner.framework.presentation.common.StorageViewModel
import ralretia.tech.scanner.framework.presentation.scanimportfile.ScanImportFileViewModel
import ralretia.tech.scanner.framework.presentation.search.SearchViewModel
import ralretia.tech.scanner.util.ShareUtil
import ralretia.tech.scanner.framework.presentation.common.ActionFileViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionFolderViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionPageViewModel
import ralretia.tech.scanner.framework.presentation.filedetail.DetailFileViewModel
import ralretia.tech.scanner.framework.presentation.splash.SplashViewModel

/** The ViewModels' jobs through the real interactors, as the screens see them: callbacks and LiveData on the main thread. */
@RunWith(RobolectricTestRunner::class)
class ViewModelJobsTest {
    private val store = TestStore()
    /**
     * One AddPage instance is passed to pageViewModel twice, inside AddPageAuto and on its own, so
     * both page-adding paths go through the same interactor.
     */
    private val addPage = AddPage(store.pages, store.files, store.folders, store.storage)
    private val fileViewModel = ActionFileViewModel(
        SavedStateHandle(), RenameFile(store.files, store.folders),
        DeleteFile(store.pages, store.files, store.folders, store.storage, store.tags),
        DuplicateFile(store.pages, store.files, store.folders, store.storage), MoveFile(store.files, store.folders),
        GetFileByIdFile(store.files), AddFile(store.files)
    )
    private val folderViewModel = ActionFolderViewModel(
        SavedStateHandle(), RenameFolder(store.folders),
        DeleteFolder(store.folders, store.files, store.pages, store.storage, store.tags),
        MoveFolder(store.folders, store.files), AddFolder(store.folders), GetAllFolder(store.folders),
        GetFolderById(store.folders)
    )
    private val pageViewModel = ActionPageViewModel(
        SavedStateHandle(), DuplicatePage(store.pages, store.files, store.folders, store.storage),
        MovePage(store.pages, store.files, store.folders),
        DeletePage(store.pages, store.files, store.folders, store.storage),
        AddPageAuto(AddFile(store.files), addPage), addPage, UpdatePage(store.pages)
    )

    /** Idles the main looper, where the ViewModels post their results, until done holds. */
    private fun settle(done: () -> Boolean) {
        // 200 rounds of idle plus a 20 ms sleep allow about four seconds before the test fails.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // The check runs after idling, so a result posted during this round is seen without
            // another sleep.
            if (done()) return
            // The sleep gives work running off the main looper time to finish and post its result
            // before the next idle.
            Thread.sleep(20)
        }
        throw AssertionError("the ViewModel did not finish")
    }

    /** Starts a job with a callback and returns the first value it reports, checked to arrive on the main thread. */
    private fun <T> outcome(job: ((T) -> Unit) -> Unit): T {
        val reported = mutableListOf<T>()
        // onMain starts true and is only ever ANDed, so one call off the main thread keeps it
        // false.
        var onMain = true
        job {
            // Looper.myLooper() is null on a thread without a looper, so a callback from a plain
            // worker thread also counts as off the main thread.
            onMain = onMain && Looper.myLooper() == Looper.getMainLooper()
            reported += it
        }
        settle { reported.isNotEmpty() }
        assertTrue("callback off the main thread", onMain)
        // Only the first report is returned, and settle has already ensured there is one; later
        // reports are ignored.
        return reported.first()
    }

    private fun input() = PageInput(
        store.image(), store.image(), listOf(0f, 40f, 40f, 0f, 0f, 0f, 30f, 30f), 0, 0, 50, 50, 50, 50, 0, 40, 30
    )

    /**
     * runBlocking is needed because getFileByIdFolder suspends. The id -1 is the one addFile is
     * given below, so this counts the files created there.
     */
    private fun rootFiles() = kotlinx.coroutines.runBlocking { store.files.getFileByIdFolder(-1) }

    @Test
    fun fileActionsReportSuccessOrFailure() {
        val folder = store.folder("Work")
        assertEquals("Scan", outcome<File> { fileViewModel.addFile("Scan", -1, it) }.name)
        val report = store.file("Report")

        // "Scan" is already taken by the file added above, so the rename still reports true but
        // stores "Scan(1)".
        assertTrue(outcome { fileViewModel.renameFile(report, "Scan", it) })
        assertEquals("Scan(1)", store.refreshFile(report.id).name)
        // Id 999 is not in the store, so the rename reports false instead of throwing.
        assertFalse(outcome { fileViewModel.renameFile(report.copy(id = 999), "Other", it) })

        assertTrue(outcome { fileViewModel.duplicateFiles(listOf(report), it) })
        // The count of 3 is the added Scan, the renamed report and its copy.
        assertEquals(3, rootFiles().size)
        assertTrue(outcome { fileViewModel.moveFiles(listOf(report), folder.id, it) })
        // report still holds its old idFolder, so the moved folder is read back through a fresh
        // lookup by id.
        assertEquals(folder.id, outcome<File?> { fileViewModel.getFileByIdFile(report.id, it) }!!.idFolder)
        assertTrue(outcome { fileViewModel.deleteFiles(listOf(report), it) })
        // Once deleted, the lookup reports null instead of failing.
        assertNull(outcome<File?> { fileViewModel.getFileByIdFile(report.id, it) })
    }

    @Test
    fun folderActionsAndTheDefaultFolderReportTheirOutcome() {
        // The default folder is created first; because it holds "New folder", the next folder
        // asked for under that name gets "(1)".
        assertTrue(outcome { SplashViewModel(AddFolder(store.folders), store.context).addDefaultFolder(it) })
        val added = outcome<Folder> { folderViewModel.addFolder("New folder", it) }
        assertEquals("New folder(1)", added.name)

        assertTrue(outcome { folderViewModel.renameFolder(added, "Bills", it) })
        assertFalse(outcome { folderViewModel.renameFolder(added.copy(id = 999), "Other", it) })
        assertEquals("Bills", outcome<Folder> { folderViewModel.getFolderById(added.id, it) }.name)
        assertTrue(outcome { folderViewModel.deleteFolders(listOf(added), it) })
        // Only the default folder is left after the renamed one is deleted.
        assertEquals(listOf("New folder"), outcome<List<Folder>> { folderViewModel.getAllFolder(it) }.map { it.name })
    }

    @Test
    fun pageActionsReportSuccessOrFailure() {
        val file = store.file("Report")
        val pages = store.pages(file.id, 1, 2)

        // addPage reports the File that the new pages were added to.
        assertEquals(file.id, outcome<File> { pageViewModel.addPage(file.id, listOf(input()), it) }.id)
        assertEquals(3, store.pagesOf(file.id).size)
        assertTrue(outcome { pageViewModel.duplicatePages(listOf(pages[0]), it) })
        assertEquals(4, store.pagesOf(file.id).size)
        assertTrue(outcome { pageViewModel.deletePages(pages, it) })
        // Once the two original pages are gone, the added page and the copy remain, with indexes 1
        // and 2.
        assertEquals(listOf(1, 2), store.pagesOf(file.id).map { it.index })
        // Deleting pages that are already gone reports false.
        assertFalse(outcome { pageViewModel.deletePages(pages, it) })
    }

    @Test
    fun filterSavesANewFileInTheScansFolderOrEditsTheFile() {
        val folder = store.folder("Work")
        // createNewPdf reports the new file's id, which is then used to check which folder the
        // file was put in.
        val idFile = outcome<Int> { pageViewModel.createNewPdf("Scan", listOf(input(), input()), folder.id, it) }
        assertEquals(folder.id, store.refreshFile(idFile).idFolder)
        assertEquals(2, store.pagesOf(idFile).size)

        // editPdf takes no callback, so the test polls the store until the third page appears.
        pageViewModel.editPdf(idFile, listOf(input()))
        settle { store.pagesOf(idFile).size == 3 }
        // A copy with rotate 90 goes through updateListPage; the store is polled until the stored
        // page shows the change.
        val edited = store.pagesOf(idFile).first().copy(rotate = 90)
        pageViewModel.updateListPage(listOf(edited))
        settle { store.pagesOf(idFile).first().rotate == 90 }
    }

    @Test
    fun reorderingAPageShowsTheNewOrder() {
        val detailViewModel = DetailFileViewModel(SavedStateHandle(), UpdatePage(store.pages), GetPageByIdFile(store.pages))
        val file = store.file("Report")
        val pages = store.pages(file.id, 1, 2, 3)

        // upDatePage returns a Job. Moving the third page to index 1 pushes the other two after
        // it, giving the order asserted below.
        val move = detailViewModel.upDatePage(pages[2].id, 1)
        settle { move.isCompleted }
        detailViewModel.getPageByIdFile(file.id)
        // The page LiveData is read only once it holds Success, not a loading or error state.
        settle { detailViewModel.page.value is DataState.Success }
        // The result is sorted by index so the check depends on the stored indexes, not on the
        // order the list was emitted in.
        val shown = detailViewModel.page.value!!.data.sortedBy { it.index }.map { it.id }
        assertEquals(listOf(pages[2].id, pages[0].id, pages[1].id), shown)
    }

    @Test
    fun clearingResourcesEmptiesTheShareFolderAndDeletesOnlyImagesNoPageUses() {
        // This page's two images must survive the cleanup.
        val page = store.pages(store.file("Report").id, 0).single()
        // store.image() creates an image file that no page refers to, so it is the one
        // clearResource should delete.
        val unused = java.io.File(store.image())
        val shared = java.io.File(ShareUtil.getShareDirectory(store.context), "old.pdf").apply { writeText("%PDF") }
        StorageViewModel(
            SavedStateHandle(), store.context, store.root, AddImage(store.storage), DuplicateImage(store.storage),
            DeleteImage(store.storage), DeleteImages(store.storage), GetImageSize(store.storage),
            SaveImageToDevice(store.storage), SaveImagePathToDevice(store.storage), GetPageByLinkImg(store.pages)
        ).clearResource()
        // The job runs in the background, so the test waits until the unused image is gone.
        settle { !unused.exists() }
        // The share directory itself is removed, not just the PDF inside it.
        assertFalse(shared.parentFile!!.exists())
        // Both the edited and the original image of the page are still on disk.
        assertTrue(java.io.File(page.linkImg).exists() && java.io.File(page.linkImgOrigin).exists())
    }

    @Test
    fun aSecondScanForPdfsListsEachPdfOnce() {
        // A single PDF is written under external storage for the scan to find.
        java.io.File(Environment.getExternalStorageDirectory(), "Docs/a.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF") }
        val viewModel = ScanImportFileViewModel(store.context)
        val first = outcome<List<*>> { viewModel.getFilePdf(it) }
        val second = outcome<List<*>> { viewModel.getFilePdf(it) }
        // Each scan reports one entry, so the second scan's results do not include the first
        // scan's.
        assertEquals(listOf(1, 1), listOf(first.size, second.size))
    }

    @Test
    fun aNewFolderSearchCancelsTheOneBeforeIt() {
        store.folder("Work")
        store.folder("Home")
        val viewModel = SearchViewModel(
            SavedStateHandle(), SearchFile(store.files, store.pages), SearchAllFile(store.files, store.pages),
            SearchFolderByName(store.folders)
        )
        // A transaction held on another thread keeps the first search waiting for the database.
        val held = java.util.concurrent.CountDownLatch(1)
        val release = java.util.concurrent.CountDownLatch(1)
        // The other thread opens a transaction, signals held, and keeps the transaction open until
        // release is counted down.
        kotlin.concurrent.thread { store.db.runInTransaction { held.countDown(); release.await() } }
        // The searches start only once the transaction is surely open.
        held.await()
        val first = viewModel.searchFolderByName("Wo")
        // The second search starts while the first is still blocked, which is what makes the first
        // one get cancelled.
        val second = viewModel.searchFolderByName("Ho")
        // Releasing the transaction lets the second search reach the database and finish.
        release.countDown()
        settle { second.isCompleted }
        assertTrue(first.isCancelled)
        // The LiveData holds only the second search's match, so the cancelled first search posted
        // nothing after it.
        assertEquals(listOf("Home"), (viewModel.folder.value as DataState.Success).data.map { it.name })
    }
}
