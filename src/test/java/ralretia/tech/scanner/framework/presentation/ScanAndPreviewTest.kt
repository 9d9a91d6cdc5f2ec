/*
 * Shows the scan screen and the preview screen in a ScreenHost and follows each one until it
 * navigates on, reading the arguments it sent from the host's recorded navigations. The scan test
 * takes shots in single and batch mode. The preview test rotates, crops, retakes and deletes pages
 * before moving on to Filter.
 */
package ralretia.tech.scanner.framework.presentation

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ralretia.tech.scanner.R
import ralretia.tech.scanner.framework.presentation.filter.FilterFragmentArgs
import ralretia.tech.scanner.framework.presentation.preview.PreviewFragment
import ralretia.tech.scanner.framework.presentation.preview.PreviewFragmentArgs
import ralretia.tech.scanner.framework.presentation.scan.ScanFragment
import ralretia.tech.scanner.framework.presentation.scan.ScanFragmentArgs

/** The camera scan and the preview, each shown in a host, as far as the screen they open. */
@RunWith(RobolectricTestRunner::class)
class ScanAndPreviewTest {
    private val host = ScreenHost()

    /**
     * Fails unless the latest recorded navigation went to destination, and returns the arguments
     * sent with it.
     */
    private fun lastSent(destination: Int) = host.sent.last().also { assertEquals(destination, it.first) }.second!!

    @Test
    fun aShotGoesToPreviewAloneOrWithTheBatchLessWhatPreviewDeleted() {
        // Waiting for scan.camera makes sure the camera is bound before any shot is taken.
        val scan = ScanFragment(host.prefUtil)
        host.show(scan, R.id.scanFragment, ScanFragmentArgs(true, 7).toBundle())
        host.settle { scan.camera != null }

        // One page: the shot, the stand-in camera's grey frame, goes to Preview at once.
        scan.updateCameraUi()
        host.settle { host.sent.last().first == R.id.previewFragment }
        val single = PreviewFragmentArgs.fromBundle(lastSent(R.id.previewFragment))
        // The Preview arguments keep the scan's origin, true and 7, and carry scanMode 1 for a
        // single shot.
        assertEquals(listOf(true, 7, 1), listOf(single.isFromFolder, single.idFileOrFolder, single.scanMode))
        val shot = BitmapFactory.decodeFile(single.listPath.single())
        assertEquals(listOf(1080, 1440), listOf(shot.width, shot.height))
        // The centre pixel's red channel may differ from grey's by up to 3 levels, so small shifts
        // in the stored image still pass.
        assertEquals(Color.red(Color.GRAY).toFloat(), Color.red(shot.getPixel(540, 720)).toFloat(), 3f)

        // A batch gathers until Next; a page deleted in Preview leaves the batch.
        host.back()
        scan.requireView().findViewById<TextView>(R.id.tvBatchScan).performClick()
        scan.updateCameraUi()
        // Each shot is added to listPath asynchronously, so each count is awaited before the next
        // shot.
        host.settle { scan.listPath.size == 1 }
        scan.updateCameraUi()
        host.settle { scan.listPath.size == 2 }
        val kept = scan.listPath[1]
        scan.commonViewModel.setListPathScanAndPreviewDeleted(listOf(scan.listPath[0]))
        // One idle lets the scan screen observe the deleted list before Next is pressed.
        host.settle { true }
        scan.requireView().findViewById<TextView>(R.id.tvNextScan).performClick()
        val batch = PreviewFragmentArgs.fromBundle(lastSent(R.id.previewFragment))
        assertEquals(2, batch.scanMode)
        // Only the shot that Preview did not delete remains, and scanMode 2 marks a batch.
        assertArrayEquals(arrayOf(kept), batch.listPath)
    }

    @Test
    fun previewHandsFilterThePagesWithTheirCornersAndTurnAfterARetakeAndADelete() {
        val store = host.store
        val paths = arrayOf(store.image(Color.RED), store.image(Color.GREEN), store.image(Color.BLUE))
        val preview = PreviewFragment(host.glide)
        host.show(preview, R.id.previewFragment, PreviewFragmentArgs(false, 3, 3, paths).toBundle())
        // Every click is followed by a settle, so the screen's posted work and relayout are done
        // before the next step.
        fun click(id: Int) = preview.requireView().findViewById<TextView>(id).performClick().also { host.settle { true } }

        // Turned a quarter, the whole page fits the view; its top-left corner is dragged to the middle.
        click(R.id.tvRotatePreview)
        val crop = preview.requireView().findViewById<View>(R.id.cropViewPreview)
        // scale maps image pixels to view pixels, with the page's 40-pixel side fitted to the
        // view's shorter side. The down event starts at the top-left of a 40x30 box at that scale,
        // centred in the view.
        val scale = minOf(crop.width, crop.height) / 40f
        fun touch(action: Int, x: Float, y: Float) = crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, (crop.width - 40 * scale) / 2, (crop.height - 30 * scale) / 2)
        touch(MotionEvent.ACTION_MOVE, crop.width / 2f, crop.height / 2f)
        touch(MotionEvent.ACTION_UP, crop.width / 2f, crop.height / 2f)
        click(R.id.tvNextPagePreview)
        click(R.id.tvRetakePreview)
        lastSent(R.id.reTakeScanFragment)
        host.back()
        // The retaken image, 60x50, is written straight to storage and its path is handed to the
        // preview through setRetake. The wait ends once retakePath reads null again.
        val retaken = File(store.storage.addImage(Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888), 90)!!)
        preview.commonViewModel.setRetake(retaken.path)
        host.settle { preview.commonViewModel.retakePath.value == null }

        click(R.id.tvNextPagePreview)
        click(R.id.tvDeletePreview)
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(R.id.tvDelete).performClick()
        host.settle { true }
        // Preview reports the deleted third path through the shared ViewModel, the list that the
        // scan test uses to drop pages from its batch.
        assertEquals(listOf(paths[2]), preview.commonViewModel.listPathScanAndPreviewDeleted.value)

        click(R.id.tvNextPreview)
        val filter = FilterFragmentArgs.fromBundle(lastSent(R.id.filterFragment))
        assertEquals(listOf(false, 3, 3), listOf(filter.isFromFolder, filter.idFileOrFolder, filter.scanMode))
        assertEquals(listOf(paths[0], retaken.path), filter.listPage.map { it.linkImgOrigin })
        // The first page keeps its quarter turn as 90, while the retaken page starts at 0.
        assertEquals(listOf(90, 0), filter.listPage.map { it.rotate })
        // A page starts cropped at its image's corners (TL, TR, BL, BR: x's then y's).
        assertEquals(listOf(20f, 39f, 0f, 39f, 15f, 0f, 29f, 29f), filter.listPage[0].point.map { Math.round(it).toFloat() })
        // An untouched page's corners lie at 0 and at width-1 or height-1: for 60x50 the x's are
        // 0, 59, 0, 59 and the y's are 0, 0, 49, 49.
        assertEquals(listOf(0f, 59f, 0f, 59f, 0f, 0f, 49f, 49f), filter.listPage[1].point)
        assertEquals(listOf(40, 30, 60, 50), filter.listPage.flatMap { listOf(it.widthImg, it.heightImg) })
    }
}
