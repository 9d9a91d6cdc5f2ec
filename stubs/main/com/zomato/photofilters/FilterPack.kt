// Stand-in for the photofilters library's filter pack (its native image processor can't be had):
// each filter is a colour matrix that imageprocessors.Filter applies in plain code.
package com.zomato.photofilters

import android.content.Context
import android.graphics.ColorMatrix
import com.zomato.photofilters.imageprocessors.Filter

object FilterPack {
    /** Cool and crisp: more contrast, a little less colour, blue lifted. */
    @JvmStatic
    fun getMetropolis(@Suppress("UNUSED_PARAMETER") context: Context?): Filter =
        Filter(contrast(1.3f).apply {
            postConcat(ColorMatrix().apply { setSaturation(0.8f) })
            postConcat(ColorMatrix().apply { setScale(0.95f, 1f, 1.1f, 1f) })
        })

    /** Brighter and warm, for pages shot in low light. */
    @JvmStatic
    fun getCruzFilter(@Suppress("UNUSED_PARAMETER") context: Context?): Filter =
        Filter(contrast(1.1f).apply {
            postConcat(ColorMatrix(floatArrayOf(1f, 0f, 0f, 0f, 40f, 0f, 1f, 0f, 0f, 30f, 0f, 0f, 1f, 0f, 15f, 0f, 0f, 0f, 1f, 0f)))
        })

    /** Scales each channel's distance from mid-grey (128) by [scale]. */
    private fun contrast(scale: Float): ColorMatrix {
        val offset = 128f * (1f - scale)
        return ColorMatrix(
            floatArrayOf(scale, 0f, 0f, 0f, offset, 0f, scale, 0f, 0f, offset, 0f, 0f, scale, 0f, offset, 0f, 0f, 0f, 1f, 0f)
        )
    }
}
