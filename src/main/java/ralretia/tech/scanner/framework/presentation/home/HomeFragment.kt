/*
 * Runs the home screen: a horizontal row of folders and a list or grid of files, both fed by the
 * activity-scoped HomeViewModel, plus the buttons that lead to scanning, gallery, PDF import,
 * search, settings and the detail screens. loadData asks for folders and files, and
 * subscribeObserver sorts each result through PrefUtil and pushes it into its adapter. A long
 * press selects an item into selectedFolder or selectedFiles and opens the selection toolbar, and
 * later taps toggle items. folderCount links the two observers, so the folder result affects
 * whether the banner loads.
 */
package ralretia.tech.scanner.framework.presentation.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.test.dialognew.DialogLib
import com.test.dialognew.DialogNewInterface
import com.test.dialognew.RateCallback
import com.ralretia.ads.AdCallback
import com.ralretia.ads.AdsController
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import ralretia.tech.scanner.MainActivity
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.framework.presentation.common.ActionFileViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionFolderViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionPageViewModel
import ralretia.tech.scanner.framework.presentation.common.sortFileWithPages
import ralretia.tech.scanner.framework.presentation.common.sortFolder
import ralretia.tech.scanner.framework.presentation.home.adapter.HomeFileAdapter
import ralretia.tech.scanner.framework.presentation.home.adapter.HomeFolderAdapter
import ralretia.tech.scanner.framework.presentation.home.customview.CustomButtonView
import ralretia.tech.scanner.util.AppConstants
import ralretia.tech.scanner.util.DialogUtil
import ralretia.tech.scanner.util.PrefUtil
import ralretia.tech.scanner.util.convertDpToPx
import ralretia.tech.scanner.util.gone
import ralretia.tech.scanner.util.inv
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView
import ralretia.tech.scanner.util.show
import ralretia.tech.scanner.util.showToast

/**
 * Both adapters report taps, long presses and menu taps back through their Interaction interfaces.
 * glide is shared with them, and prefUtil supplies the view-as mode and the sort order.
 */
@AndroidEntryPoint(BaseFragment::class)
class HomeFragment(val prefUtil: PrefUtil, val glide: RequestManager) : Hilt_HomeFragment(R.layout.fragment_home),
    HomeFolderAdapter.Interaction, HomeFileAdapter.Interaction {
    /**
     * The adapter is built on first access, which is in initRv. The file adapter reads the view-as
     * value only at that point, so later changes must go through setViewAs, as initRv does.
     */
    val folderAdapter by lazy { HomeFolderAdapter(glide, this) }
    val fileAdapter by lazy { HomeFileAdapter(glide, this, prefUtil.getViewAs()) }
    val actionPageViewModel: ActionPageViewModel by activityViewModels() // Scope is Activity
    /**
     * With activity scope the LiveData keeps its last value across navigation. When Home's view is
     * rebuilt, the new viewLifecycleOwner observers get that last folder and file result right
     * away, before loadData's fresh one arrives.
     */
    val homeViewModel: HomeViewModel by activityViewModels() // Scope is Activity
    val actionFileViewModel: ActionFileViewModel by activityViewModels() // Scope is Activity
    val actionFolderViewModel: ActionFolderViewModel by activityViewModels() // Scope is Activity
    /**
     * Long presses and toggles add to and remove from these lists. remove drops the first element
     * equal to the item passed.
     */
    val selectedFolder = ArrayList<Folder>()
    val selectedFiles = ArrayList<FileWithPages>()
    var maxItemCount = 0
    var job: Job? = null
    /**
     * The back callback reads these two flags to decide whether back should close an option panel
     * before anything else.
     */
    var isOptionFileShown = false
    var isOptionFolderShown = false
    /**
     * The folder observer writes this and the file observer reads it. Its value depends on which
     * of the two results arrived last.
     */
    var folderCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is bound to the fragment's lifecycle, so it handles back only while Home is
        // started. Each press closes one thing in this order: selection toolbar, file options,
        // folder options. Only when none is open does it offer the quit dialog.
        activity?.onBackPressedDispatcher?.addCallback(this, true) {
            if (requireView().findViewById<RelativeLayout>(R.id.toolbarSelect).isVisible) {
                showSelectLayout(false)
            } else if (isOptionFileShown) {
                showLayoutOptionFile(false)
            } else if (isOptionFolderShown) {
                showLayoutOptionFolder(false)

            } else {
                // The quit dialog is tied to the fragment's lifecycle. Its second callback starts
                // the exit-ad flow, and its first does nothing.
                context?.apply {
                    DialogUtil.run { showDialogQuit(
                        {},
                        { showAdExit() },
                        this@HomeFragment.lifecycle
                    ) }
                }
            }

        }

    }


    /**
     * Order matters here. initRv attaches the adapters before loadData starts the fetch whose
     * results the observers submit to them. Premium users also lose the banner container and its
     * label here, even before any banner logic runs.
     */
    override fun init(view: View) {
        logEvent("Home_Show")
        showIap()
        initListener()
        initRv()
        initListenerSelection()
        loadData()
        loadAd()
        if (AdsController.getInstance().isPremium()) {
            requireView().findViewById<FrameLayout>(R.id.groupAdssss)?.gone()
            requireView().findViewById<TextView>(R.id.tvAd)?.gone()
        }
    }

    private fun showIap() {
        if (AppConstants.isShowIAP) {
            activity?.let {
                // The flag is cleared before the dialog opens. init runs again whenever Home's view
                // is created again, and with the flag still set this would reopen the dialog.
                AppConstants.isShowIAP = false
                // Each showDialogIAP call in this class first sets IAP_LOG to the place it was
                // opened from: splash here, home icon below.
                AppConstants.IAP_LOG = "IAP_Splash_"
                // The purchase callback casts the activity to MainActivity to start buying. The
                // second callback does nothing.
                DialogUtil.showDialogIAP(it, lifecycle, { (it as MainActivity).buyIAP() },
                    {})
            }
        }
        // The listener is replaced on every init. A tap clears isShowIAP as well, so the
        // splash-time IAP dialog will not open on top of it later.
        requireView().findViewById<CustomButtonView>(R.id.buttonMove)
            .listenerClickButton = object : CustomButtonView.ListenerClickButton {
                override fun onClick() {
                    Log.e("HomeFragment", "onClick: ")
                    activity?.let {
                        AppConstants.isShowIAP = false
                        AppConstants.IAP_LOG = "IAP_Home_Icon_"
                        DialogUtil.showDialogIAP(it, lifecycle, { (it as MainActivity).buyIAP() },
                            {})
                    }
                }
            }
        // For non-premium users the showInternal flag is reset each time Home is set up. Premium
        // users never see the upgrade button.
        if (!AdsController.getInstance().isPremium()) {
            if (AppConstants.showInternal) {
                AppConstants.showInternal = false
            }
        } else {
            requireView().findViewById<CustomButtonView>(R.id.buttonMove)?.gone()
        }
    }

    private fun showAdExit() {
        // The checkInter flag is raised before this ad, as it is before other ads and external
        // dialogs in this class.
        AppConstants.checkInter = true
        showDialogLoadingAds()
        // The ad gets 5000 ms to load. The exit screen opens as soon as the ad shows or as soon as
        // loading fails, so the user reaches it either way. showInternal is set only when an ad
        // was actually shown.
        AdsController.getInstance().loadAndShow(
            "Exit app",
            false,
            null,
            null,
            null,
            this.lifecycle,
            5000L,
            object : AdCallback {
                // Navigation to the exit screen happens as soon as the ad is shown, not when it is
                // closed. That is why onAdClose is left empty.
                override fun onAdShow(network: String, adtype: String) {
                    AppConstants.showInternal = true
                    hideDialogLoading()
                    safeNav(R.id.homeFragment, R.id.action_homeFragment_to_exitFragment)

                }

                override fun onAdFailToLoad(messageError: String?) {
                    hideDialogLoading()
                    safeNav(R.id.homeFragment, R.id.action_homeFragment_to_exitFragment)
                }

                override fun onAdClose(adType: String) {
                }

                override fun onAdOff() {
                }
            },
        )
    }

    /**
     * The banner container goes to the base class through setLayoutAd, and then the base class's
     * stateChangeListener is asked to show the home banner.
     */
    private fun loadAd() {
        val groupAdsHome: FrameLayout? = requireView().findViewById(R.id.groupAdssss)
        setLayoutAd(groupAdsHome)
        stateChangeListener.showBannerHome()
    }

    /**
     * Each button below has its own value for setPreventDoubleClickScaleView: 500 for the IAP
     * icon, 1000 for search and more, 300 for the rest. Premium users get the IAP icon hidden with
     * inv, and the clNoName block removed.
     */
    private fun initListener() {
        if (AdsController.getInstance().isPremium()) {
            requireView().findViewById<ImageView>(R.id.btnIapHome)?.inv()
            requireView().findViewById<ConstraintLayout>(
                R.id.clNoName
            )?.gone()
        }
        requireView().findViewById<ImageView>(R.id.btnIapHome)
            .setPreventDoubleClickScaleView(500) {
                logEvent("IAP_Home_Icon_Tap")
                activity?.let {
                    AppConstants.IAP_LOG = "IAP_Home_Icon_"
                    DialogUtil.showDialogIAP(it, lifecycle, { (it as MainActivity).buyIAP() },
                        {})
                }
            }
        requireView().findViewById<ImageView>(R.id.btnTbSearchHome)
            .setPreventDoubleClickScaleView(1000) {
                logEvent("Home_Search_Tap")
                logEvent("Home_Search_Show")
                // The search screen receives the TYPE_SEARCH key set to HOME_SEARCH and the
                // ID_FOLDER key set to 1.
                val bundle = Bundle()
                bundle.putString("TYPE_SEARCH", "HOME_SEARCH")
                bundle.putInt("ID_FOLDER", 1)
                safeNav(R.id.homeFragment, R.id.action_homeFragment_to_searchFragment, bundle)

            }
        requireView().findViewById<ImageView>(R.id.btnTbMoreHome)
            .setPreventDoubleClickScaleView(1000) {
                moreMenuHome()
            }
        requireView().findViewById<ImageView>(R.id.ivShowAll)
            .setPreventDoubleClickScaleView(300) {
                safeNav(R.id.homeFragment, R.id.action_homeFragment_to_allFolderFragment)
            }
        requireView().findViewById<ImageView>(R.id.btnScanCamera)
            .setPreventDoubleClickScaleView(300) {
                logEvent("Home_Floadbtn_Camera_Tap")
                navCamera()
            }
        requireView().findViewById<ImageView>(R.id.btnTbSettingHome)
            .setPreventDoubleClickScaleView(300) {
                logEvent("Home_SettingBtn_Tap")
                safeNav(R.id.homeFragment, R.id.action_homeFragment_to_settingFragment)
            }
        requireView().findViewById<ImageView>(R.id.btnScanFromGallery)
            .setPreventDoubleClickScaleView(300) {
                logEvent("Home_Floadbtn_Gallery_Tap")
                navGallery()
            }
        requireView().findViewById<ImageView>(R.id.btnTbPdfHome)
            .setPreventDoubleClickScaleView(300) {
                logEvent("Home_ImportPDF_IC_Tap")
                // The checkInter flag is raised before navPdf, as it is before other external
                // flows.
                AppConstants.checkInter = true
                navPdf()
            }
    }

    /**
     * All three permissions must be granted before the scan screen opens, with arguments true and
     * -1. If any is denied, nothing happens and no message is shown.
     */
    private fun navCamera() {
        Dexter.withContext(context)
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    report?.let {
                        if (it.areAllPermissionsGranted()) {
                            safeNav(
                                R.id.homeFragment,
                                HomeFragmentDirections.actionHomeFragmentToScanFragment(true, -1)
                            )
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // When a rationale is due, the request simply goes on. Dexter prompts again
                    // without any custom explanation.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Both calls only start loading. The results come back through the allFolder and files
     * LiveData handled in subscribeObserver. This method also runs again after a folder is created
     * from the more menu.
     */
    private fun loadData() {
        homeViewModel.getAllFolder()
        homeViewModel.getFiles()
    }

    /**
     * This can run more than once: init calls it, and the view-as menu calls it again. Each run
     * replaces the layout managers.
     */
    private fun initRv() {
        requireView().findViewById<RecyclerView>(R.id.rvFolder).apply {
            layoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                // Predictive item animations are turned off for the horizontal folder row.
                override fun supportsPredictiveItemAnimations() = false
            }
            adapter = folderAdapter

        }
        requireView().findViewById<RecyclerView>(R.id.rvFile).apply {
            // View-as 1 gives a plain list with no padding. Values 2 and 3 give a grid of that
            // many columns with 16dp of left padding. For example, 3 gives
            // GridLayoutManager(context, 3) and setPadding(convertDpToPx(16), 0, 0, 0). Any other
            // value keeps whatever layout manager was set before.
            when (prefUtil.getViewAs()) {
                1 -> {
                    layoutManager = LinearLayoutManager(context)
                    this.setPadding(0, 0, 0, 0)
                }
                2 -> {
                    layoutManager = GridLayoutManager(context, 2)
                    this.setPadding(convertDpToPx(16), 0, 0, 0)
                }
                3 -> {
                    layoutManager = GridLayoutManager(context, 3)
                    this.setPadding(convertDpToPx(16), 0, 0, 0)
                }
            }
            // The adapter is told the mode before it is attached again, so rebound items match the
            // new layout.
            fileAdapter.setViewAs(prefUtil.getViewAs())
            this.adapter = fileAdapter
        }
    }

    override fun subscribeObserver(view: View) {
        // The flag is reset to false before the dialog opens. A rebuilt view re-observes the
        // activity-scoped value, and with the flag still true it would open the rate dialog again.
        commonViewModel.showDialogRate.observe(viewLifecycleOwner) {

            if (it) {
                commonViewModel.setShowDialogRate(false)
                logEvent("DialogRate_Show")
                logEvent("DialogRate_View")
                AppConstants.checkInter = true
                DialogLib.getInstance().showDialogRate(
                    context,
                    object : DialogNewInterface {
                        override fun onDismiss() {
                            commonViewModel.setShowDialogRate(false)
                        }
                    },
                    object : RateCallback {
                        override fun onRate() {
                            AppConstants.checkInter = true
                        }
                    }
                )
            }
        }
        homeViewModel.allFolder.observe(viewLifecycleOwner) {
            it.run {
                // handleLoadingState drives the folder progress bar from this result. Data and
                // error are then checked separately, so either, both or neither branch may run.
                handleLoadingState(
                    this,
                    requireView().findViewById<ProgressBar>(R.id.progressFolder)
                )
                getData(it)?.let { folders ->
                    Log.d("dsk", "subscribeObserver: " + folders.size)

                    // Folders are sorted with the current PrefUtil sort before display. For
                    // example, 4 folders give the text "(4)", set folderCount to 4 and make
                    // checkFolderEmpty show the section.
                    folderAdapter.submitList(sortFolder(prefUtil, folders))
                    requireView().findViewById<TextView?>(R.id.tvFolderCount)?.apply {
                        text = "(${folders.size})"
                    }
                    folderCount = folders.size
                    checkFolderEmpty(folders.size)
                }

                // A folder load error is only logged, and the list already on screen stays as it
                // is.
                getErrorCode(this)?.let {
                    Log.e(TAG, "getFolder: $it")
                }
            }


        }

        homeViewModel.files.observe(viewLifecycleOwner) {
            it.run {
                // Files are sorted the same way the folders are.
                getData(it)?.let { files ->
                    fileAdapter.submitList(sortFileWithPages(prefUtil, files))
                    // When there are no files, the empty-state layout shows and the banner loads
                    // only if folderCount is above 0. For example, no files with folderCount 0
                    // means no banner request. Any non-empty file list always asks for the banner.
                    if (files.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.llFileEmpty).show()
                        if (folderCount > 0) {
                            showBannerHome()
                        }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llFileEmpty).gone()

                        showBannerHome()
                    }

                }
                // A file load error is only logged.
                getErrorCode(this)?.let {
                    Log.e(TAG, "getFile: $it")
                }
            }

        }
    }

    /**
     * The five folder-section views are shown or hidden together. This is driven only by the size
     * of the last folder result.
     */
    fun checkFolderEmpty(size: Int) {
        if (size == 0) {
            requireView().findViewById<TextView>(R.id.tvFolder).gone()
            requireView().findViewById<ImageView>(R.id.ivShowAll).gone()
            requireView().findViewById<View>(R.id.viewSeparate).gone()
            requireView().findViewById<TextView>(R.id.tvFolderCount).gone()
            requireView().findViewById<RecyclerView>(R.id.rvFolder).gone()
        } else {
            requireView().findViewById<TextView>(R.id.tvFolder).show()
            requireView().findViewById<ImageView>(R.id.ivShowAll).show()
            requireView().findViewById<RecyclerView>(R.id.rvFolder).show()
            requireView().findViewById<View>(R.id.viewSeparate).show()
            requireView().findViewById<TextView>(R.id.tvFolderCount).show()

        }
    }

    /**
     * With isNewInter on, the folder opens after an ad step, and with it off it opens right away.
     * loadingAds waits AppConstants.timeDelayShowAds. Both callbacks of showPreLoadInterNew and
     * the fallback callback all lead to the same folder detail. The fallback first starts
     * MainActivity's countdown when isShow is true.
     */
    override fun onFolderSelected(position: Int, item: Folder) {
        Log.d("TAG1432", "onFileSelected: devuser : vị trí z bấm xem folder")
        if (AppConstants.isNewInter) {
            AppConstants.checkInter = true
            activity?.let { activity1 ->
                DialogUtil.run { activity1.loadingAds(
                    lifecycle, timeDelay = AppConstants.timeDelayShowAds,
                    {
                        showPreLoadInterNew(activity1 as MainActivity, AppConstants.keyOneIDInter, {
                            safeNav(
                                R.id.homeFragment,
                                HomeFragmentDirections.actionHomeFragmentToFolderDetailFragment(item)
                            )
                        }, {
                            safeNav(
                                R.id.homeFragment,
                                HomeFragmentDirections.actionHomeFragmentToFolderDetailFragment(item)
                            )
                        })
                    },
                    { isShow ->
                        if (isShow) {
                            (activity as MainActivity).startCountDown()
                        }
                        safeNav(
                            R.id.homeFragment,
                            HomeFragmentDirections.actionHomeFragmentToFolderDetailFragment(
                                item
                            )
                        )
                    }
                ) }
            }
        } else {
            safeNav(
                R.id.homeFragment,
                HomeFragmentDirections.actionHomeFragmentToFolderDetailFragment(item)
            )
        }
    }

    /**
     * The menu tap opens the option panel for that folder and position.
     */
    override fun onFolderMenuSelected(position: Int, item: Folder) {
        showOptionFolder(position, item)


    }

    /**
     * A long press marks the item and submits a new list in which the entry with the same id is
     * replaced by this item. It also adds the item to selectedFolder and opens the selection
     * toolbar.
     */
    override fun onFolderLongSelected(position: Int, item: Folder) {
        item.isSelected = true
        val items = folderAdapter.list.map {
            if (it.id == item.id) {
                item
            } else {
                it
            }
        }
        folderAdapter.submitList(items)
        if (item.isSelected) {
            selectedFolder.add(item)
        }
        showSelectLayout(true)

    }

    /**
     * In selection mode a tap toggles the flag and rebinds only that row, using the
     * InfoMessageChanged payload. selectedFolder follows the new state, and checkStateSelected
     * then updates the selection UI.
     */
    override fun onFolderChose(position: Int, item: Folder) {
        item.isSelected = !item.isSelected
        folderAdapter.notifyItemChanged(position, HomeFolderAdapter.InfoMessageChanged())
        if (item.isSelected) {
            selectedFolder.add(item)
        } else {
            selectedFolder.remove(item)
        }
        checkStateSelected()
    }

    /**
     * This works like onFolderSelected, with the same ad step and the same three navigation
     * callbacks. The detail screen is opened by item.file.id rather than by the whole item.
     */
    override fun onFileSelected(position: Int, item: FileWithPages) {
        Log.d("TAG1432", "onFileSelected: devuser : vị trí z bấm xem file")
        if (AppConstants.isNewInter) {
            AppConstants.checkInter = true
            activity?.let { activity1 ->
                DialogUtil.run { activity1.loadingAds(
                    lifecycle, timeDelay = AppConstants.timeDelayShowAds,
                    {
                        showPreLoadInterNew(activity1 as MainActivity, AppConstants.keyOneIDInter, {
                            safeNav(
                                R.id.homeFragment,
                                HomeFragmentDirections.actionHomeFragmentToDetailFileFragment(item.file.id)
                            )
                        }, {
                            safeNav(
                                R.id.homeFragment,
                                HomeFragmentDirections.actionHomeFragmentToDetailFileFragment(item.file.id)
                            )
                        })
                    },
                    { isShow ->
                        if (isShow) {
                            (activity as MainActivity).startCountDown()
                        }
                        safeNav(
                            R.id.homeFragment,
                            HomeFragmentDirections.actionHomeFragmentToDetailFileFragment(item.file.id)
                        )
                    }
                ) }
            }
        } else {
            safeNav(
                R.id.homeFragment,
                HomeFragmentDirections.actionHomeFragmentToDetailFileFragment(item.file.id)
            )
        }
    }

    /**
     * The menu tap opens the option panel for that file and position.
     */
    override fun onFileMenuSelected(position: Int, item: FileWithPages) {
        showOptionFile(position, item)
    }

    /**
     * The file version of the long press, matching entries on file.id and recording the item in
     * selectedFiles.
     */
    override fun onFileLongSelected(position: Int, item: FileWithPages) {
        item.file.isSelected = true
        val items = fileAdapter.list.map {
            if (it.file.id == item.file.id) {
                item
            } else {
                it
            }
        }
        fileAdapter.submitList(items)
        if (item.file.isSelected) {
            selectedFiles.add(item)
        }
        showSelectLayout(true)

    }

    /**
     * The file version of the toggle. The isSelected flag on item.file and the selectedFiles list
     * are kept in step.
     */
    override fun onFileChose(position: Int, item: FileWithPages) {
        item.file.isSelected = !item.file.isSelected
        fileAdapter.notifyItemChanged(position, HomeFileAdapter.InfoMessageChanged())
        if (item.file.isSelected) {
            selectedFiles.add(item)
        } else {
            selectedFiles.remove(item)
        }
        checkStateSelected()
    }


    /**
     * Only request code 2020 with RESULT_OK is handled here, and a null data URI does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2020 && resultCode == Activity.RESULT_OK) {
            val fileUri = data?.data
            fileUri?.let { uri ->
                context?.let {
                    var fileName = ""

                    // For content URIs the display name is read through OpenableColumns. Any
                    // exception from the query or the column lookup is swallowed, the cursor is
                    // still closed, and the name stays empty. Other URI schemes skip the lookup.
                    if (uri.toString().startsWith("content://")) {
                        var cursor: Cursor? = null
                        try {
                            cursor = requireActivity().contentResolver.query(uri, null, null, null, null)
                            if (cursor != null && cursor.moveToFirst()) {
                                fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                            }
                        } catch (e: Exception) {
                        } finally {
                            cursor?.close()
                        }
                    }
                    handlePdf(uri, fileName)
                }

            }

        }
    }

    private fun handlePdf(uri: Uri, fileName: String) {
        // importPdf reports failures in two ways. A thrown exception lands in the catch block and
        // shows a generic error. A failure passed to onError shows the message it was
        // given. Both paths close the loading and temporary dialogs.
        try {
            importPdf(
                uri = uri,
                displayName = fileName,
                onComplete = { idFile ->
                    this.lifecycle.addObserver(object : LifecycleObserver {
                        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                        fun onResume() {
                            lifecycle.removeObserver(this)
                            doneNavigate(idFile)
                        }
                    })
                },
                onError = { error ->
                    hideDialogLoading()
                    hideDialogLoadingLoop()
                    requireView().findViewById<ConstraintLayout>(R.id.viewContrain)
                        ?.showToast(error)
                },
                onProgress = { current, total ->
                    this@HomeFragment.setProgressDialogLoading(
                        current,
                        total
                    )
                }
            )
        } catch (e: Exception) {
            hideDialogLoading()
            hideDialogLoadingLoop()
            requireView().findViewById<ConstraintLayout>(R.id.viewContrain)
                ?.showToast(getString(R.string.error_import_pdf))
        }
    }


    /**
     * Opens the detail screen of the imported file by its id. The ON_RESUME observer in handlePdf
     * calls this.
     */
    internal fun doneNavigate(idFile: Int) {
        safeNav(
            R.id.homeFragment,
            HomeFragmentDirections.actionHomeFragmentToDetailFileFragment(idFile)
        )
    }


    /**
     * The banner needs an internet connection and a non-premium user. Otherwise the container and
     * its label are removed.
     */
    private fun showBannerHome() {
        if (haveInternet(requireContext())
            && !AdsController.getInstance().isPremium()) {
            loadAdmobHome(false)
        } else {
            requireView().findViewById<FrameLayout>(R.id.groupAdssss).gone()
            requireView().findViewById<TextView>(R.id.tvAd).gone()
        }


    }

    /**
     * The containers are made visible before the loaded ad is placed in layoutAdsHome under the
     * "Home-Folder-File" key. When the ad shows, the viewGoneAds view is hidden. A click raises
     * checkInter, and the other callbacks do nothing.
     */
    private fun loadAdmobHome(loadFan: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.groupAdssss)?.show()
        requireView().findViewById<LinearLayout>(R.id.layoutAdsHome)?.show()
        AdsController.getInstance().showLoadedAd("Home-Folder-File",
            layout = requireView().findViewById<LinearLayout>(R.id.layoutAdsHome),
            adCallback = object : AdCallback {

                override fun onAdClick() {
                    AppConstants.checkInter = true

                }

                override fun onAdShow(network: String, adtype: String) {
                    requireView().findViewById<TextView>(R.id.viewGoneAds)?.visibility = View.GONE

                }

                override fun onAdClose(adType: String) {
                }

                override fun onAdFailToLoad(messageError: String?) {
                }

                override fun onAdOff() {
                }

            })

    }

    /**
     * The toolbar's more menu: sort by and view as are kept in PrefUtil and applied to the lists at
     * once; a new folder joins the folder row.
     */
    fun moreMenuHome() {
        // Each menu item's id is the same as its string resource id, which is how the when below
        // tells them apart. The order values 0, 1 and 2 set the display order.
        PopupMenu(requireContext(), requireView().findViewById(R.id.btnTbMoreHome)).apply {
            menu.add(0, R.string.sort_by, 0, R.string.sort_by)
            menu.add(0, R.string.view_as, 1, R.string.view_as)
            menu.add(0, R.string.create_new_folder, 2, R.string.create_new_folder)
            setOnMenuItemClickListener { menuItem ->
                with(DialogUtil) {
                    when (menuItem.itemId) {
                        // A new sort order is saved and then applied to the lists the adapters
                        // already hold, with no reload from the view model.
                        R.string.sort_by -> requireContext().showDialogSortBy(prefUtil.sortBy, { sortBy ->
                            prefUtil.sortBy = sortBy
                            folderAdapter.submitList(sortFolder(prefUtil, folderAdapter.list))
                            fileAdapter.submitList(sortFileWithPages(prefUtil, fileAdapter.list))
                        }, {})
                        // A new view-as value is saved, and initRv then rebuilds the layout
                        // manager, padding and adapter mode.
                        R.string.view_as -> requireContext().showDialogViewAs(prefUtil.getViewAs(), true, { viewAs ->
                            prefUtil.setViewAs(viewAs)
                            initRv()
                        }, {})
                        else -> requireContext().showDialogCreateNewFolder(true, {}, { name ->
                            actionFolderViewModel.addFolder(name) { loadData() }
                        })
                    }
                }
                // Returning true marks every menu click as handled.
                true
            }
            show()
        }
    }

    /**
     * Gives the screen name Home_View for this screen.
     */
    override fun screenName() = "Home_View"
    companion object {
        private const val TAG = "HomeFragment"
    }
}
