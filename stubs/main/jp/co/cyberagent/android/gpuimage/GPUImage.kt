// Stand-in for GPUImage's renderer and view (the host has no OpenGL): the filters run on the
// bitmap's pixels in plain code (see filter/GPUImageFilter.kt).
package jp.co.cyberagent.android.gpuimage

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import kotlin.math.roundToInt

class GPUImage(@Suppress("UNUSED_PARAMETER") context: Context?) {
    internal var image: Bitmap? = null
    private var filter = GPUImageFilter()

    fun setImage(bitmap: Bitmap?) {
        image = bitmap
    }

    fun setFilter(filter: GPUImageFilter) {
        this.filter = filter
    }

    /** A new bitmap: the image as the filter renders it. */
    val bitmapWithFilterApplied: Bitmap
        get() {
            val result = image!!.copy(Bitmap.Config.ARGB_8888, true)
            val pixels = IntArray(result.width * result.height)
            result.getPixels(pixels, 0, result.width, 0, 0, result.width, result.height)
            filter.render(pixels, result.width)
            result.setPixels(pixels, 0, result.width, 0, 0, result.width, result.height)
            return result
        }
}

/** Shows its image as its filter renders it, sized to the ratio (width over height) it is given. */
class GPUImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val gpuImage = GPUImage(context)
    private val surface = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private var ratio = 0f

    init {
        addView(surface, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio == 0f) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val (newWidth, newHeight) =
            if (width / ratio < height) width to (width / ratio).roundToInt()
            else (height * ratio).roundToInt() to height
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY)
        )
    }

    /** Sizes the view to this ratio and drops the image until the next setImage. */
    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
        gpuImage.image = null
        surface.setImageDrawable(null)
    }

    fun setFilter(filter: GPUImageFilter) {
        gpuImage.setFilter(filter)
        requestRender()
    }

    fun setImage(bitmap: Bitmap) {
        gpuImage.setImage(bitmap)
        requestRender()
    }

    /** Renders the image again with the filter's current values. */
    fun requestRender() {
        if (gpuImage.image != null) surface.setImageBitmap(gpuImage.bitmapWithFilterApplied)
    }
}
