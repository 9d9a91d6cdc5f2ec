/*
 * Tests getScannedBitmap, which takes a page, the width and height of the frame its corner points
 * are given in, eight corner coordinates or null, and a turn in degrees. The frame here is twice
 * the page's size, so the test expects corners (40, 20) to (360, 180) to land on (20, 10) to (180,
 * 90). That cuts out the 160 x 80 blue rectangle.
 */
package ralretia.tech.scanner.processor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScannedBitmapTest {
    /** A 200 x 100 red image with a blue rectangle from (20, 10) to (180, 90). */
    private fun page() = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.RED)
        Canvas(this).drawRect(20f, 10f, 180f, 90f, Paint().apply { color = Color.BLUE })
    }

    // Corners of the blue rectangle in a 400 x 200 frame: x of TL, TR, BL, BR, then their y.
    private val corners = floatArrayOf(40f, 360f, 40f, 360f, 20f, 20f, 180f, 180f)

    @Test
    fun cropsTheQuadrilateralFromTheFrameOntoTheBitmapAndTurnsIt() {
        val crop = getScannedBitmap(page(), 400, 200, corners, 0)
        assertEquals(160 to 80, crop.width to crop.height)
        assertEquals(Color.BLUE, crop.getPixel(5, 5))
        assertEquals(Color.BLUE, crop.getPixel(154, 74))

        val turned = getScannedBitmap(page(), 400, 200, corners, 90)
        assertEquals(80 to 160, turned.width to turned.height)
    }

    @Test
    fun withoutPointsTheWholeImageIsKept() {
        // Red surrounds the rectangle on all sides, so pixel (2, 2) is red after a 180 turn as
        // well.
        val whole = getScannedBitmap(page(), 400, 200, null, 180)
        assertEquals(200 to 100, whole.width to whole.height)
        assertEquals(Color.RED, whole.getPixel(2, 2))
    }
}
