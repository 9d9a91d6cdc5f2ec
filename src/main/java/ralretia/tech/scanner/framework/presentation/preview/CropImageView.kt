/*
 * Draws a bitmap fitted and centred in the view, with the crop outline and corner handles on top,
 * and lets the user drag one corner at a time. Corners are stored in image coordinates. scale,
 * left and top convert them to view pixels for drawing and back again for touch, so all geometry
 * goes through those helpers. setImage sets the frame and corners, and onPointsChanged receives
 * all eight values when a drag ends.
 */
package ralretia.tech.scanner.framework.presentation.preview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import ralretia.tech.scanner.R

/**
 * A page image with its four crop corners as handles to drag. The corners are kept as Page.point
 * keeps them: the x of top-left, top-right, bottom-left and bottom-right, then their y, in the
 * widthImg x heightImg frame of the original image. The image is fitted in the view, also when the
 * view is turned a quarter (rotation 90 or 270).
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var bitmap: Bitmap? = null
    /**
     * Starting at 1 keeps scale from dividing by zero before setImage, which also never sets less
     * than 1.
     */
    private var frameWidth = 1f
    private var frameHeight = 1f
    /**
     * Indexes 0 to 3 hold the corners' x and 4 to 7 their y, so corner c has its y at c + 4.
     */
    private val point = FloatArray(8)
    /**
     * The index of the corner being dragged, or -1 when none is.
     */
    private var dragged = -1
    private val handleRadius = 12 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.color_blue)
        strokeWidth = 2 * resources.displayMetrics.density
    }

    /** Told the corners at the end of each drag. */
    var onPointsChanged: ((List<Float>) -> Unit)? = null

    fun setImage(bitmap: Bitmap?, widthImg: Int, heightImg: Int, point: List<Float>) {
        this.bitmap = bitmap
        frameWidth = widthImg.coerceAtLeast(1).toFloat()
        frameHeight = heightImg.coerceAtLeast(1).toFloat()
        // Only the first 8 values are copied. A shorter list leaves the remaining slots as they
        // were.
        point.take(8).forEachIndexed { index, value -> this.point[index] = value }
        invalidate()
    }

    /**
     * Upright or upside down, the image is fitted to both sides. Turned a quarter, the view's
     * width shows the image's height, so the view's smaller side is set against the image's larger
     * side. Example: a 1000x500 view and a 2000x1000 image give min(0.5, 0.5) = 0.5 at rotation 0,
     * and 500 / 2000 = 0.25 at 90.
     */
    private fun scale(): Float =
        if (rotation.roundToInt() % 180 == 0) min(width / frameWidth, height / frameHeight)
        else min(width, height) / max(frameWidth, frameHeight)

    /**
     * Centres the scaled image. Example: a view 1000 wide and an image 2000 wide at scale 0.25
     * give (1000 - 500) / 2 = 250.
     */
    private fun left() = (width - frameWidth * scale()) / 2
    private fun top() = (height - frameHeight * scale()) / 2
    /**
     * From image to view: the corner's image x, scaled, is added to the left margin.
     */
    private fun x(corner: Int) = left() + point[corner] * scale()
    private fun y(corner: Int) = top() + point[corner + 4] * scale()

    override fun onDraw(canvas: Canvas) {
        bitmap?.let {
            // The bitmap is stretched into the fitted frame whatever its own pixel size, so it
            // lines up with corners given in widthImg x heightImg.
            canvas.drawBitmap(it, null, RectF(left(), top(), left() + frameWidth * scale(), top() + frameHeight * scale()), null)
        }
        // The outline runs top-left, top-right, bottom-right, bottom-left.
        for ((from, to) in listOf(0 to 1, 1 to 3, 3 to 2, 2 to 0)) {
            canvas.drawLine(x(from), y(from), x(to), y(to), paint)
        }
        for (corner in 0..3) canvas.drawCircle(x(corner), y(corner), handleRadius, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The nearest corner is taken only if it lies within three handle radii. A touch
                // far from every corner returns false, so the rest of that gesture is not
                // delivered here.
                dragged = (0..3).minByOrNull { hypot(x(it) - event.x, y(it) - event.y) }
                    ?.takeIf { hypot(x(it) - event.x, y(it) - event.y) < 3 * handleRadius } ?: -1
                return dragged >= 0
            }
            MotionEvent.ACTION_MOVE -> if (dragged >= 0) {
                // The reverse of x() and y(): the touch goes back to image coordinates and is
                // clamped inside the frame. Example: a touch at x 300 with left 250 and scale 0.25
                // gives (300 - 250) / 0.25 = 200.
                point[dragged] = ((event.x - left()) / scale()).coerceIn(0f, frameWidth - 1)
                point[dragged + 4] = ((event.y - top()) / scale()).coerceIn(0f, frameHeight - 1)
                invalidate()
            }
            // Listeners hear only the final position, not each move, and a cancelled drag reports
            // as well.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragged >= 0) {
                dragged = -1
                // A copy goes out, so the listener can keep it while later drags change this
                // array.
                onPointsChanged?.invoke(point.toList())
            }
        }
        return true
    }
}
