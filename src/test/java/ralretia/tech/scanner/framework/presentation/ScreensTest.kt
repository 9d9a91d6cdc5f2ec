/*
 * Drives the splash, all-folders and folder-detail screens in a ScreenHost as a user would:
 * tapping rows and menu items, confirming dialogs and picking a PDF. Each test then checks what
 * the screens show, what TestStore holds and where the NavController went. Screens take their
 * preference and Glide objects from the host, and the store's repositories are read directly with
 * runBlocking to see the result of each action. Every wait goes through host.settle, which ends
 * only when the awaited state is seen.
 */
package ralretia.tech.scanner.framework.presentation

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lowagie.text.Document
import com.lowagie.text.PageSize
import com.lowagie.text.Paragraph
import com.lowagie.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ralretia.tech.scanner.R
import ralretia.tech.scanner.framework.presentation.allfolder.AllFolderFragment
import ralretia.tech.scanner.framework.presentation.allfolder.adapter.holder.MFolder2GridHolder
import ralretia.tech.scanner.framework.presentation.folderdetail.FolderDetailFragment
import ralretia.tech.scanner.framework.presentation.folderdetail.FolderDetailFragmentArgs
import ralretia.tech.scanner.framework.presentation.folderdetail.importPdf
import ralretia.tech.scanner.framework.presentation.splash.SplashFragment
import ralretia.tech.scanner.host.MediaStoreProvider
import ralretia.tech.scanner.util.AppConstants

/** The screens that need no Hilt, shown as the app joins them, through their jobs. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val host = ScreenHost()
    private val store = host.store

    /**
     * Reads a text view at every adapter position, so it only works while all items are laid out
     * as holders.
     */
    private fun RecyclerView.names(id: Int) =
        (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString() }

    private fun RecyclerView.item(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Clicks the view with id in the most recent dialog, then idles the looper to run what the
     * click posts.
     */
    private fun confirm(id: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Folder names read straight from the repository, in the order getAllFolder returns them.
     */
    private fun folderNames() = store.run { kotlinx.coroutines.runBlocking { folders.getAllFolder() } }.map { it.name }

    @Test
    fun splashMakesTheDefaultFolderOnTheFirstRunOnlyAndGoesHome() {
        // The flag is cleared first, so the assertion below shows that the splash set it.
        AppConstants.isShowIAP = false
        host.show(SplashFragment(host.glide, host.prefUtil), R.id.splashFragment)
        host.settle { host.navController.currentDestination?.id == R.id.homeFragment }
        // The first run makes exactly one folder, named New folder.
        assertEquals(listOf("New folder"), folderNames())
        assertTrue(AppConstants.isShowIAP)

        // A second splash over the same preferences finds the first run done and adds no folder.
        host.show(SplashFragment(host.glide, host.prefUtil), R.id.splashFragment)
        host.settle { host.navController.currentDestination?.id == R.id.homeFragment }
        assertEquals(listOf("New folder"), folderNames())
    }

    @Test
    fun allFoldersShowInTheSavedViewAndOrderAndAreChosenAndDeletedTogether() {
        // The test expects sortBy 3 to order folders by name and view mode 2 to use
        // MFolder2GridHolder rows.
        host.prefUtil.sortBy = 3
        host.prefUtil.setViewAs(2)
        listOf("Work", "Bills", "Travel").forEach { store.folder(it) }
        val screen = host.show(AllFolderFragment(host.prefUtil, host.glide), R.id.allFolderFragment)
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rvAllFolder)
        host.settle { screen.folderAdapter.itemCount == 3 }
        assertEquals(listOf("Bills", "Travel", "Work"), list.names(R.id.tvFolderName))
        assertTrue(list.findViewHolderForAdapterPosition(0) is MFolder2GridHolder)

        // A long press opens the selection toolbar. After these presses the first and third rows,
        // Bills and Work, are selected, which the deletion leaving only Travel confirms.
        list.item(0).performLongClick()
        host.layout()
        val selectBar = screen.requireView().findViewById<View>(R.id.toolbarSelect)
        assertTrue(selectBar.isShown)
        list.item(2).performClick()
        list.item(0).performLongClick()
        host.layout()
        assertEquals("2 selected", screen.requireView().findViewById<TextView>(R.id.tvCountSelect).text.toString())

        screen.requireView().findViewById<ImageView>(R.id.ivDeleteSelect).performClick()
        // The delete icon opens a confirmation dialog, and its tvDelete2 button carries out the
        // deletion.
        confirm(R.id.tvDelete2)
        host.settle { screen.folderAdapter.itemCount == 1 }
        assertEquals(listOf("Travel"), folderNames())
        // Deleting ends selection, so the toolbar is hidden.
        assertFalse(selectBar.isShown)

        // With selection off, a tap opens the folder and passes it as selectedFolder.
        list.item(0).performClick()
        val opened = host.navController.currentBackStackEntry!!
        assertEquals(R.id.folderDetailFragment, opened.destination.id)
        assertEquals("Travel", FolderDetailFragmentArgs.fromBundle(opened.arguments!!).selectedFolder.name)
    }

    @Test
    fun aFolderListsItsFilesInTheSavedOrderRenamesOneFromItsMenuAndOpensIt() {
        // With sortBy 4 the test expects files by size, smallest first: Small (5) before Big (50).
        host.prefUtil.sortBy = 4
        val work = store.folder("Work")
        store.file("Big", work.id, size = 50)
        val small = store.file("Small", work.id, size = 5)
        // A file outside Work must not be listed, which keeps the count at 2.
        store.file("Elsewhere")
        val screen = host.show(
            FolderDetailFragment(host.prefUtil, host.glide), R.id.folderDetailFragment,
            FolderDetailFragmentArgs(work).toBundle()
        )
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rvFileFolderDetail)
        host.settle { screen.fileAdapter.itemCount == 2 }
        assertEquals(listOf("Small", "Big"), list.names(R.id.tvFileName))

        list.item(0).findViewById<ImageView>(R.id.ivOptionFile).performClick()
        val menu = screen.requireView().findViewById<View>(R.id.layoutOptionFile)
        assertTrue(menu.isShown)
        menu.findViewById<TextView>(R.id.tvRenameFile).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(R.id.edtName).setText("Receipt")
        confirm(R.id.tvDoneRename)
        // Confirming the rename closes the option menu.
        assertFalse(menu.isShown)
        host.settle { list.adapter!!.itemCount == 2 && list.names(R.id.tvFileName).contains("Receipt") }

        // The row is looked up by its new name rather than assumed to stay at position 0.
        list.item(list.names(R.id.tvFileName).indexOf("Receipt")).performClick()
        val opened = host.navController.currentBackStackEntry!!
        assertEquals(R.id.detailFileFragment, opened.destination.id)
        // Renaming keeps the file id, so the opened file is the one first called Small.
        assertEquals(small.id, opened.arguments!!.getInt("ID_FILE"))
    }

    /** A two-page PDF (portrait A4, then landscape A4) in the media store, as the document picker hands it on. */
    private fun pickedPdf(name: String): Uri {
        // The system property names the folder that holds the PDF, and it is set before
        // MediaStoreProvider.register is called.
        val documents = File(store.context.cacheDir, "documents").apply { mkdirs() }
        System.setProperty("scanner.media.dir", documents.path)
        val pdf = File(documents, name)
        Document(PageSize.A4).apply {
            PdfWriter.getInstance(this, FileOutputStream(pdf))
            open()
            add(Paragraph("one"))
            // The second page is A4 turned to landscape, so its width and height swap.
            setPageSize(PageSize.A4.rotate())
            newPage()
            add(Paragraph("two"))
            close()
        }
        MediaStoreProvider.register()
        val files = MediaStore.Files.getContentUri("external")
        // The row whose display name matches is looked up, and its _id is appended to the files
        // Uri, which gives a content Uri of the kind a picker returns.
        val id = store.context.contentResolver.query(files, arrayOf("_id"), "${OpenableColumns.DISPLAY_NAME} = ?", arrayOf(name), null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        return Uri.withAppendedPath(files, id.toString())
    }

    @Test
    fun aPdfPickedOnAFoldersScreenBecomesAFileThereWithAPagePerPdfPage() {
        val work = store.folder("Work")
        val screen = host.show(
            FolderDetailFragment(host.prefUtil, host.glide), R.id.folderDetailFragment,
            FolderDetailFragmentArgs(work).toBundle()
        )
        screen.requireView().findViewById<ImageView>(R.id.ivPdfFolderDetail).performClick()
        // The screen starts the picker for a result; the test reads that intent and then answers
        // it.
        val picker = shadowOf(host.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        assertEquals("application/pdf", picker.intent.type)

        shadowOf(host.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(pickedPdf("contract.pdf")))
        host.settle { host.navController.currentDestination?.id == R.id.detailFileFragment }
        val idFile = host.navController.currentBackStackEntry!!.arguments!!.getInt("ID_FILE")
        val file = store.refreshFile(idFile)
        assertEquals("contract.pdf" to work.id, file.name to file.idFolder)
        assertTrue(file.isPdf)
        // Pages are rendered at least 1080 px wide, keeping each page's proportions.
        val pages = store.pagesOf(idFile)
        // A4 is 595x842 points, so 1080*842/595 is 1528.3 and 1080*595/842 is 763.2, which gives
        // pages of 1080x1528 and 1080x763.
        assertEquals(listOf(1080 to 1528, 1080 to 763), pages.map { it.widthImg to it.heightImg })
        pages.forEach { page ->
            val image = BitmapFactory.decodeFile(page.linkImg)
            // Each stored image's real size matches the size recorded on its page.
            assertEquals(page.widthImg to page.heightImg, image.width to image.height)
        }
    }

    @Test
    fun aFileThatIsNoPdfReportsTheErrorOnTheMainThreadAndAddsNoFile() {
        val work = store.folder("Work")
        val screen = host.show(
            FolderDetailFragment(host.prefUtil, host.glide), R.id.folderDetailFragment,
            FolderDetailFragmentArgs(work).toBundle()
        )
        val notPdf = File(store.context.cacheDir, "note.pdf").apply { writeText("not a pdf") }
        var error: String? = null
        var onMain = false
        // importPdf is called directly with a file whose text is not a PDF. The success callback
        // must not run, and the last callback, which takes two values, is ignored.
        screen.importPdf(Uri.fromFile(notPdf), "note.pdf", work.id, { throw AssertionError("no file expected") }, {
            onMain = Looper.myLooper() == Looper.getMainLooper()
            error = it
        }, { _, _ -> })
        host.settle { error != null }
        assertEquals(store.context.getString(R.string.error_import_pdf), error)
        // The error callback must have run on the main looper.
        assertTrue(onMain)
        // No file was created in the folder.
        assertTrue(kotlinx.coroutines.runBlocking { store.files.getFileByIdFolder(work.id) }.isEmpty())
    }
}
