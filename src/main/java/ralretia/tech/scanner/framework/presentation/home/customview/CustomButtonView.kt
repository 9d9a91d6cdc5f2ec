/*
 * A draggable button drawn from one bitmap, scaled into a square buttonSize pixels wide and
 * centred on a movable point. onLayout places that point near the bottom-left corner whenever the
 * layout changes. onTouchEvent takes a gesture only when the press lands inside the square. After
 * 80ms it moves the centre by each drag step, keeps it inside the view and redraws. A release
 * before 150ms with at most 30px of drift calls listenerClickButton.
 */
package ralretia.tech.scanner.framework.presentation.home.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import ralretia.tech.scanner.R
import ralretia.tech.scanner.util.SizeUtils
import kotlin.math.abs

class CustomButtonView : View {

    private var bitmap: Bitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.btn_no_ads)
    private var rectSrc = Rect()
    private var rectDst = RectF()
    /**
     * Centre of the drawn square, in view pixels.
     */
    private var positionBitmapX = 0f
    private var positionBitmapY = 0f

    var listenerClickButton: ListenerClickButton? = null
    /**
     * Last touch point, which is advanced on each accepted move so that the next delta is relative
     * to it.
     */
    var onDownX: Float = 0F
    var onDownY: Float = 0F
    /**
     * Fixed press point, used only to measure drift for click detection.
     */
    var onDownXClick: Float = 0F
    var onDownYClick: Float = 0F
    /**
     * Set on an accepted press and cleared once drift passes 30px.
     */
    var checkOnClick = false

    constructor(context: Context?) : super(context) {
        // The whole bitmap is the source and is scaled into the buttonSize square.
        rectSrc.set(0, 0, bitmap.width, bitmap.height)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        rectSrc.set(0, 0, bitmap.width, bitmap.height)
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        rectSrc.set(0, 0, bitmap.width, bitmap.height)
    }

    /**
     * Side of the square in pixels, 85dp converted for the screen density.
     */
    private val buttonSize =
        SizeUtils.convertDpToPixel(85f, context)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Centre sits 24dp from the left edge and 16dp above the bottom; buttonSize / 2 turns the edge
        // offset into a centre. A layout that moves or resizes nothing keeps a dragged position.
        if (changed) {
            positionBitmapX = SizeUtils.convertDpToPixel(24f, context) + buttonSize / 2
            positionBitmapY =
                this.height - SizeUtils.convertDpToPixel(16f, context) - buttonSize / 2
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // For example, a centre at (100, 200) with buttonSize 170 gives the rect (15, 115)–(185,
        // 285).
        rectDst.set(
            positionBitmapX - buttonSize / 2,
            positionBitmapY - buttonSize / 2,
            positionBitmapX + buttonSize / 2,
            positionBitmapY + buttonSize / 2
        )
        canvas?.drawBitmap(bitmap, rectSrc, rectDst, null)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            //down
            MotionEvent.ACTION_DOWN -> {
                // A miss falls through to return false, so the view declines this gesture and
                // receives none of its later events.
                if (checkTouchBitmap(event!!)) {
                    onDownX = event.x
                    onDownY = event.y
                    onDownXClick = event.x
                    onDownYClick = event.y
                    checkOnClick = true
                    return true
                }
            }
            //move
            MotionEvent.ACTION_MOVE -> {
                // Moves in the first 80ms are consumed without moving the button. onDownX still
                // holds the press point, so the first accepted move jumps by the whole distance
                // since the press.
                if (event!!.eventTime - event.downTime > 80) {
                    positionBitmapX += event.x - onDownX
                    positionBitmapY += event.y - onDownY
                    onDownX = event.x
                    onDownY = event.y
                    // The clamps keep the square fully visible. With width 1000 and buttonSize
                    // 170, X stays in 85..915.
                    if (positionBitmapX < buttonSize / 2) {
                        positionBitmapX = buttonSize / 2
                    }
                    if (positionBitmapX > width - buttonSize / 2) {
                        positionBitmapX = width - buttonSize / 2
                    }
                    if (positionBitmapY < buttonSize / 2) {
                        positionBitmapY = buttonSize / 2
                    }
                    if (positionBitmapY > height - buttonSize / 2) {
                        positionBitmapY = height - buttonSize / 2
                    }
                    if (abs(event.x - onDownXClick) > 30 || abs(event.y - onDownYClick) > 30) {
                        checkOnClick = false
                    }
                }
                invalidate()
                return true
            }
            //up
            MotionEvent.ACTION_UP -> {
                // Only a quick release counts as a click, even when the finger never drifted.
                if (event!!.eventTime - event.downTime < 150 && checkOnClick) {
                    Log.e("TAG", "onTouchEvent: onclick")
                    listenerClickButton?.onClick()
                }
                return true
            }
        }
        return false
    }

    private fun checkTouchBitmap(event: MotionEvent): Boolean {
        // The bounds are strict, so a touch exactly on an edge misses.
        return (positionBitmapX - buttonSize / 2 < event.x && event.x < positionBitmapX + buttonSize / 2
                && positionBitmapY - buttonSize / 2 < event.y && event.y < positionBitmapY + buttonSize / 2)
    }

    interface ListenerClickButton {
        fun onClick()
    }
}
