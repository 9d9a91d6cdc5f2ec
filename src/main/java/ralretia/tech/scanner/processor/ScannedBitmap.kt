/*
 * Builds a perspective Matrix from the four scaled corners with setPolyToPoly and draws the source
 * through it onto a new ARGB_8888 bitmap sized from the corner distances. A second new bitmap is
 * made only when a rotation is needed. With no usable points and a rotation that is a multiple of
 * 360, the bitmap passed in is returned as it is.
 */
package ralretia.tech.scanner.processor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Crops a page out of bitmap: points holds the four corners (top-left, top-right, bottom-left,
 * bottom-right) as four x values then four y values, in a widthImg x heightImg frame (the bitmap's
 * own frame when either is 0). The quadrilateral is warped to an upright rectangle, then turned by
 * rotate degrees. Without points the whole image is kept.
 */
fun getScannedBitmap(bitmap: Bitmap, widthImg: Int, heightImg: Int, points: FloatArray?, rotate: Int): Bitmap {
    var page = bitmap
    // Any other size of points, including null or empty, skips the crop.
    if (points != null && points.size == 8) {
        // Example: points in a 1000 x 750 frame on a 2000 x 1500 bitmap scale by 2 on both axes.
        val scaleX = if (widthImg > 0 && heightImg > 0) bitmap.width.toFloat() / widthImg else 1f
        val scaleY = if (widthImg > 0 && heightImg > 0) bitmap.height.toFloat() / heightImg else 1f
        val x = FloatArray(4) { points[it] * scaleX }
        val y = FloatArray(4) { points[it + 4] * scaleY }
        // The longer of the top and bottom edges gives the width, and the longer of the left and
        // right edges gives the height. Corners (0,0), (300,0), (0,400), (300,400) give 300 x 400.
        // Each is at least 1, so createBitmap never gets a zero size.
        val width = max(hypot(x[1] - x[0], y[1] - y[0]), hypot(x[3] - x[2], y[3] - y[2])).roundToInt().coerceAtLeast(1)
        val height = max(hypot(x[2] - x[0], y[2] - y[0]), hypot(x[3] - x[1], y[3] - y[1])).roundToInt().coerceAtLeast(1)
        // Reordered to go round the shape as TL, TR, BR, BL, pairing each source corner with the
        // dst corner in the same order.
        val src = floatArrayOf(x[0], y[0], x[1], y[1], x[3], y[3], x[2], y[2])
        val dst = floatArrayOf(0f, 0f, width.toFloat(), 0f, width.toFloat(), height.toFloat(), 0f, height.toFloat())
        val matrix = Matrix()
        matrix.setPolyToPoly(src, 0, dst, 0, 4)
        page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(page).drawBitmap(bitmap, matrix, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
    }
    // 0, 360 and -360 skip the rotation; -90 and 270 both turn the page the same way.
    if (rotate % 360 != 0) {
        val matrix = Matrix()
        matrix.postRotate(rotate.toFloat())
        // With filter true the rotated pixels are smoothed, and an angle that is not a multiple of
        // 90 makes the bitmap grow to hold the turned page.
        page = Bitmap.createBitmap(page, 0, 0, page.width, page.height, matrix, true)
    }
    return page
}
