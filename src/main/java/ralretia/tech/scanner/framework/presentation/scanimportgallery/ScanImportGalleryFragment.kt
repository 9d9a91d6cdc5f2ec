/*
 * Lets the user pick images from the device's media store, browsing by folder, and pass them on in
 * a chosen order. The grid's single callback reports taps, swipe starts and updates. Each selected
 * image goes into listImageSelected with a 1-based number, and the running count is stored in
 * prefUtil. The same image is also keyed by id in imageAdapter.hashMap so the grid can show its
 * number. The horizontal strip lists the selection, can be reordered by dragging through
 * onRowMoved, and has a remove button. Images come from the activity-scoped view model through
 * subscribeObserver, while folder counts are queried from the media store directly. Back, close
 * and next may first run an ad flow through DialogUtil.loadingAds before they act.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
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
import kotlinx.coroutines.withContext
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

/**
 * Gets its Glide manager, prefs and AddImage from the constructor, and implements
 * ItemTouchHelperContract so that drags in the strip reach onRowMoved.
 */
@AndroidEntryPoint(BaseFragment::class)
class ScanImportGalleryFragment(
    val glide: RequestManager,
    val prefUtil: PrefUtil,
    val addImage: AddImage
) :
    Hilt_ScanImportGalleryFragment(R.layout.fragment_scan_import_gallery),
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
        // Runs only when the stored count is above zero; onClickImage itself shows the bar only if
        // listImageSelected is not empty.
        if (prefUtil.getIndexImageSelect() > 0) {
            onClickImage()
        }
        if (isFirstOpen) {
            prefUtil.setIndexImageSelect(0)
            isFirstOpen = false
            viewModelScan.loadImages("All", 0)
            currentFolderName = getString(R.string.all_folder)
        } else {
            requireView().findViewById<TextView>(R.id.nameFolder).text = currentFolderName
        }
    }

    /**
     * Hands the banner frame to the base through setLayoutAd, then asks the state listener to show
     * the gallery banner.
     */
    private fun loadAd() {
        setLayoutAd(requireView().findViewById<FrameLayout>(R.id.groupAdssss))
        stateChangeListener.showBannerGallery()
    }

    /**
     * Activity-scoped, so the loaded images are kept across this fragment's view recreation.
     */
    val viewModelScan: ScanImportGalleryViewModel by activityViewModels()
    /**
     * Created in initRcvImage. The SWIPE_SELECT branch uses it, so the grid must be set up before
     * any swipe is reported.
     */
    lateinit var touchListener: DragSelectTouchListener
    lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * The same list object is held by receiver, which is why subscribeObserver refills it in place
     * instead of assigning a new list.
     */
    var listImage: MutableList<MediaStoreImage> = mutableListOf()
    /**
     * Order here is the strip order, and each image's index is its number in the selection.
     */
    val listImageSelected: MutableList<MediaStoreImage> = mutableListOf()

    /**
     * Position 0 is the "All" entry, and positions match folderImportAdapter, so onClickFolder can
     * index this list directly.
     */
    var listFolder: List<FolderObj> = mutableListOf()
    private val args by navArgs<ScanImportGalleryFragmentArgs>()
    val isFromFolder by lazy { args.isFromFolder }
    val idFileOrFolder by lazy { args.idFileOrFolder }
    var scanMode = 3
    /**
     * Mirrors whether the folder list is open; only visibleGoneListFolder changes it.
     */
    var isVisibleFolder = false
    /**
     * Selection state of the image where the last swipe started.
     */
    var isSelectedImage = true
    /**
     * The save coroutine started by toNextGallery, kept so the loading dialog can cancel it.
     */
    var job: Job? = null

    /**
     * The callback receives the changed image, its grid position and a type string; any other type
     * string is ignored.
     */
    var imageAdapter: ImageAdapter = ImageAdapter(
        glide
    ) { mediaStoreImage, i, type ->
        when (type) {
            "UPDATE" -> {
                // Puts the new object in the grid list and replaces the first selected entry with
                // the same id, so both lists refer to the same instance.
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
                // Deselecting lowers the count by one, and onSelectImage moves the images selected
                // after it down one.
                listImage[i] = mediaStoreImage
                if (mediaStoreImage.isSelect) {
                    prefUtil.setIndexImageSelect(prefUtil.getIndexImageSelect() + 1)
                    mediaStoreImage.index = prefUtil.getIndexImageSelect()
                    listImageSelected.add(mediaStoreImage)
                    // Adds the image to the grid's id map before the strip is refreshed.
                    onSelectImage(true, mediaStoreImage)
                } else {
                    prefUtil.setIndexImageSelect(prefUtil.getIndexImageSelect() - 1)
                    onSelectImage(false, mediaStoreImage)
                    listImageSelected.remove(mediaStoreImage)
                    remove(mediaStoreImage)
                }
                // The same mutable list is passed every time, and the full notify after it is what
                // redraws the strip.
                imageSelectedAdapter.submitList(listImageSelected)
                imageSelectedAdapter.notifyDataSetChanged()
                onClickImage()
            }

            "SWIPE_SELECT" -> {
                // Remembers whether the start image is selected, then turns on drag selection from
                // position i. The receiver handles the rest of the range.
                listImage[i] = mediaStoreImage
                isSelectedImage = listImage[i].isSelect
                touchListener.setIsActive(true, i)
            }
        }
    }
    /**
     * Its only callback is the remove button on a strip item.
     */
    var imageSelectedAdapter: ImageSelectedAdapter = ImageSelectedAdapter(
        glide,
    ) { mediaStoreImage ->
        removeImageSelect(mediaStoreImage)
    }

    /**
     * Kept in a field so that a recreated view can restore the folder label.
     */
    var currentFolderName = ""

    /**
     * A folder tap acts only when both storage permissions are granted; otherwise it does nothing.
     */
    var folderImportAdapter: FolderImportAdapter = FolderImportAdapter(
    ) { positionFolder ->
        if (context?.isGranted(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE) == true) {
            onClickFolder(positionFolder)
        }
    }

    /**
     * Built on first use in initRcvImage and bound to the current listImage instance.
     */
    val receiver: ReceiverImage by lazy {
        ReceiverImage(
            listImage,
            ImageSelectListener(this)
        )
    }

    /**
     * True until the first init, so the reset and the "All" load happen once per fragment
     * instance.
     */
    var isFirstOpen = true

    /**
     * Registers an enabled back callback tied to this fragment's lifecycle. While the loading
     * dialog is up, back is swallowed and only logged. Otherwise, in isNewInter mode it sets
     * checkInter and runs loadingAds with an ad-then-pop action and a pop-after-countdown action;
     * in the other mode it pops directly.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.onBackPressedDispatcher?.addCallback(this, true) {
            if(isDialogLoading()){
                Log.d("APpDebug", "onCreate: loading")
            }else{
                Log.d("TAG1432", "vị trí z bấm back gallery")
                if (AppConstants.isNewInter){
                    AppConstants.checkInter = true
                    activity?.let { activity ->
                        DialogUtil.run {
                            activity.loadingAds(lifecycle, AppConstants.timeDelayShowAds,
                                InterThenPopBackAction(this@ScanImportGalleryFragment, activity),
                                PopBackAfterCountDownAction(this@ScanImportGalleryFragment))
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
        // Toggles the folder list: an open list closes, a closed one opens.
        requireView().findViewById<LinearLayout>(R.id.btnSelectFolder)?.setPreventDoubleClickScaleView(100) {
            if (isVisibleFolder) {
                visibleGoneListFolder(true)
            } else {
                visibleGoneListFolder(false)
            }
        }
        // The overlay shown together with the folder list; tapping it closes the list.
        requireView().findViewById<View>(R.id.viewClick)?.setPreventDoubleClickScaleView(100) {
            visibleGoneListFolder(true)
        }
        requireView().findViewById<ImageView>(R.id.btnTbCloseGallery)?.setPreventDoubleClickScaleView(300) {
            Log.d("TAG1432", "vị trí z bấm nút x gallery: ")
            logEvent("Gallery_X_cancel_Tap")
            // isNewInter is checked before isVisibleFolder, so in that mode an open folder list is
            // closed only after the ad flow.
            if (AppConstants.isNewInter) {
                AppConstants.checkInter = true
                activity?.let { activity ->
                    DialogUtil.run {
                        activity.loadingAds(lifecycle, AppConstants.timeDelayShowAds,
                            InterThenBackOrFolderAction(this@ScanImportGalleryFragment, activity),
                            BackOrFolderAfterCountDownAction(this@ScanImportGalleryFragment))
                    }
                }
            } else if (isVisibleFolder) {
                visibleGoneListFolder(true)
            } else {
                findNavController().popBackStack()
            }
        }
        // Resets the count to 0, empties the selection and the grid's id map, redraws the grid and
        // hides the bar.
        requireView().findViewById<TextView>(R.id.btnClearSelected)?.setPreventDoubleClickScaleView(300) {
            logEvent("Gallery_Deselectall_Tap")
            prefUtil.setIndexImageSelect(0)
            listImageSelected.clear()
            imageAdapter.hashMap.clear()
            imageAdapter.notifyDataSetChanged()
            requireView().findViewById<RelativeLayout>(R.id.rlSelected).visibility = View.GONE
        }
        // In isNewInter mode, loadingAds is given one action that shows an interstitial and then
        // proceeds, and one that proceeds after the countdown; the other mode goes straight to
        // toNextGallery.
        requireView().findViewById<RelativeLayout>(R.id.btnNextGallery)?.setPreventDoubleClickScaleView(1000) {
            Log.d("TAG1432", "vị trí z bấm ok màn gallery")
            if (AppConstants.isNewInter) {
                AppConstants.checkInter = true
                activity?.let { activity ->
                    DialogUtil.run {
                        activity.loadingAds(lifecycle, AppConstants.timeDelayShowAds,
                            InterThenNextGalleryAction(this@ScanImportGalleryFragment, activity),
                            NextGalleryAfterCountDownAction(this@ScanImportGalleryFragment))
                    }
                }
            } else {
                toNextGallery()
            }
        }
    }

    fun toNextGallery() {
        val map = HashMap<Int, String>()
        // Cancelling the loading dialog also cancels the running job
        showDialogLoadingLoop {
            job?.cancel()
        }
        // Saves the selected images, keyed by their place in listImageSelected, then opens Preview.
        job = CoroutineScope(Dispatchers.Default).launch {
            // Calls the two-argument toNextGallery overload, not this method, so there is no
            // recursion.
            toNextGallery(map, this@ScanImportGalleryFragment)
        }
    }

    fun initRcvFolder() {
        requireView().findViewById<RecyclerView>(R.id.rcvFolder).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = folderImportAdapter
        }
    }

    /**
     * Builds the drag-select listener first, which creates receiver, then attaches it to a
     * three-column grid.
     */
    fun initRcvImage() {
        touchListener = DragSelectTouchListener.create(requireContext(), receiver)
        requireView().findViewById<RecyclerView>(R.id.rcvImage).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = imageAdapter
            addOnItemTouchListener(touchListener)
        }
    }

    fun initRcvImageSelected() {
        // ItemImageMoveCallback calls back into onRowMoved on this fragment when a strip item is
        // dragged.
        itemTouchHelper = ItemTouchHelper(ItemImageMoveCallback(this))
        requireView().findViewById<RecyclerView>(R.id.rcvImageSelected).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = imageSelectedAdapter
            itemTouchHelper.attachToRecyclerView(this)
        }
    }

    /** The device's image folders from the media store, "All" first, each with its number of images. */
    fun getAllFolderImage() {
        // Both are read on the main thread before switching to IO.
        val allFolderName = getString(R.string.all_folder)
        val contentResolver = requireContext().contentResolver
        // Tied to the view lifecycle, so the query is cancelled if the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // LinkedHashMap keeps first-seen order, so with rows sorted newest first, folders are
            // ordered by their newest image. Rows in buckets 5, 7, 5 give [All(3), 5(2), 7(1)].
            val folders = LinkedHashMap<Long, FolderObj>()
            var count = 0L
            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                null,
                null,
                "${MediaStore.Images.Media.DATE_ADDED} DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Counts every row, and this total becomes the size of the "All" entry.
                    count++
                    folders.getOrPut(cursor.getLong(0)) { FolderObj(cursor.getLong(0), cursor.getString(1) ?: "") }.size++
                }
            }
            // Back on the main thread before touching the field and the adapter.
            withContext(Dispatchers.Main) {
                listFolder = listOf(FolderObj(0, allFolderName, count)) + folders.values
                folderImportAdapter.submitList(listFolder)
            }
        }
    }

    /** Shows the bar of selected images while any image is selected. */
    fun onClickImage() {
        view?.findViewById<RelativeLayout>(R.id.rlSelected)?.visibility =
            if (listImageSelected.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The grid follows a change of the image's selection. A deselected image gives up its number:
     * the images selected after it move down one, so the numbers stay 1..n in selection order.
     */
    fun onSelectImage(isSelect: Boolean, image: MediaStoreImage) {
        if (isSelect) {
            imageAdapter.hashMap[image.id] = image
        } else {
            remove(image)
            // Numbers above the removed one drop by one, so 1,2,3 with 2 removed becomes 1,2. The
            // stored count is lowered by the caller.
            listImageSelected.forEach { if (it.index > image.index) it.index-- }
        }
        // Rebinds every grid item with an InfoMessageChanged payload, since any cell's number may
        // have shifted.
        imageAdapter.notifyItemRangeChanged(0, imageAdapter.itemCount, ImageAdapter.InfoMessageChanged())
    }

    /** Takes the image out of the grid's record of selected images. */
    fun remove(image: MediaStoreImage) {
        imageAdapter.hashMap.remove(image.id)
    }

    /** The strip's remove button: the image is deselected as a tap in the grid would. */
    @SuppressLint("NotifyDataSetChanged")
    fun removeImageSelect(image: MediaStoreImage) {
        // Follows the grid's deselect order: the count is lowered and onSelectImage renumbers
        // while the image is still in the list, and only then is it removed.
        image.isSelect = false
        prefUtil.setIndexImageSelect(prefUtil.getIndexImageSelect() - 1)
        onSelectImage(false, image)
        listImageSelected.remove(image)
        imageSelectedAdapter.submitList(listImageSelected)
        imageSelectedAdapter.notifyDataSetChanged()
        onClickImage()
    }

    fun onClickFolder(position: Int) {
        // The images arrive later through the observer in subscribeObserver; the list closes right
        // away.
        val folder = listFolder[position]
        currentFolderName = folder.name
        requireView().findViewById<TextView>(R.id.nameFolder).text = currentFolderName
        viewModelScan.loadImages(folder.name, folder.id)
        visibleGoneListFolder(true)
    }

    /** hide = true closes the folder list, false opens it. */
    fun visibleGoneListFolder(hide: Boolean) {
        isVisibleFolder = !hide
        val visibility = if (hide) View.GONE else View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rcvFolder).visibility = visibility
        requireView().findViewById<View>(R.id.viewClick).visibility = visibility
    }

    /**
     * An empty result only hides the grid and leaves listImage as it was. A non-empty one refills
     * listImage in place, so receiver sees the new contents.
     */
    override fun subscribeObserver(view: View) {
        viewModelScan.images.observe(this) { images ->

            if (images.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rcvImage).visibility = View.GONE
            } else {
                requireView().findViewById<RecyclerView>(R.id.rcvImage).visibility = View.VISIBLE
                listImage.clear()
                listImage.addAll(images)
                imageAdapter.run {
                    submitList(listImage)
                    notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Bubbles the item one step at a time and swaps the numbers back, so numbers stay tied to
     * positions. [A1,B2,C3] moved 0→2 gives [B1,A2,C3], then [B1,C2,A3].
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
        // Re-puts the item now at fromPosition into the grid's map and rebinds the grid so the new
        // numbers show.
        onSelectImage(true, listImageSelected[fromPosition])
        imageSelectedAdapter.run {
            submitList(listImageSelected)
            // Besides the move, both end positions are rebound so their shown numbers change.
            notifyItemMoved(fromPosition, toPosition)
            notifyItemChanged(fromPosition)
            notifyItemChanged(toPosition)
        }
    }

    /**
     * Loads the banner only with internet and without premium; otherwise the ad frame and its
     * label are hidden.
     */
    fun showBannerGallery() {
        if (haveInternet(requireContext()) && !AdsController.getInstance().isPremium()) {
            loadAdmobGallery(true)
        } else {
            requireView().findViewById<FrameLayout>(R.id.groupAdssss)?.gone()
            requireView().findViewById<TextView>(R.id.tvAd)?.gone()
        }
    }

    private fun loadAdmobGallery(loadFan: Boolean) {
        // Checks the same condition again before it shows the containers and asks AdsController to
        // fill the "Gallery" placement into layoutAdsGallery.
        if (haveInternet(requireContext()) && !AdsController.getInstance().isPremium()) {
            requireView().findViewById<FrameLayout>(R.id.groupAdssss)?.show()
            requireView().findViewById<LinearLayout>(R.id.layoutAdsGallery)?.show()
            AdsController.getInstance().showLoadedAd("Gallery",null, requireView().findViewById<LinearLayout>(R.id.layoutAdsGallery),null, null, 0, object : AdCallback{
                override fun onAdFailToLoad(messageError: String?) {

                }

                override fun onAdShow(network : String,adtype : String) {
                    // Hides viewGoneAds once an ad is shown.
                    requireView().findViewById<TextView>(R.id.viewGoneAds)?.gone()
                }

                override fun onAdClick() {
                    // An ad click sets the same checkInter flag that the interstitial flows set.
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
