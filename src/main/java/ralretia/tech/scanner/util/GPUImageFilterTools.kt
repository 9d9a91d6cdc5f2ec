/*
 * Maps a 0-100 value linearly onto each filter type's own range and sets it; filters of any other
 * type are left as they are.
 */
package ralretia.tech.scanner.util

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter

object GPUImageFilterTools {
    /**
     * Sets a filter from a page's 0-100 setting: 50 leaves brightness, contrast, saturation and
     * exposure unchanged, and 0 adds no sharpening.
     */
    class FilterAdjuster(private val filter: GPUImageFilter) {
        fun adjust(percentage: Int) {
            when (filter) {
                is GPUImageBrightnessFilter -> filter.setBrightness(range(percentage, -0.5f, 0.5f))
                is GPUImageContrastFilter -> filter.setContrast(range(percentage, 0.5f, 1.5f))
                is GPUImageSaturationFilter -> filter.setSaturation(range(percentage, 0f, 2f))
                is GPUImageExposureFilter -> filter.setExposure(range(percentage, -1f, 1f))
                is GPUImageSharpenFilter -> filter.setSharpness(range(percentage, 0f, 4f))
            }
        }

        /**
         * start at 0, end at 100. Example: contrast at 25 gives 1.0 * 25 / 100 + 0.5 = 0.75.
         * Values outside 0-100 go beyond the range unchecked.
         */
        private fun range(percentage: Int, start: Float, end: Float): Float =
            (end - start) * percentage / 100f + start
    }
}
