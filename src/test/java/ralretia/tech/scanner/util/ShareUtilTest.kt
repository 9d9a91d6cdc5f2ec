package ralretia.tech.scanner.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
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

    private fun pdfPages(path: String) = PdfReader(path).run { numberOfPages.also { close() } }

    @Test
    fun sharingPagesAsPdfWritesOnePdfPagePerPageImage() {
        with(DialogUtil) { activity.showDialogShare(pages, listOf(), activity) {} }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<RadioButton>(R.id.rbPdf).performClick()
        val targets = dialog.findViewById<RecyclerView>(R.id.recyclerViewShare)
        targets.measure(0, 0)
        targets.layout(0, 0, 1000, 1000)
        val gmail = (0 until targets.childCount).map { targets.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvShare).text == "Gmail" }
        gmail.performClick()

        var sent: Intent? = null
        settle { shadowOf(activity).nextStartedActivity?.also { sent = it } != null }
        assertEquals(Intent.ACTION_SEND, sent!!.action)
        assertEquals("com.google.android.gm", sent!!.`package`)
        val uri = sent!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val pdf = File(ShareUtil.getShareDirectory(activity), uri.lastPathSegment!!)
        assertEquals(3, pdfPages(pdf.path))
    }

    @Test
    fun exportWritesAPdfOrTheImages() {
        var pdfPath: String? = null
        with(DialogUtil) {
            activity.showDialogExport(pages, ArrayList(pages.map { it.linkImg }), {}) { _, path -> pdfPath = path }
        }
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<RadioButton>(R.id.rbPdfEx).performClick()
        dialog.findViewById<TextView>(R.id.tvDoneExport).performClick()
        settle { pdfPath != null }
        assertEquals(3, pdfPages(pdfPath!!))

        val gallery = File(store.context.cacheDir, "gallery").apply { mkdirs() }
        System.setProperty("scanner.media.dir", gallery.path)
        MediaStoreProvider.register()
        var exported: Boolean? = null
        with(DialogUtil) {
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
        assertEquals(3, gallery.walk().count { it.isFile })
    }
}
