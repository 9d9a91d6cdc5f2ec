package ralretia.tech.scanner.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lowagie.text.pdf.PdfReader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.apache.pdfbox.Loader
import org.apache.pdfbox.rendering.PDFRenderer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ralretia.tech.scanner.R
import ralretia.tech.scanner.TestStore
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.business.interactors.storage.SaveImagePathToDevice
import ralretia.tech.scanner.host.ManifestProviders
import ralretia.tech.scanner.host.MediaStoreProvider

@RunWith(RobolectricTestRunner::class)
class ShareUtilTest {
    private val store = TestStore()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val pages = store.pages(store.file("Report").id, 1, 2, 3)

    init {
        // This runs in init, so each test creates the manifest's providers again before any dialog
        // shares a file.
        ManifestProviders.install()
    }

    /** Lets the share and export work that runs off the main thread finish, then runs what it posted. */
    private fun settle(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /**
     * Opens the PDF, reads its page count and closes the reader before returning the count.
     */
    private fun pdfPages(path: String) = PdfReader(path).run { numberOfPages.also { close() } }

    @Test
    fun sharingPagesAsPdfWritesOnePdfPagePerPageImage() {
        with(DialogUtil) { activity.showDialogShare(pages, listOf(), activity) {} }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<RadioButton>(R.id.rbPdf).performClick()
        val targets = dialog.findViewById<RecyclerView>(R.id.recyclerViewShare)
        targets.measure(0, 0)
        // Without a layout the list has no child rows to search.
        targets.layout(0, 0, 1000, 1000)
        val gmail = (0 until targets.childCount).map { targets.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvShare).text == "Gmail" }
        gmail.performClick()

        var sent: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept in sent within the same
        // check.
        settle { shadowOf(activity).nextStartedActivity?.also { sent = it } != null }
        assertEquals(Intent.ACTION_SEND, sent!!.action)
        assertEquals("com.google.android.gm", sent!!.`package`)
        val uri = sent!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The URI's last path segment is taken as a file name in the share directory.
        val pdf = File(ShareUtil.getShareDirectory(activity), uri.lastPathSegment!!)
        assertEquals(3, pdfPages(pdf.path))
    }

    @Test
    fun exportSavesAPdfOfThePagesInOrderToDocumentsOrTheImages() {
        val gallery = File(store.context.cacheDir, "gallery").apply { mkdirs() }
        System.setProperty("scanner.media.dir", gallery.path)
        MediaStoreProvider.register()
        val colours = listOf(Color.RED, Color.GREEN, Color.BLUE)
        // Pages keep their order and get one colour each: red, green, blue.
        val coloured = pages.mapIndexed { index, page -> page.copy(linkImg = store.image(colours[index])) }
        var pdfPath: String? = null
        with(DialogUtil) {
            activity.showDialogExport(coloured, ArrayList(coloured.map { it.linkImg }), {}) { _, path -> pdfPath = path }
        }
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<RadioButton>(R.id.rbPdfEx).performClick()
        dialog.findViewById<TextView>(R.id.tvDoneExport).performClick()
        settle { pdfPath != null }
        Loader.loadPDF(File(gallery, pdfPath!!)).use { pdf ->
            val centres = (0 until pdf.numberOfPages).map { page ->
                PDFRenderer(pdf).renderImage(page).run { getRGB(width / 2, height / 2) }
            }
            // Each page's colour, to within the renderer's colour conversion.
            assertEquals(listOf(0xf00000, 0x00f000, 0x0000f0), centres.map { it and 0xf0f0f0 })
        }

        var exported: Boolean? = null
        with(DialogUtil) {
            // This callback runs when images are chosen. Here it saves the pages' images on an IO
            // coroutine and records the flow's result.
            activity.showDialogExport(pages, ArrayList(pages.map { it.linkImg }), {
                GlobalScope.launch(Dispatchers.IO) {
                    SaveImagePathToDevice(store.storage).saveImagePathToDevice(pages.map { it.linkImg }, 90)
                        .collect { exported = it }
                }
            }) { _, _ -> }
        }
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<RadioButton>(R.id.rbImageEx).performClick()
        dialog.findViewById<TextView>(R.id.tvDoneExport).performClick()
        settle { exported != null }
        assertEquals(true, exported)
        // The images are looked for in any folder under DCIM in the gallery folder.
        val images = File(gallery, Environment.DIRECTORY_DCIM).walk().filter { it.isFile }.toList()
        assertEquals(3, images.size)
        // Each is a JPEG, as its name and type say.
        assertEquals(List(3) { listOf(0xFF, 0xD8) }, images.map { it.readBytes().take(2).map { b -> b.toInt() and 0xFF } })
    }
}
