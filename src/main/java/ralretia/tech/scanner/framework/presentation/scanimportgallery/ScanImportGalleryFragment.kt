package ralretia.tech.scanner.framework.presentation.scanimportgallery

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.dragselectrecyclerview.DragSelectTouchListener
import com.bumptech.glide.RequestManager
import com.ralretia.ads.AdCallback
import com.ralretia.ads.AdsController
import dagger.hilt.android.AndroidEntryPoint
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.MediaStoreImage
import ralretia.tech.scanner.business.domain.newmodel.FolderObj
import ralretia.tech.scanner.business.interactors.storage.AddImage
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.framework.presentation.scanimportgallery.adapter.FolderImportAdapter
import ralretia.tech.scanner.framework.presentation.scanimportgallery.adapter.ImageAdapter
import ralretia.tech.scanner.framework.presentation.scanimportgallery.adapter.ImageSelectedAdapter
import ralretia.tech.scanner.framework.presentation.scanimportgallery.adapter.ItemImageMoveCallback
import ralretia.tech.scanner.framework.presentation.scanimportgallery.adapter.ReceiverImage
import ralretia.tech.scanner.util.AppConstants
import ralretia.tech.scanner.util.DialogUtil
import ralretia.tech.scanner.util.PrefUtil
import ralretia.tech.scanner.util.gone
import ralretia.tech.scanner.util.isGranted
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView
import ralretia.tech.scanner.util.show

@AndroidEntryPoint
class ScanImportGalleryFragment(
    val glide: RequestManager,
    val prefUtil: PrefUtil,
    private val addImage: AddImage
) :
    BaseFragment<ScanImportGalleryViewModel>(R.layout.fragment_scan_import_gallery),
    ItemImageMoveCallback.ItemTouchHelperContract {

    @SuppressLint("NotifyDataSetChanged")
    override fun init(view: View) {
        logEvent("Gallery_show")
        loadAd()
        initRcvFolder()
        initRcvImage()
        initRcvImageSelected()
        onClickView()
        getAllFolderImage()
        // The prefs count outlives this view, so a count above zero means images were already
        // selected and the selected bar is refreshed.
        if (prefUtil.getIndexImageSelect() > 0) {
            onClickImage()
        }
        // isFirstOpen lives on the fragment instance, so only the first init resets the count and
        // loads the "All" folder. Later inits keep the view model's images and only restore the
        // folder title.
        if (isFirstOpen) {
            prefUtil.setIndexImageSelect(0)
            isFirstOpen = false
            viewModelScan.loadImages("All", 0)
            currentFolderName = getString(R.string.all_folder)
        } else {
            requireView().findViewById<TextView>(R.id.nameFolder).text = currentFolderName
        }
    }

    private fun loadAd() {
        layoutAd = requireView().findViewById<FrameLayout>(R.id.groupAdssss)
        stateChangeListener.showBannerGallery()
    }

    /**
     * Scoped to the activity, so loaded images outlive this fragment's view.
     */
    val viewModelScan: ScanImportGalleryViewModel by activityViewModels()
    lateinit var touchListener: DragSelectTouchListener
    lateinit var itemTouchHelper: ItemTouchHelper
    var listImage: MutableList<MediaStoreImage> = mutableListOf()
    val listImageSelected: MutableList<MediaStoreImage> = mutableListOf()

    var listFolder: List<FolderObj> = mutableListOf()
    private val args by navArgs<ScanImportGalleryFragmentArgs>()
    private val isFromFolder by lazy { args.isFromFolder }
    private val idFileOrFolder by lazy { args.idFileOrFolder }
    var scanMode = 3
    var isVisibleFolder = false
    var isSelectedImage = true
    var job: Job? = null

    var imageAdapter: ImageAdapter = ImageAdapter(
        glide
    ) { mediaStoreImage, i, type ->
        when (type) {
            "UPDATE" -> {
                // The selected list may hold the same image under the same id, so the first copy
                // with a matching id is replaced so both lists agree.
                android.util.Log.e("TAG", "Update: ")
                listImage[i] = mediaStoreImage
                for (j in listImageSelected.indices) {
                    if (listImageSelected[j].id == mediaStoreImage.id) {
                        listImageSelected[j] = mediaStoreImage
                        break
                    }
                }
            }

            "SELECT" -> {
                // The running selection count is kept in prefs. A new selection takes the count
                // after increment, so the first pick gets index 1 and three picks get 1, 2, 3.
                // Deselecting lowers the count by one but does not renumber the images still
                // selected.
                listImage[i] = mediaStoreImage
                if (mediaStoreImage.isSelect) {
                    prefUtil.setIndexImageSelect(prefUtil.getIndexImageSelect() + 1)
                    mediaStoreImage.index = prefUtil.getIndexImageSelect()
                    listImageSelected.add(mediaStoreImage)
                    onSelectImage(true, mediaStoreImage)
                } else {
                    prefUtil.setIndexImageSelect(prefUtil.getIndexImageSelect() - 1)
                    onSelectImage(false, mediaStoreImage)
                    listImageSelected.remove(mediaStoreImage)
                    remove(mediaStoreImage)
                }
                imageSelectedAdapter.submitList(listImageSelected)
                imageSelectedAdapter.notifyDataSetChanged()
                onClickImage()
            }

            "SWIPE_SELECT" -> {
                // Records whether the drag started on a selected image, then starts drag-select
                // from position i.
                listImage[i] = mediaStoreImage
                isSelectedImage = listImage[i].isSelect
                touchListener.setIsActive(true, i)
            }
        }
    }
    var imageSelectedAdapter: ImageSelectedAdapter = ImageSelectedAdapter(
        glide,
    ) { mediaStoreImage ->
        removeImageSelect(mediaStoreImage)
    }

    var currentFolderName = ""

    var folderImportAdapter: FolderImportAdapter = FolderImportAdapter(
    ) { positionFolder ->
        if (context?.isGranted(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE) == true) {
            onClickFolder(positionFolder)
        }
    }

    val receiver: ReceiverImage by lazy {
        ReceiverImage(
            listImage,
            object : ReceiverImage.IOnClickSelectListener {
                override fun onSelectImage(image: MediaStoreImage) {

                }
            }

        )
    }

    var isFirstOpen = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to this fragment's lifecycle. While the loading dialog is showing, back presses
        // are swallowed.
        activity?.onBackPressedDispatcher?.addCallback(this, true) {
            if(isDialogLoading()){
                Log.d("APpDebug", "onCreate: loading")
            }else{
                Log.d("TAG1432", "vị trí z bấm back gallery")
                // With isNewInter, checkInter is set before the ad flow, and the pop happens only
                // in the loadingAds callback.
                if (AppConstants.isNewInter){
                    AppConstants.checkInter = true
                    activity?.let { activity ->
                        DialogUtil.loadingAds(activity, lifecycle, AppConstants.timeDelayShowAds, {
                            findNavController().popBackStack()
                        }) {
                        }
                    }
                }else{
                    findNavController().popBackStack()
                }

            }

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onClickView() {
        requireView().findViewById<LinearLayout>(R.id.btnSelectFolder)?.setPreventDoubleClickScaleView(100) {
            if (isVisibleFolder) {
                visibleGoneListFolder(true)
            } else {
                visibleGoneListFolder(false)
            }
        }
        requireView().findViewById<View>(R.id.viewClick)?.setPreventDoubleClickScaleView(100) {
            visibleGoneListFolder(true)
        }
        requireView().findViewById<ImageView>(R.id.btnTbCloseGallery)?.setPreventDoubleClickScaleView(300) {
            Log.d("TAG1432", "vị trí z bấm nút x gallery: ")
            logEvent("Gallery_X_cancel_Tap")
            // isNewInter is checked before isVisibleFolder, so an open folder list is not closed
            // first in that mode.
            if (AppConstants.isNewInter) {
                AppConstants.checkInter = true
                activity?.let { activity ->
                    DialogUtil.loadingAds(activity, lifecycle, AppConstants.timeDelayShowAds, {
                        findNavController().popBackStack()
                    }) {
                    }
                }
            } else if (isVisibleFolder) {
                visibleGoneListFolder(true)
            } else {
                findNavController().popBackStack()
            }
        }
        // Resetting the count to 0 makes the next selection start again at index 1. The adapter's
        // hashMap is cleared along with the list.
        requireView().findViewById<TextView>(R.id.btnClearSelected)?.setPreventDoubleClickScaleView(300) {
            logEvent("Gallery_Deselectall_Tap")
            prefUtil.setIndexImageSelect(0)
            listImageSelected.clear()
            imageAdapter.hashMap.clear()
            imageAdapter.notifyDataSetChanged()
            requireView().findViewById<RelativeLayout>(R.id.rlSelected).visibility = View.GONE
        }
        requireView().findViewById<RelativeLayout>(R.id.btnNextGallery)?.setPreventDoubleClickScaleView(1000) {
            Log.d("TAG1432", "vị trí z bấm ok màn gallery")
            if (AppConstants.isNewInter) {
                AppConstants.checkInter = true
                activity?.let { activity ->
                    DialogUtil.loadingAds(activity, lifecycle, AppConstants.timeDelayShowAds, {
                        toNextGallery()
                    }) {
                    }
                }
            } else {
                toNextGallery()
            }
        }
    }

    private fun toNextGallery() {
        val map = HashMap<Int, MediaStoreImage>()
        // Cancelling the loading dialog also cancels the running job
        showDialogLoadingLoop {
            job?.cancel()
        }
        // The map is keyed by selection index. If two images share an index, the one later in
        // listImageSelected replaces the earlier one.
        job = CoroutineScope(Dispatchers.Default).launch {
            listImageSelected.forEach { image ->
                map[image.index] = image
            }
        }
    }

    override fun subscribeObserver(view: View) {
        // An empty result only hides the grid, and listImage keeps its previous contents.
        viewModelScan.images.observe(this) { listImag ->

            if (listImag.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rcvImage).visibility = View.GONE
            } else {
                listImage.clear()
                listImage = listImag.toMutableList()
                imageAdapter.run {
                    submitList(listImage)
                    notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Items move one adjacent swap at a time, and each swap also exchanges the two index values,
     * so the index numbers stay fixed by position while the images move. Example: A(1), B(2), C(3)
     * moved from 0 to 2 becomes B(1), C(2), A(3).
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        // Swap the selection order indices together with the items
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                val indexTMP = listImageSelected[i].index
                listImageSelected[i].index = listImageSelected[i + 1].index
                listImageSelected[i + 1].index = indexTMP
                Collections.swap(listImageSelected, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                val indexTMP = listImageSelected[i].index
                listImageSelected[i].index = listImageSelected[i - 1].index
                listImageSelected[i - 1].index = indexTMP
                Collections.swap(listImageSelected, i, i - 1)
            }
        }
        // After the swaps, fromPosition holds a different image from the one dragged, and that
        // image is the one passed here.
        onSelectImage(true, listImageSelected[fromPosition])
        imageSelectedAdapter.run {
            submitList(listImageSelected)
            notifyItemMoved(fromPosition, toPosition)
            notifyItemChanged(fromPosition)
            notifyItemChanged(toPosition)
        }
    }

    fun showBannerGallery() {
        // Ads load only with a connection and without premium. Otherwise the ad container and its
        // label are hidden.
        if (haveInternet(requireContext()) && !AdsController.getInstance().isPremium()) {
            loadAdmodGellary(true)
        } else {
            requireView().findViewById<FrameLayout>(R.id.groupAdssss)?.gone()
            requireView().findViewById<TextView>(R.id.tvAd)?.gone()
        }
    }

    private fun loadAdmodGellary(loadFan: Boolean) {
        if (haveInternet(requireContext()) && !AdsController.getInstance().isPremium()) {
            requireView().findViewById<FrameLayout>(R.id.groupAdssss)?.show()
            requireView().findViewById<LinearLayout>(R.id.layoutAdsGallery)?.show()
            AdsController.getInstance().showLoadedAd("Gallery",null, requireView().findViewById<LinearLayout>(R.id.layoutAdsGallery),null, null, 0, object : AdCallback{
                override fun onAdFailToLoad(messageError: String?) {

                }

                override fun onAdShow(network : String,adtype : String) {
                    requireView().findViewById<TextView>(R.id.viewGoneAds)?.gone()
                }

                override fun onAdClick() {
                    // An ad click sets the same checkInter flag that the navigation paths set
                    // before showing ads.
                    AppConstants.checkInter = true
                }

                override fun onAdClose(adType: String) {

                }

                override fun onAdOff() {

                }

            })
        } else {
            requireView().findViewById<FrameLayout>(R.id.groupAdssss)?.gone()
            requireView().findViewById<TextView>(R.id.tvAd)?.gone()
        }
    }

    override fun screenName() = "Gallery_View"
}
