/*
 * Shows one scanned page in a GPUImageView and keeps its on-screen adjustments in step with the
 * page's values and with edits broadcast through the activity-scoped FilterViewModel. The bitmap
 * comes from the SoftReference handed in by newInstance. When that is empty, Glide loads the
 * page's original image instead, getScannedBitmap crops it on a background coroutine, and the
 * result is cached in cropBitmap. Brightness, contrast, saturation, sharpness and exposure are
 * read from the Page into five GPU filters held in one group. updateValueFilter must run before
 * setGpuFilter or requestRender for new values to appear. Each bitmap shown by setImage is also
 * sent to the Callback as a mutable copy.
 */
package ralretia.tech.scanner.framework.presentation.filter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zomato.photofilters.imageprocessors.Filter
import java.lang.ref.SoftReference
import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.framework.presentation.filter.viewmodel.FilterViewModel
import ralretia.tech.scanner.processor.getScannedBitmap
import ralretia.tech.scanner.util.GPUImageFilterTools

class ChildFilterFragment : BaseFragmentFilter(ralretia.tech.scanner.R.layout.fragment_chide_filter) {

    var page: Page? = null
    /**
     * Index matched against FilterData.position to decide whether a broadcast edit targets this
     * page.
     */
    var position = 0
    private var filter: Filter? = null
    /**
     * Bitmap supplied at creation; if onViewCreated finds it still held, it is shown directly and
     * no Glide load starts.
     */
    var weakBitmap: SoftReference<Bitmap>? = null
    private val viewModel: FilterViewModel by activityViewModels()


    internal var callback: Callback? = null

    /**
     * One filter per Page adjustment value; updateValueFilter changes their settings in place and
     * imageFilterGroup shares them with the view.
     */
    private val brightnessFilter = GPUImageBrightnessFilter()
    private val saturationFilter = GPUImageSaturationFilter()
    private val contrastFilter = GPUImageContrastFilter()
    private val sharpenFilter = GPUImageSharpenFilter()
    private val exposeFilter = GPUImageExposureFilter()
    /**
     * Applies its filters in the order added in init: brightness, then contrast, saturation,
     * sharpen and exposure.
     */
    internal val imageFilterGroup = GPUImageFilterGroup()

    init {
        imageFilterGroup.addFilter(brightnessFilter)
        imageFilterGroup.addFilter(contrastFilter)
        imageFilterGroup.addFilter(saturationFilter)
        imageFilterGroup.addFilter(sharpenFilter)
        imageFilterGroup.addFilter(exposeFilter)
    }

    /**
     * Called by newInstance right after construction, before the view exists, so onViewCreated can
     * read page, position and the bitmap.
     */
    fun setProperties(page: Page, position: Int, weakBitmap: SoftReference<Bitmap>) {
        this.page = page
        this.position = position
        this.weakBitmap = weakBitmap
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter).setRatio(-1f)
        updateValueFilter()

        // Fast path: the bitmap passed at creation is still held, so it is shown as is, with no
        // crop and no callback; otherwise setFilter loads and crops the page's original image.
        if (weakBitmap?.get() != null) {
            Log.d("ChildFilterFragment", "onViewCreated:")
            weakBitmap?.let { weak ->
                weak.get()?.let { bitmap ->
                    updateValueFilter()

                    //Gpu
                    requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)
                        ?.setRatio(bitmap.width.toFloat() / bitmap.height)
                    requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)
                        ?.setImage(bitmap)
                    requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)
                        ?.setFilter(imageFilterGroup)
                    // The filters were just updated, so a render is requested to draw them.
                    requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)
                        ?.requestRender()
                }
            }
        } else {
            page?.let {
                setFilter(it)
            }
        }

    }

    override fun init(view: View) {

    }

    override fun screenName(): String? = null


    private var oldPage: Page? = null

    /**
     * Compares the adjustment values and filter of two pages.
     * return:
     * true: both pages are non-null and have the same values
     * false: a value differs or a page is null
     */
    private fun checkPageValue(old: Page?, page: Page?): Boolean = old != null
            && page != null
            && old.contrast == page.contrast
            && old.brightness == page.brightness
            && old.exposure == page.exposure
            && old.sharpness == page.sharpness
            && old.saturation == page.saturation
            && old.filter == page.filter


    /**
     * Only one handle is tracked: each assignment replaces the previous one.
     */
    private var job: Job? = null

    /**
     * Cached cropped page; being soft, the bitmap may be reclaimed under memory pressure, after
     * which setImage reloads and re-crops from the original.
     */
    internal var cropBitmap = SoftReference<Bitmap>(null)

    fun setImage() {
        job?.cancel()
        // An empty cache means the crop was never made or has been reclaimed.
        if (cropBitmap.get() == null) {
            Log.d("ChildFilterFragment", "setImage: 1 $position")

            // Glide decodes the original at the page's stored width and height.
            Glide.with(this).asBitmap()
                .load(page?.linkImgOrigin)
                .apply(
                    RequestOptions()
                        .override(page?.widthImg ?: 0, page?.heightImg ?: 0)
                )
                .into(object : CustomTarget<Bitmap>() {
                    // Glide delivers here on the main thread, so the crop is handed to a
                    // Default-dispatcher coroutine and only the view updates switch back to Main.
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        Log.d("ChildFilterFragment", "onResourceReady: 1 $position")

                        // This scope is not tied to the fragment's lifecycle, so the job is stored
                        // to be cancelled by the next setImage call or by onDestroyView.
                        job = CoroutineScope(Dispatchers.Default).launch {
                            (page ?: return@launch).let { page ->
                                val backgroundBitmap = if (page.point.size == 8)
                                    // Exactly eight point values select the cropped version,
                                    // passed with the page's rotate value; any other count shows
                                    // the loaded image uncropped.
                                    getScannedBitmap(
                                        resource,
                                        0,
                                        0,
                                        page.point.toFloatArray(),
                                        page.rotate
                                    )
                                else resource
                                // Cached before any drawing, so a later setImage takes the copy
                                // path even if this coroutine is cancelled while switching to
                                // Main.
                                cropBitmap = SoftReference(backgroundBitmap)

                                withContext(Dispatchers.Main) {
                                    Log.d("ChildFilterFragment", "onResourceReady: 2 $position")
                                }

                                withContext(Dispatchers.Main) {
                                    backgroundBitmap?.let { it ->
                                        Log.d("ChildFilterFragment", "onResourceReady: 4 $position")
                                        // The callback gets its own mutable ARGB_8888 copy, so
                                        // whatever the receiver does leaves the cached crop and
                                        // the bitmap given to the GPU view untouched.
                                        callback?.updateImage(it.copy(Bitmap.Config.ARGB_8888, true))

                                        // Values are refreshed from page before setGpuFilter so
                                        // the render uses the current adjustments.
                                        updateValueFilter()
                                        //Gpu
                                        setGpuFilter()
                                        // Ratio is width over height: a 1000×2000 crop gives 0.5.
                                        requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)
                                            ?.setRatio(it.width.toFloat() / it.height)
                                        requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)
                                            ?.setImage(it)
                                        requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)
                                            ?.setFilter(imageFilterGroup)
                                        requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)
                                            ?.requestRender()
                                        Log.d("ChildFilterFragment", "onResourceReady: 5 $position")
                                    }

                                }
                            }
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}

                })
        } else
            job = CoroutineScope(Dispatchers.Default).launch {
                // Cache hit: no reload or crop; the cached bitmap is copied off the main thread,
                // and that copy is what the GPU view shows.
                Log.d("ChildFilterFragment", "setImage: 2 $position")
                val bg = cropBitmap.get()?.copy(Bitmap.Config.ARGB_8888, true)
                withContext(Dispatchers.Main) {
                    bg?.let {
                        // A second copy goes to the callback, so the receiver and the GPU view
                        // never share a bitmap object.
                        callback?.updateImage(bg.copy(Bitmap.Config.ARGB_8888, true))
                        if (requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)?.rotation != bg.width
                                .toFloat() / bg.height
                        ) {
                            requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)
                                ?.setRatio(bg.width.toFloat() / bg.height)
                        }
                        requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)
                            ?.setImage(bg)
                        updateValueFilter()
                        //Gpu
                        setGpuFilter()
                        requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)
                            ?.setFilter(imageFilterGroup)
                        requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)
                            ?.requestRender()
                    }
                }
            }
    }

    /**
     * Reads the five adjustment values from page and hands each one to its filter's adjuster. When
     * page is null, the !! throws, the catch swallows it, and the filters keep their previous
     * settings.
     */
    internal fun updateValueFilter() {
        try {
            val page = page!!
            GPUImageFilterTools.FilterAdjuster(contrastFilter).adjust(page.contrast)
            GPUImageFilterTools.FilterAdjuster(brightnessFilter).adjust(page.brightness)
            GPUImageFilterTools.FilterAdjuster(saturationFilter).adjust(page.saturation)
            GPUImageFilterTools.FilterAdjuster(exposeFilter).adjust(page.exposure)
            GPUImageFilterTools.FilterAdjuster(sharpenFilter).adjust(page.sharpness)
        } catch (ex: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The coroutine scope is not lifecycle-bound, so any pending crop or copy is cancelled
        // with the view it draws into; onViewCreated starts it again.
        job?.cancel()
    }

    /**
     * Two streams: filterValue carries adjustment changes applied without reloading, while filter
     * carries a full page whose differences lead to a reload through setFilter.
     */
    override fun subscribeObserver(view: View) {

        viewModel.filterValue.observe(viewLifecycleOwner, object : Observer<FilterViewModel.FilterData?> {
            override fun onChanged(filterData: FilterViewModel.FilterData?) {
                Log.d(
                    "ChildFilterFragment",
                    "subscribeObserver: $position ${lifecycle.currentState.name}"
                )
                // Acts when the edit is for every page or for this fragment's position; e.g. with
                // applyAll false and position 2, only the fragment at position 2 updates.
                if (filterData != null
                    && (filterData.applyAll
                            || filterData.position == position)
                ) {
                    // Values are copied into the existing page object, then pushed to the filters
                    // and rendered, with no image reload.
                    updateValue(filterData.page)
                    updateValueFilter()
                    setGpuFilter()
                }
            }
        })
        viewModel.filter.observe(viewLifecycleOwner, object : Observer<FilterViewModel.FilterData?> {
            override fun onChanged(filterData: FilterViewModel.FilterData?) {
                filterData?.let {
                    try {
                        // Nothing to do when the incoming page already matches this one in every
                        // adjustment and filter, which avoids a reload and re-render.
                        if (checkPageValue(it.page, page)) return
                        if (filterData.applyAll) {
                            // With applyAll, every other fragment copies the sender's values and
                            // filter into its own page and reloads; the fragment at the sender's
                            // position does nothing in this observer.
                            if (position != filterData.position) {
                                updateFilter(filterData.page)
                                page?.let { it1 ->
                                    setFilter(it1)
                                }
                            }
                        } else {
                            // A single-page edit replaces this page with filterData.page.copy(),
                            // so later in-place edits by updateValue land on that copy rather than
                            // on the object held in filterData.
                            if (position == filterData.position) setFilter(filterData.page.copy())
                        }
                    } catch (ex: Exception) {
                    }
                }
            }
        })

    }


    /**
     * Copies the adjustment values and then the filter name from the given page into this
     * fragment's page; nothing changes when this fragment has no page.
     */
    private fun updateFilter(page: Page?) {
        updateValue(page)
        this.page?.let { old ->
            old.filter = page!!.filter
        }
    }

    /**
     * Each field is assigned in place, so anyone holding the same Page object sees the new values
     * too; nothing is written while this.page is null.
     */
    private fun updateValue(page: Page?) {
        this.page?.let { old ->
            old.contrast = page!!.contrast
        }
        this.page?.let { old ->
            old.brightness = page!!.brightness
        }
        this.page?.let { old ->
            old.exposure = page!!.exposure
        }
        this.page?.let { old ->
            old.saturation = page!!.saturation
        }
        this.page?.let { old ->
            old.sharpness = page!!.sharpness
        }
    }

    /**
     * Order matters: page is stored first because setImage reads its image link, size and points.
     * If cropBitmap still holds a crop, setImage reuses it instead of reloading.
     */
    fun setFilter(page: Page) {
        updatePage(page)
        filter = FilterUtils.getFilterLib(requireContext(), page.filter)
        setImage()
    }

    /**
     * Reassigns the same group to the view and requests a render so that adjuster values changed
     * by updateValueFilter are drawn.
     */
    internal fun setGpuFilter() {
        //Gpu
        requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)
            ?.setFilter(imageFilterGroup)
        requireView().findViewById<GPUImageView>(ralretia.tech.scanner.R.id.item_preview_filter)
            ?.requestRender()
    }

    /**
     * Replaces the page reference without redrawing; setFilter or setImage must follow for the
     * view to change.
     */
    fun updatePage(page: Page) {
        this.page = page
    }

    fun postUpdateFilter(page: Page) {
        this.oldPage = page
    }

    companion object {
        fun newInstance(
            page: Page,
            position: Int,
            weakBitmap: SoftReference<Bitmap>?
        ): ChildFilterFragment {
            // An absent bitmap becomes an empty SoftReference, so weakBitmap is never null and
            // onViewCreated falls through to loading the image with setFilter.
            val weak = weakBitmap ?: SoftReference<Bitmap>(null)
            val childFilterFragment = ChildFilterFragment()
            childFilterFragment.setProperties(page, position, weak)
            return childFilterFragment
        }
    }


    /**
     * Receiver of each bitmap setImage displays, always as a fresh mutable ARGB_8888 copy.
     */
    interface Callback {
        fun updateImage(image: Bitmap)
    }

}
