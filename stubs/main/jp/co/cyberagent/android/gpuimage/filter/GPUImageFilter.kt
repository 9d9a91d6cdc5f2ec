// Stand-in for GPUImage's filters (the host has no OpenGL): each filter runs its shader's formula on
// the pixels in plain code, with the library's parameters, defaults and ranges.
package jp.co.cyberagent.android.gpuimage.filter

import kotlin.math.pow

/** The identity filter; [render] takes ARGB pixels, [width] to a row, and changes them in place. */
open class GPUImageFilter {
    internal open fun render(pixels: IntArray, width: Int) {}

    /**
     * Runs [shader] on each pixel's red, green and blue (0..1); its output is clamped and stored
     * in 8 bits, as a filter's render target does.
     */
    internal fun shade(pixels: IntArray, shader: (FloatArray) -> Unit) {
        val rgb = FloatArray(3)
        for (i in pixels.indices) {
            val pixel = pixels[i]
            for (c in 0..2) rgb[c] = (pixel shr (16 - 8 * c) and 0xff) / 255f
            shader(rgb)
            var out = pixel and 0xff000000.toInt()
            for (c in 0..2) out = out or ((rgb[c].coerceIn(0f, 1f) * 255f + 0.5f).toInt() shl (16 - 8 * c))
            pixels[i] = out
        }
    }
}

/** Renders its filters one after another, in the order they were added. */
open class GPUImageFilterGroup : GPUImageFilter() {
    private val filters = mutableListOf<GPUImageFilter>()

    fun addFilter(aFilter: GPUImageFilter) {
        filters.add(aFilter)
    }

    override fun render(pixels: IntArray, width: Int) = filters.forEach { it.render(pixels, width) }
}

/** Adds brightness (-1..1, 0 leaves the image) to each channel. */
class GPUImageBrightnessFilter(private var brightness: Float = 0f) : GPUImageFilter() {
    fun setBrightness(brightness: Float) {
        this.brightness = brightness
    }

    override fun render(pixels: IntArray, width: Int) = shade(pixels) { rgb ->
        for (c in 0..2) rgb[c] += brightness
    }
}

/** Scales each channel's distance from mid-grey by contrast (0..4, 1 leaves the image). */
class GPUImageContrastFilter(private var contrast: Float = 1.2f) : GPUImageFilter() {
    fun setContrast(contrast: Float) {
        this.contrast = contrast
    }

    override fun render(pixels: IntArray, width: Int) = shade(pixels) { rgb ->
        for (c in 0..2) rgb[c] = (rgb[c] - 0.5f) * contrast + 0.5f
    }
}

/** Mixes from the pixel's luminance (0) to its colour (1) and beyond (up to 2). */
class GPUImageSaturationFilter(private var saturation: Float = 1f) : GPUImageFilter() {
    fun setSaturation(saturation: Float) {
        this.saturation = saturation
    }

    override fun render(pixels: IntArray, width: Int) = shade(pixels) { rgb ->
        val luminance = rgb[0] * 0.2125f + rgb[1] * 0.7154f + rgb[2] * 0.0721f
        for (c in 0..2) rgb[c] = luminance + (rgb[c] - luminance) * saturation
    }
}

/** Multiplies each channel by 2 to the power of exposure (-10..10, 0 leaves the image). */
class GPUImageExposureFilter(private var exposure: Float = 1f) : GPUImageFilter() {
    fun setExposure(exposure: Float) {
        this.exposure = exposure
    }

    override fun render(pixels: IntArray, width: Int) {
        val factor = 2f.pow(exposure)
        shade(pixels) { rgb -> for (c in 0..2) rgb[c] *= factor }
    }
}

/**
 * Sharpness (-4..4, 0 leaves the image): each pixel times 1 + 4 * sharpness, less sharpness times
 * its four neighbours (the edge pixel stands in for a neighbour outside the image).
 */
class GPUImageSharpenFilter(private var sharpness: Float = 0f) : GPUImageFilter() {
    fun setSharpness(sharpness: Float) {
        this.sharpness = sharpness
    }

    override fun render(pixels: IntArray, width: Int) {
        val source = pixels.copyOf()
        val height = pixels.size / width
        var i = 0
        shade(pixels) { rgb ->
            val x = i % width
            val y = i / width
            val neighbours = intArrayOf(
                source[y * width + maxOf(x - 1, 0)], source[y * width + minOf(x + 1, width - 1)],
                source[maxOf(y - 1, 0) * width + x], source[minOf(y + 1, height - 1) * width + x]
            )
            for (c in 0..2) {
                val edges = neighbours.sumOf { it shr (16 - 8 * c) and 0xff } / 255f
                rgb[c] = rgb[c] * (1 + 4 * sharpness) - edges * sharpness
            }
            i++
        }
    }
}
