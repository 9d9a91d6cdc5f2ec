/*
 * Builds filtered images of a scanned page. getPageFilter turns a filter id into a Page holding
 * that filter's five preset values, and getImageBitmap loads the page's original, passes it to
 * getScannedBitmap, then renders it through GPUImage filters set from those values. Loading and
 * rendering block the calling thread; the adapter runs them on Dispatchers.Default.
 */
package ralretia.tech.scanner.framework.presentation.filter

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import com.zomato.photofilters.FilterPack
import java.io.File
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import ralretia.tech.scanner.business.data.Filter
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.processor.getScannedBitmap
import ralretia.tech.scanner.util.GPUImageFilterTools

object FilterUtils {
    /**
     * Works on currentPage.copy(): it sets the id, resets all five values, then overrides only
     * what the filter changes. For example, LOW_LIGHT gives brightness 0, sharpness 17 and
     * exposure 25, with contrast and saturation left at 50, while an unmatched id keeps every
     * default.
     */
    fun getPageFilter(currentPage: Page, filter: Int): Page {
        val page = currentPage.copy()
        page.filter = filter
        resetValue(page)
        when (page.filter) {
            Filter.MAGIC_COLOR -> {
                page.sharpness = 30
            }
            Filter.MAGIC_COLOR_2 -> {
                page.brightness = 100
                page.contrast = 40
                page.saturation = 0
                page.sharpness = 90
                page.exposure = 70
            }
            Filter.LOW_LIGHT -> {
                page.brightness = 0
                page.sharpness = 17
                page.exposure = 25
            }
            Filter.LIGHTER -> {
                page.brightness = 100
                page.saturation = 20
                page.sharpness = 20
                page.exposure = 47
            }
        }
        return page
    }

    /**
     * Without this reset, any value the new filter does not set would carry over from the page's
     * previous filter.
     */
    private fun resetValue(page: Page) {
        page.sharpness = 0
        page.brightness = 50
        page.contrast = 50
        page.saturation = 50
        page.exposure = 50
    }

    /**
     * Both magic color filters share Metropolis, LOW_LIGHT gets Cruz, and every other id, LIGHTER
     * included, returns null.
     */
    fun getFilterLib(context: Context, filter: Int): com.zomato.photofilters.imageprocessors.Filter? {
        var lib: com.zomato.photofilters.imageprocessors.Filter? = null
        when (filter) {
            Filter.MAGIC_COLOR, Filter.MAGIC_COLOR_2 -> {
                lib = FilterPack.getMetropolis(context)
            }
            Filter.LOW_LIGHT -> {
                lib = FilterPack.getCruzFilter(context)
            }
        }
        return lib
    }

    fun getImageBitmap(page: Page, context: Context, width: Int, height: Int): Bitmap? {
        // A missing original yields null rather than a load failure, so callers must accept a null
        // bitmap.
        if (!File(page.linkImgOrigin).exists()) {
            return null
        }
        // The original is decoded at the requested size, then given the page's stored image size,
        // points and rotation.
        val bitmap = getScannedBitmap(
            getBitmap(page.linkImgOrigin, context,width, height),
            page.widthImg,
            page.heightImg,
            page.point.toFloatArray(),
            page.rotate
        )

        val brightnessFilter = GPUImageBrightnessFilter()
        val saturationFilter = GPUImageSaturationFilter()
        val contrastFilter = GPUImageContrastFilter()
        val sharpenFilter = GPUImageSharpenFilter()
        val exposureFilter = GPUImageExposureFilter()

        val filterGroup = GPUImageFilterGroup()
        // Each adjuster gets its own filter, so the order of these calls does not change the
        // result.
        GPUImageFilterTools.FilterAdjuster(contrastFilter).adjust(page.contrast)
        GPUImageFilterTools.FilterAdjuster(brightnessFilter).adjust(page.brightness)
        GPUImageFilterTools.FilterAdjuster(saturationFilter).adjust(page.saturation)
        GPUImageFilterTools.FilterAdjuster(exposureFilter).adjust(page.exposure)
        GPUImageFilterTools.FilterAdjuster(sharpenFilter).adjust(page.sharpness)

        // The group runs filters in the order they are added, so reordering these lines changes
        // the output.
        filterGroup.addFilter(brightnessFilter)
        filterGroup.addFilter(contrastFilter)
        filterGroup.addFilter(saturationFilter)
        filterGroup.addFilter(sharpenFilter)
        filterGroup.addFilter(exposureFilter)
        val gpuImage = GPUImage(context)
        gpuImage.setImage(bitmap)
        gpuImage.setFilter(filterGroup)
        return gpuImage.bitmapWithFilterApplied
    }

    fun getBitmap(path: String, context: Context, width: Int, height: Int): Bitmap {
        val futureTarget: FutureTarget<Bitmap> =
            Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(
                    RequestOptions()
                        .override(width, height)
                )
                .submit()
        // get() blocks until Glide finishes and throws if the load fails, so this must run off the
        // main thread.
        return futureTarget.get()
    }
}
