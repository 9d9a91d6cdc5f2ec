/*
 * Runs the filter-editing screen for a scanned document's pages. Pages from the navigation
 * arguments are shown in a ViewPager, a horizontal list picks a preset filter per page, and a seek
 * bar edits one of five adjustments (brightness, contrast, saturation, exposure, sharpen) for the
 * page on screen. Every edit goes both to pageFilterAdapter, which holds the working pages, and to
 * the activity-scoped FilterViewModel. On confirm, each page is re-rendered off the main thread
 * through Glide, the scan crop, a FilterPack preset and a GPUImage filter group. The result is
 * saved as a new PDF after a rename dialog, or written back to an existing file, and an
 * interstitial ad step runs before navigating to the file detail screen.
 */
package ralretia.tech.scanner.framework.presentation.filter

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.ralretia.ads.AdCallback
import com.ralretia.ads.AdsController
import com.zomato.photofilters.FilterPack
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import kotlinx.android.synthetic.main.fragment_filter.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ralretia.tech.scanner.MainActivity
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.data.Filter
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.business.interactors.page.PageInput
import ralretia.tech.scanner.framework.presentation.common.ActionPageViewModel
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.framework.presentation.filter.adapter.FilterAdapter
import ralretia.tech.scanner.framework.presentation.filter.adapter.PageFilterAdapter
import ralretia.tech.scanner.framework.presentation.filter.viewmodel.FilterViewModel
import ralretia.tech.scanner.processor.getScannedBitmap
import ralretia.tech.scanner.util.AppConstants
import ralretia.tech.scanner.util.BackPressed
import ralretia.tech.scanner.util.DialogUtil
import ralretia.tech.scanner.util.GPUImageFilterTools
import ralretia.tech.scanner.util.PrefUtil
import ralretia.tech.scanner.util.gone
import ralretia.tech.scanner.util.setPreventDoubleClick
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView
import ralretia.tech.scanner.util.show
import ralretia.tech.scanner.util.showToast

/**
 * Glide's RequestManager and PrefUtil arrive through the constructor, so this fragment has to be
 * created by something that passes them, such as a fragment factory, and not through the
 * no-argument constructor Android uses by default.
 */
@AndroidEntryPoint(BaseFragment::class)
class FilterFragment(
    private val glide: RequestManager,
    private val prefUtil: PrefUtil
) : Hilt_FilterFragment(R.layout.fragment_filter) {
    /**
     * The five adjustment names serve three roles: they are the values of currentValueFilter, the
     * labels shown in tvFilterNameValue, and the prefixes of the analytics bundle keys in
     * hideViewToolEdit. Renaming one changes all three.
     */
    companion object {
        val BRIGHTNESS = "Brightness"
        val CONTRAST = "Contrast"

        val SATURATION = "Saturation"
        val SHARPEN = "Sharpen"
        val EXPOSURE = "Exposure"
        const val LIST_PAGE = "list_page"
        const val TAG = "AppDebug"
    }

    /**
     * True while the adjustment panel (tool_edit_value) is open. It is set after showToolEditValue
     * and cleared in hideViewToolEdit. It decides whether the check button saves or closes the
     * panel, and whether close or back restores oldPage or asks to leave the screen.
     */
    private var isToolEditShow = false
    override fun screenName() = "Filter_View"
    /**
     * Snapshot of the current page, taken when the panel opens or a preset is picked. resetPage
     * puts it back to undo the panel's edits and then sets it to null; when it is already null,
     * resetPage only hides the panel.
     */
    private var oldPage: Page? = null

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible preview page reach the resumed
     * state. childFragmentManager ties the page fragments to this fragment's own lifetime.
     */
    private val pageFilterAdapter by lazy {
        PageFilterAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
    }

    private val actionPageViewModel: ActionPageViewModel by activityViewModels()
    private val filterAdapter by lazy {
        FilterAdapter(glide)
    }

    private val viewModel: FilterViewModel by activityViewModels()
    /**
     * Names the adjustment the seek bar edits. It starts at brightness and is kept across page
     * changes, so setFilterCurrent loads the same adjustment for the newly selected page.
     */
    private var currentValueFilter = BRIGHTNESS

    private val outputDirectory: File by lazy {
        storageViewModel.getAppDir()
    }

    private val args: FilterFragmentArgs by navArgs()
    private val isFromFolder: Boolean by lazy {
        args.isFromFolder
    }

    private val idFileOrFolder: Int by lazy {
        args.idFileOrFolder
    }
    /**
     * This is the argument array itself, so initDefaultPage rewrites its entries in place. It
     * feeds the pager adapter once in initViewPage, and its size drives the page counter and
     * whether apply-all is hidden.
     */
    private val listPage: Array<Page> by lazy {
        args.listPage
    }

    /**
     * Compared against 1 to 4 in initView, hideViewToolEdit and save. In save, mode 4 updates
     * pages through updateListPage, while every other mode edits the file through editPdf.
     */
    private val scanMode by lazy {
        args.scanMode
    }

    private var timeOutFan = false
    private var loadFanCount = 0


    /**
     * Setup runs in dependency order: pages are preset before the pager and the filter list read
     * them, and the seek-bar listener is in place before any button can open the panel.
     */
    override fun init(view: View) {
        logEvent("Filter_Show")
        loadAd()
        try {
            initDefaultPage()
            initView()
            initViewPage()
            initSeekBar()
            initRecyclerViewFilter()
            initAction()
        } catch (e: Exception) {
            // Any setup failure ends the screen with a toast instead of leaving a partly wired UI.
            view.showToast("Something went wrong")
            findNavController().popBackStack()
        }
        try {
            // Banner errors are caught on their own, so an ad failure never triggers the exit path
            // above.
            showBannerCamera()
        } catch (e: Exception) {
        }
    }

    /**
     * Registers groupAdssss as the ad layout, then asks stateChangeListener for the banner 50 ms
     * later on the main looper, after the current message has finished. init also calls
     * showBannerCamera directly.
     */
    private fun loadAd() {
        setLayoutAd(groupAdssss)
        Handler(Looper.getMainLooper()).postDelayed({
            stateChangeListener.showBannerCamera()
        }, 50)
        Log.d(TAG, "loadAd: ")
    }

    /**
     * Replaces every incoming page with the result of FilterUtils.getPageFilter(page,
     * Filter.LIGHTER) before any view reads listPage. The pager and the filter list's first
     * selection therefore both start from that result.
     */
    private fun initDefaultPage() {
        listPage.forEachIndexed { index, page ->
            listPage[index] = FilterUtils.getPageFilter(page, Filter.LIGHTER)
        }
    }

    private fun initView() {
        // The check button starts tinted because the screen opens outside the panel.
        // showToolEditValue clears this tint and hideViewToolEdit restores it.
        btnCheck.addTint()
        tvPageNumber.text = (1).toString() + "/" + listPage.size

        // Apply-all and the page counter are hidden for modes 1 and 4, and for modes 2 and 3 when
        // there is only one page. && binds tighter than ||, so each size check applies only to its
        // own mode. hideViewToolEdit repeats this condition when it shows the counter again.
        if (scanMode == 1 || scanMode == 4 || scanMode == 2 && listPage.size == 1 || scanMode == 3 && listPage.size == 1) {
            btnApplyAll.visibility = View.GONE
            layoutPageNumber.visibility = View.GONE
        }
    }

    private fun initAction() {
        // Each adjustment button records its name, then updateViewFilterValue retints the icons
        // and loads the page's stored value into the seek bar.
        btnBrightness.setPreventDoubleClick(500) {
            currentValueFilter = BRIGHTNESS
            updateViewFilterValue(currentValueFilter)
            tvFilterNameValue.text = currentValueFilter
        }

        btnContrast.setPreventDoubleClick(500) {
            currentValueFilter = CONTRAST
            updateViewFilterValue(currentValueFilter)
            tvFilterNameValue.text = currentValueFilter
        }
        btnExposure.setPreventDoubleClick(500) {
            currentValueFilter = EXPOSURE
            updateViewFilterValue(currentValueFilter)
            tvFilterNameValue.text = currentValueFilter
        }
        btnSharpen.setPreventDoubleClick(500) {
            currentValueFilter = SHARPEN
            updateViewFilterValue(currentValueFilter)
            tvFilterNameValue.text = currentValueFilter
        }
        btnSaturation.setPreventDoubleClick(500) {
            currentValueFilter = SATURATION
            updateViewFilterValue(currentValueFilter)
            tvFilterNameValue.text = currentValueFilter
        }

        // The guard here is 3000, far longer than the 500 on the other buttons. Saving starts
        // background rendering and ad flows, so a quick second tap should not start them twice.
        btnCheck.setPreventDoubleClick(3000) {
            Log.d("TAG1432", "initAction: ")
            if (isToolEditShow) {
                hideViewToolEdit()
            } else {
                save()
            }
        }

        // Inside the panel, close undoes the panel's edits through resetPage. Outside it, the user
        // must confirm leaving; confirming sets AppConstants.currentFeature and then pops back.
        btnClose.setPreventDoubleClick(500) {
            if (isToolEditShow) {
                resetPage()
            } else {
                context?.let {
                    with(DialogUtil) { it.showDialogAlert(
                        onCancel = {
                        },
                        onConfirm = {
                            AppConstants.currentFeature = "FilterDone"
                            findNavController().popBackStack()
                        },
                    ) }
                }
            }
        }

        // Copies the current page's settings to every page through updateAll and records them in
        // the view model with true as the third argument. It then logs the five adjustments and
        // shows toastApplyAll for one second. The ?. on toastApplyAll covers the view being gone
        // by the time the delayed hide runs.
        btnApplyAll.setPreventDoubleClick(500) {
            pageFilterAdapter.getItemPage(vp_preview_1.currentItem)?.let { currentPage ->
                pageFilterAdapter.updateAll(currentPage)
                viewModel.setFilter(currentPage, vp_preview_1.currentItem, true)
                // The preset is looked up in defaultFilterForTracking, whose names are fixed
                // English strings rather than translated labels. When no filter is found, the name
                // segment is empty, giving Filter_Applyall__Param.
                val filter = Filter.getFilter(currentPage.filter, defaultFilterForTracking)
                logParams("Filter_Applyall_${filter?.name ?: ""}_Param") { with(bundle) {

                    // The key suffix is the flag itself, as each page's log has it: a changed
                    // brightness is logged as "Brightness_true" with the value true.
                    putBoolean("Brightness_"+currentPage.brightness.isNotDefaultFilterValue(),currentPage.brightness.isNotDefaultFilterValue())
                    putDouble("Brightness",currentPage.brightness.parseValueFilterToTracking())

                    putBoolean("Contrast_"+currentPage.contrast.isNotDefaultFilterValue(),currentPage.contrast.isNotDefaultFilterValue())
                    putDouble("Contrast",currentPage.contrast.parseValueFilterToTracking())

                    putBoolean("Saturation_"+currentPage.saturation.isNotDefaultFilterValue(),currentPage.saturation.isNotDefaultFilterValue())
                    putDouble("Saturation",currentPage.saturation.parseValueFilterToTracking())

                    putBoolean("Exposure_"+currentPage.exposure.isNotDefaultFilterValue(),currentPage.exposure.isNotDefaultFilterValue())
                    putDouble("Exposure",currentPage.exposure.parseValueFilterToTracking())

                    putBoolean("Sharpen_"+currentPage.sharpness.isNotDefaultFilterValue(),currentPage.sharpness.isNotDefaultFilterValue())
                    putDouble("Sharpen",currentPage.sharpness.parseValueFilterToTracking())
                } }
            }
            toastApplyAll?.visibility = View.VISIBLE
            Handler(Looper.getMainLooper()).postDelayed({
                toastApplyAll?.visibility = View.GONE
            }, 1000)
        }

        // The arrows move one page at a time and stop at the first and last page. onPageSelected
        // then updates the counter and the filter list.
        btnPrePage.setPreventDoubleClickScaleView(300) {
            if (vp_preview_1.currentItem > 0) {
                vp_preview_1.currentItem--
            }
        }

        btnNextPage.setPreventDoubleClickScaleView(300) {
            if (vp_preview_1.currentItem < pageFilterAdapter.count - 1) {
                vp_preview_1.currentItem++
            }
        }

        // Back handles the same two cases as the close button, and the block ends with true.
        BackPressed(activity, viewLifecycleOwner, findNavController()) {
            if (isToolEditShow) {
                resetPage()
            } else {
                context?.let {
                    with(DialogUtil) { it.showDialogAlert(
                        onCancel = {
                        },
                        onConfirm = {
                            AppConstants.currentFeature = "FilterDone"
                            findNavController().popBackStack()
                        }
                    ) }

                }
            }
            true
        }
    }

    /**
     * Blocks the calling thread on Glide's FutureTarget until the image is decoded, so it must not
     * be called on the main thread. The override limits decoding to 1080 by 1080. A failed load
     * surfaces as an exception thrown from get().
     */
    private fun getBitmap(path: String?): Bitmap {
        val futureTarget = glide.asBitmap()
            .load(path)
            .apply(RequestOptions().override(1080, 1080))
            .submit()
        return futureTarget.get()
    }

    /**
     * Builds the final bitmap for one page. The adapter's cached filtered bitmap for that position
     * is reused, except when there is none or the page's widthImg is under 1000. In those cases
     * the original image is loaded, cropped by getScannedBitmap using the page's points and
     * rotation, and passed through the FilterPack preset that matches page.filter. Either way, the
     * five adjustments are then applied on top with GPUImage.
     */
    private fun getImageBitmap(page: Page, position: Int): Bitmap? {
        var bitmapCrop = pageFilterAdapter.getBitmapFilter(position)
        if (bitmapCrop == null || page.widthImg < 1000) {
            val bitmap = getBitmap(page.linkImgOrigin)
            // A page with no crop points yields null, which makes getListPageInput abandon the
            // whole save.
            if (page.point == null) return null
            bitmapCrop = getScannedBitmap(
                bitmap,
                page.widthImg,
                page.heightImg,
                page.point?.toFloatArray(),
                page.rotate
            )
            // MAGIC_COLOR and MAGIC_COLOR_2 share one preset and LOW_LIGHT uses another; any other
            // id keeps the plain crop. processFilter receives a mutable ARGB_8888 copy rather than
            // the cropped bitmap itself.
            when (page.filter) {
                Filter.MAGIC_COLOR, Filter.MAGIC_COLOR_2 -> {
                    bitmapCrop = FilterPack.getMetropolis(context).processFilter(bitmapCrop.copy(Bitmap.Config.ARGB_8888, true))
                }
                Filter.LOW_LIGHT -> {
                    bitmapCrop = FilterPack.getCruzFilter(context).processFilter(bitmapCrop.copy(Bitmap.Config.ARGB_8888, true))
                }
                else -> {
                    Filter.LIGHTER
                }
            }
        }

        val brightness = GPUImageBrightnessFilter()
        val saturation = GPUImageSaturationFilter()
        val contrast = GPUImageContrastFilter()
        val sharpen = GPUImageSharpenFilter()
        val exposure = GPUImageExposureFilter()

        val gpuImageFilterGroup = GPUImageFilterGroup()
        // Each adjuster is given the page's stored integer for its filter. The order of these
        // calls has no effect on the output.
        GPUImageFilterTools.FilterAdjuster(contrast).adjust(page.contrast)
        GPUImageFilterTools.FilterAdjuster(brightness).adjust(page.brightness)
        GPUImageFilterTools.FilterAdjuster(saturation).adjust(page.saturation)
        GPUImageFilterTools.FilterAdjuster(exposure).adjust(page.exposure)
        GPUImageFilterTools.FilterAdjuster(sharpen).adjust(page.sharpness)

        // A filter group runs its filters in the order they were added. The picture is therefore
        // brightened first and exposed last, whatever order the adjusters were set in above.
        gpuImageFilterGroup.addFilter(brightness)
        gpuImageFilterGroup.addFilter(contrast)
        gpuImageFilterGroup.addFilter(saturation)
        gpuImageFilterGroup.addFilter(sharpen)
        gpuImageFilterGroup.addFilter(exposure)
        // GPUImage renders the group outside any view. bitmapWithFilterApplied returns the
        // rendered bitmap, and this runs on the background dispatcher along with the rest of the
        // render.
        val gpuImage = GPUImage(context)
        gpuImage.setImage(bitmapCrop)
        gpuImage.setFilter(gpuImageFilterGroup)
        return gpuImage.bitmapWithFilterApplied
    }

    /**
     * Saving has two flows. From a folder, a rename dialog proposes a name, and on done the
     * interstitial step leads into createNewPDF. Otherwise a loading dialog covers rendering every
     * page on Dispatchers.Default, and the results update an existing file. A null list means a
     * page failed, and the loading dialog has already been hidden at that point.
     */
    private fun save() {
        if (isFromFolder) {

            // The pattern gives the app name, a dash, day/month/year, a dash, and the 24-hour time
            // with seconds, so the proposed name contains slashes and colons. Locale.ENGLISH keeps
            // the digits the same whatever the device locale.
            val defaultFileName =
                getString(R.string.app_name) + "-" + SimpleDateFormat(
                    "dd/MM/yyyy-HH:mm:ss",
                    Locale.ENGLISH
                ).format(System.currentTimeMillis())
            context?.let {
                with(DialogUtil) { it.showDialogRename(
                    defaultFileName,
                    onDone = { textRename ->
                        Log.d("TAG1432","vị trí z bấm ok đổi tên màn filter luông tạo mới")
                        showInterAndCreateNewPDF(textRename)
                    },
                    onCancel = {
                    }
                ) }
            }
        } else {
            showDialogLoading()
            Log.d("TAG1432","vị trí z bấm ok đổi tên màn filter luồng Edit")
            CoroutineScope(Dispatchers.Default).launch {
                val listPage = getListPageInput()
                if (listPage != null) {
                    // Mode 4 sends the rendered Page objects straight to updateListPage. Every
                    // other mode converts them to PageInput and edits the file whose id came in
                    // the arguments.
                    if (scanMode == 4) {
                        withContext(Dispatchers.Main) {
                            actionPageViewModel.updateListPage(listPage)
                            showAdInter(idFileOrFolder)
                        }
                    } else {
                        val mListPage = listPage.map {
                            PageInput(
                                it.linkImg,
                                it.linkImgOrigin,
                                it.point,
                                it.rotate,
                                it.filter,
                                it.brightness,
                                it.contrast,
                                it.saturation,
                                it.exposure,
                                it.sharpness,
                                it.widthImg,
                                it.heightImg
                            )
                        }
                        // The view-model call and the ad step are moved back to the main thread,
                        // because the ad step shows dialogs and navigates.
                        withContext(Dispatchers.Main) {
                            actionPageViewModel.editPdf(idFileOrFolder, mListPage)
                            showAdInter(idFileOrFolder)
                        }
                    }
                }
            }
        }
    }
    /**
     * When AppConstants.isNewInter is set, a loading-ads dialog decides whether to show a
     * preloaded interstitial. createNewPDF runs on every branch: after the ad succeeds, after it
     * fails, and when no ad is shown. The PDF is created whatever the ad outcome. checkInter is
     * set before the attempt.
     */
    private fun showInterAndCreateNewPDF(name: String) {
        if (AppConstants.isNewInter) {
            AppConstants.checkInter = true
            activity?.let { ctx ->
                with(DialogUtil) { ctx.loadingAds(
                    lifecycle, timeDelay = AppConstants.timeDelayShowAds,
                    onShowAds = {
                        (ctx as MainActivity).showPreLoadInterNew(
                            AppConstants.keyOneIDInter,
                            preloadInterSuccess = {
                                createNewPDF(name)
                            }, preloadInterFailure = {
                                createNewPDF(name)
                            })
                    },
                    notShowAds = { isLoadAd ->
                        if (isLoadAd) {
                            (activity as MainActivity).startCountDown()
                        }
                        createNewPDF(name)
                    }) }
            }
        } else {
            createNewPDF(name)
        }
    }

    /**
     * Finishes a save. Every path ends in doneNavigate, and AppConstants.showInternal is set to
     * true on every path except a failed preloaded interstitial. Without a network, ads are
     * skipped and navigation happens at once. Otherwise the preloaded-interstitial flow or
     * loadInterAdmob is used, depending on isNewInter.
     */
    private fun showAdInter(idFile: Int) {
        if (haveInternet(requireActivity())) {
            if (AppConstants.isNewInter) {
                AppConstants.checkInter = true
                activity?.let { ctx ->
                    with(DialogUtil) { ctx.loadingAds(
                        lifecycle, timeDelay = AppConstants.timeDelayShowAds,
                        onShowAds = {
                            (ctx as MainActivity).showPreLoadInterNew(
                                AppConstants.keyOneIDInter,
                                preloadInterSuccess = {
                                    AppConstants.showInternal = true
                                    doneNavigate(idFile)
                                    hideDialogLoading()
                                }, preloadInterFailure = {
                                    AppConstants.showInternal = false
                                    doneNavigate(idFile)
                                    hideDialogLoading()
                                })
                        },
                        notShowAds = { isLoadAd ->
                            if (isLoadAd) {
                                (activity as MainActivity).startCountDown()
                            }
                            AppConstants.showInternal = true
                            doneNavigate(idFile)
                            hideDialogLoading()
                        }) }
                }
            } else {
                loadInterAdmob(false, idFile)
            }
        } else {
            AppConstants.showInternal = true
            doneNavigate(idFile)
        }
    }

    /**
     * Loads and shows the ad keyed "Filter-done" with a timeOut of 6000, bound to this lifecycle.
     * Navigation happens when the ad shows or fails to load. Closing the ad does nothing here, so
     * the screen has already moved on while the ad is visible.
     */
    private fun loadInterAdmob(loadInterFan: Boolean, idFile: Int) {
        AppConstants.checkInter = true
        showDialogLoadingAds()
        AdsController.getInstance()
            .loadAndShow(
                "Filter-done",
                lifecycle = lifecycle, timeOut = 6000,
                adCallback = object : AdCallback {
                    override fun onAdShow(network: String, adtype: String) {
                        AppConstants.showInternal = true
                        doneNavigate(idFile)
                        hideDialogLoading()
                    }

                    override fun onAdClose(adType: String) {
                    }

                    override fun onAdClick() {
                        AppConstants.checkInter = true
                    }

                    override fun onAdFailToLoad(messageError: String?) {
                        AppConstants.showInternal = true
                        doneNavigate(idFile)
                        hideDialogLoading()
                    }

                    override fun onAdOff() {
                    }
                })
    }

    /**
     * Clears the shared filter state before leaving. Navigation to the detail screen is posted 110
     * ms later and runs only if filterFragment is still the current destination, so a repeated
     * call or an earlier navigation does not fire the action a second time from another
     * destination.
     */
    fun doneNavigate(idFile: Int) {
        handleUxRate()
        hideDialogLoading()
        viewModel.clearFilter()
        Handler().postDelayed({
            if (this.findNavController().currentDestination!!.id == R.id.filterFragment) {
                this.findNavController().navigate(
                    FilterFragmentDirections.actionFilterFragmentToDetailFileFragment(
                        idFile
                    )
                )
            }
        }, 110)
    }

    /**
     * Asks for the rate dialog at most once per session. It does so only when the user has not
     * rated, isFb is false and the session flag is unset, and it sets that flag before making the
     * request.
     */
    private fun handleUxRate() {
        if (prefUtil.isRated.not()
            && prefUtil.isFb.not()
            && commonViewModel.isShowAdInSession.not()
        ) {
            commonViewModel.isShowAdInSession = true
            commonViewModel.setShowDialogRate(true)
        }
    }


    /**
     * Renders all pages on Dispatchers.Default and maps them to PageInput in the same field order
     * as the edit path in save. It then creates the PDF under the chosen name in the folder from
     * the arguments. The new file id passed to the callback is where showAdInter navigates. If any
     * page fails to render, nothing is created.
     */
    fun createNewPDF(name: String) {
        CoroutineScope(Dispatchers.Default).launch {
            val listPage = getListPageInput()
            val pageInputs = listPage?.map {
                PageInput(
                    it.linkImg,
                    it.linkImgOrigin,
                    it.point,
                    it.rotate,
                    it.filter,
                    it.brightness,
                    it.contrast,
                    it.saturation,
                    it.exposure,
                    it.sharpness,
                    it.widthImg,
                    it.heightImg
                )
            }
            if (pageInputs != null) {
                withContext(Dispatchers.Main) {
                    actionPageViewModel.createNewPdf(name, pageInputs, idFileOrFolder) { idFile ->
                        showAdInter(idFile)
                    }
                }
            }
        }
    }

    /**
     * Puts the snapshot back into both the adapter and the view model, with false as the view
     * model's third argument. It then hides the panel, which also logs the restored values.
     */
    private fun resetPage() {
        oldPage?.let {
            pageFilterAdapter.updatePage(it, vp_preview_1.currentItem)
            viewModel.setValueFilter(it, vp_preview_1.currentItem, false)
            oldPage = null
        }
        hideViewToolEdit()
    }

    /**
     * Returns to browsing: paging is re-enabled, the counter is shown again under the same mode
     * rule as initView, the check button is tinted, and close shows the back icon. It then logs
     * the current page's preset and adjustments. Keys look like Brightness_true or
     * Brightness_false, each next to a Brightness double.
     */
    private fun hideViewToolEdit() {
        isToolEditShow = false
        tool_edit_value.visibility = View.GONE
        if (!(scanMode == 1 || scanMode == 4 || scanMode == 2 && listPage.size == 1 || scanMode == 3 && listPage.size == 1)) {
            layoutPageNumber.visibility = View.VISIBLE
        }
        vp_preview_1.setPagingEnabled(true)
        btnCheck.addTint()
        btnClose.setImageResource(R.drawable.ic_back)

        pageFilterAdapter.getItemPage(vp_preview_1.currentItem)?.let {
            val filter = Filter.getFilter(it.filter, defaultFilterForTracking)
            logParams("Filter_${filter?.name ?: ""}_Param") { with(bundle) {
                putBoolean(BRIGHTNESS+"_"+it.brightness.isNotDefaultFilterValue(), it.brightness.isNotDefaultFilterValue())
                putDouble(BRIGHTNESS,it.brightness.parseValueFilterToTracking())
                putBoolean(CONTRAST+"_"+it.contrast.isNotDefaultFilterValue(), it.contrast.isNotDefaultFilterValue())
                putDouble(CONTRAST,it.contrast.parseValueFilterToTracking())
                putBoolean(SATURATION+"_"+it.saturation.isNotDefaultFilterValue(), it.saturation.isNotDefaultFilterValue())
                putDouble(SATURATION,it.saturation.parseValueFilterToTracking())
                putBoolean(EXPOSURE+"_"+it.exposure.isNotDefaultFilterValue(), it.exposure.isNotDefaultFilterValue())
                putDouble(EXPOSURE,it.exposure.parseValueFilterToTracking())
                putBoolean(SHARPEN+"_"+it.sharpness.isNotDefaultFilterValue(), it.sharpness.isNotDefaultFilterValue())
                putDouble(SHARPEN,it.sharpness.parseValueFilterToTracking())
            } }
        }
    }

    /**
     * Enters adjustment mode. Paging is disabled so seek-bar edits always target the page on
     * screen, and the bar is loaded with that page's value for the current adjustment. The caller
     * sets isToolEditShow afterwards.
     */
    private fun showToolEditValue() {
        btnCheck.clearColorFilter()
        btnClose.setImageResource(R.drawable.ic_close)
        tool_edit_value.visibility = View.VISIBLE
        layoutPageNumber.visibility = View.GONE
        pageFilterAdapter.getItemPage(vp_preview_1.currentItem)?.let { currentPage ->
            setSeekBar(currentPage, currentValueFilter)
        }
        vp_preview_1.setPagingEnabled(false)
    }

    /**
     * Walks the adapter's pages in order. Each page is rendered with getImageBitmap on the
     * caller's dispatcher, and the bitmap is written back through updateBitmapPage on the main
     * thread. The first null render hides the loading dialog and makes the whole function return
     * null; pages before it stay updated. For example, with three pages where the second has no
     * points, page 0 is updated and the result is null. Otherwise the same list is returned.
     */
    private suspend fun getListPageInput(): List<Page>? {
        val listPageOrigin = pageFilterAdapter.getListPage()
        var index = 0
        // forEach is inline, so the return null inside it exits getListPageInput itself, not just
        // the lambda. index is counted by hand because forEach provides no position.
        listPageOrigin.forEach { page ->
            val bitmap = getImageBitmap(page, index)
            if (bitmap == null) {
                withContext(Dispatchers.Main) {
                    hideDialogLoading()
                }
                return null
            } else {
                withContext(Dispatchers.Main) {
                    pageFilterAdapter.updateBitmapPage(listPageOrigin[index], bitmap, index)
                }
            }
            index++
        }
        return listPageOrigin
    }

    private suspend fun getListPage(): List<Page>? {
        val listPageOrigin = pageFilterAdapter.getListPage()
        var index = 0
        listPageOrigin.forEach { page ->
            val bitmap = getImageBitmap(page, index)
            if (bitmap == null) {
                withContext(Dispatchers.Main) {
                    hideDialogLoading()
                }
                return null
            } else {
                withContext(Dispatchers.Main) {
                    pageFilterAdapter.updateBitmapPage(listPageOrigin[index], bitmap, index)
                }
            }
            index++
        }
        return listPageOrigin
    }

    /**
     * Item order here sets the list positions that getPositionByFilterId returns.
     */
    private val defaultFilter: ArrayList<Filter>
        get() {
            // Rebuilt on every access with translated labels from string resources, so it needs
            // the fragment to be attached to a context.
            val listFilter = ArrayList<Filter>()
            listFilter.add(Filter(getString(R.string.normal), Filter.NORMAL))
            listFilter.add(Filter(getString(R.string.lighter), Filter.LIGHTER))
            listFilter.add(Filter(getString(R.string.magic_color), Filter.MAGIC_COLOR))
            listFilter.add(Filter(getString(R.string.magic_color_2), Filter.MAGIC_COLOR_2))
            listFilter.add(Filter(getString(R.string.low_light), Filter.LOW_LIGHT))
            return listFilter
        }
    /**
     * Same ids in the same order as defaultFilter, but with fixed English names. It is used only
     * to build analytics event names.
     */
    private val defaultFilterForTracking: ArrayList<Filter>
        get() {
            val listFilter = ArrayList<Filter>()
            listFilter.add(Filter("Normal", Filter.NORMAL))
            listFilter.add(Filter("Lighter", Filter.LIGHTER))
            listFilter.add(Filter("MagicColor", Filter.MAGIC_COLOR))
            listFilter.add(Filter("MagicColor2", Filter.MAGIC_COLOR_2))
            listFilter.add(Filter("LowLight", Filter.LOW_LIGHT))
            return listFilter
        }

    private fun initRecyclerViewFilter() {
        rvFilter.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvFilter.adapter = filterAdapter
        filterAdapter.setList(defaultFilter)
        filterAdapter.setCurrentPage(listPage[0])
        filterAdapter.setCallback(object : FilterAdapter.FilterAdapterCallback {
            // Picking a preset stores a copy of the current page with the new id in the pager
            // adapter. The view model receives the adapter's stored page, or the copy if the
            // adapter returns none. The copy also becomes oldPage.
            override fun selectItem(filter: Filter, position: Int) {
                val page = pageFilterAdapter.getItemPage(vp_preview_1.currentItem)?.copy(
                    filter = filter.id
                )
                page?.let {
                    pageFilterAdapter.setFilter(it, vp_preview_1.currentItem)
                    viewModel.setFilter(pageFilterAdapter.getItemPage(vp_preview_1.currentItem) ?: it, vp_preview_1.currentItem)
                }
                tvFilterName.text = filter.name
                oldPage = page?.copy()
                tvFilterNameValue.text = filter.name
            }

            // The snapshot is taken before the panel opens, so resetPage can undo anything the
            // seek bar changes while it is open.
            override fun showToolEdit(filter: Filter, position: Int) {
                oldPage = pageFilterAdapter.getItemPage(vp_preview_1.currentItem)?.copy()
                showToolEditValue()
                isToolEditShow = true
            }

        })
        if (listPage.isNotEmpty()) {
            setFilterCurrent(listPage[0])
        }
    }

    private fun initViewPage() {
        // Leaving by close or back keeps the activity-scoped state, so each visit starts clean here.
        viewModel.clearFilter()
        vp_preview_1.adapter = pageFilterAdapter
        // The adapter gets its own list copy of the array, so edits made later through the adapter
        // do not show up in listPage.
        pageFilterAdapter.setListPage(listPage.toList())

        vp_preview_1.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // The counter is 1-based, so the third of five pages reads 3/5. The filter list and
            // seek bar then switch to that page's settings.
            override fun onPageSelected(position: Int) {
                tvPageNumber.text = "${position + 1}/${pageFilterAdapter.count}"
                pageFilterAdapter.getItemPage(position)?.let {
                    setFilterCurrent(it)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

    }

    /**
     * Selects the list entry whose id matches the page's preset and shows its label. It then loads
     * the current adjustment into the seek bar and tells the filter adapter which page is current.
     */
    private fun setFilterCurrent(page: Page) {
        val position = filterAdapter.getPositionByFilterId(page.filter)
        filterAdapter.getItem(position).let {
            filterAdapter.setSelect(position)
            tvFilterName.text = it.name
            setSeekBar(page, currentValueFilter)
            filterAdapter.setCurrentPage(page)
        }
    }

    /**
     * The seek bar is loaded from currentValueFilter rather than the argument; every caller passes
     * that same value. All five icons are then cleared and only the chosen one is retinted.
     */
    fun updateViewFilterValue(currentFilter: String) {
        pageFilterAdapter.getItemPage(vp_preview_1.currentItem)?.let { currentPage ->
            setSeekBar(currentPage, currentValueFilter)
        }
        removeFilterViewFilterValue()
        if (currentFilter == BRIGHTNESS) {
            imgBrightness.addTint()
        } else if (currentFilter == CONTRAST) {
            imgContrast.addTint()
        } else if (currentFilter == EXPOSURE) {
            imgExposure.addTint()
        } else if (currentFilter == SATURATION) {
            imgSaturation.addTint()
        } else if (currentFilter == SHARPEN) {
            imgSharpen.addTint()
        }
    }

    /**
     * Stored page values are seek-bar progress values, so they are copied across without scaling.
     * A name that matches none of the five leaves the bar unchanged.
     */
    private fun setSeekBar(page: Page, currentFilter: String) {
        if (currentFilter == BRIGHTNESS) {
            sbFilter.progress = page.brightness
        } else if (currentFilter == CONTRAST) {
            sbFilter.progress = page.contrast
        } else if (currentFilter == EXPOSURE) {
            sbFilter.progress = page.exposure
        } else if (currentFilter == SATURATION) {
            sbFilter.progress = page.saturation
        } else if (currentFilter == SHARPEN) {
            sbFilter.progress = page.sharpness
        }
    }

    /**
     * Writes progress into the matching field of the given page, changing that object in place.
     * The seek-bar listener passes its own copy of the page, not the adapter's.
     */
    private fun setValueFilter(progress: Int, page: Page, currentValueFilter: String) {
        if (currentValueFilter == BRIGHTNESS) {
            page.brightness = progress
        } else if (currentValueFilter == CONTRAST) {
            page.contrast = progress
        } else if (currentValueFilter == EXPOSURE) {
            page.exposure = progress
        } else if (currentValueFilter == SATURATION) {
            page.saturation = progress
        } else if (currentValueFilter == SHARPEN) {
            page.sharpness = progress
        }
    }

    private fun removeFilterViewFilterValue() {
        imgBrightness.clearColorFilter()
        imgContrast.clearColorFilter()
        imgExposure.clearColorFilter()
        imgSaturation.clearColorFilter()
        imgSharpen.clearColorFilter()
    }

    /**
     * A MULTIPLY tint in colorFilterSelect marks the selected icon or button, and clearColorFilter
     * removes it.
     */
    private fun ImageView.addTint() {
        setColorFilter(
            ContextCompat.getColor(context, R.color.colorFilterSelect),
            PorterDuff.Mode.MULTIPLY
        )
    }

    /**
     * Each drag begins by copying the current page into item. Every user move writes the new value
     * into that copy and pushes it to both the adapter and the view model, so one copy collects
     * all the edits of a drag. Progress set from code through setSeekBar only updates the label,
     * because fromUser is false.
     */
    fun initSeekBar() {
        var item: Page? = Page()
        sbFilter.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvSeekBarValue.text = progress.toString()
                if (fromUser) {
                    item?.let {
                        setValueFilter(progress, it, currentValueFilter)
                        pageFilterAdapter.updatePage(it, vp_preview_1.currentItem)
                        viewModel.setValueFilter(it, vp_preview_1.currentItem)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                item = pageFilterAdapter.getItemPage(vp_preview_1.currentItem)?.copy()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    /**
     * When offline or premium, the ad group and its label are hidden. Otherwise the group is shown
     * and filled through loadAdmobCamera, which repeats the same check.
     */
    fun showBannerCamera() {
        if (!haveInternet(requireContext()) || AdsController.getInstance().isPremium) {
            groupAdssss?.gone()
            tvAd?.gone()
        } else {
            groupAdssss?.show()
            loadAdmobCamera(false)
        }
    }

    /**
     * Shows the preloaded ad keyed "Camerascan-Crop-Edit-Filter" in layoutAdsCamera and hides
     * viewGoneAds once it appears. The only other callback that acts is a click, which sets
     * checkInter.
     */
    private fun loadAdmobCamera(isBackgroundInterAdsOn: Boolean) {
        if (!haveInternet(requireContext()) || AdsController.getInstance().isPremium) {
            groupAdssss.gone()
            tvAd?.gone()
        } else {
            groupAdssss?.show()
            layoutAdsCamera?.show()
            AdsController.getInstance().showLoadedAd(
                "Camerascan-Crop-Edit-Filter",
                layout = layoutAdsCamera,
                adCallback = object : AdCallback {
                    override fun onAdShow(network: String, adtype: String) {
                        viewGoneAds?.gone()
                    }

                    override fun onAdClose(adType: String) {
                    }

                    override fun onAdClick() {
                        AppConstants.checkInter = true
                    }

                    override fun onAdFailToLoad(messageError: String?) {
                    }

                    override fun onAdOff() {
                    }

                })
        }
    }

    override fun subscribeObserver(view: View) {

    }
}
