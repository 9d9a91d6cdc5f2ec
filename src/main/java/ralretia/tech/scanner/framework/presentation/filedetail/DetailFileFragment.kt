/*
 * Reads the file through ActionFileViewModel and its pages through its own DetailFileViewModel,
 * caching the file in a field that stays null until the first load. Page selection is a flag on
 * each Page object in the adapter, read back by selectedPages and cleared by showSelecting(false).
 * Actions go through the activity-scoped view models and reload the pages or the file in their
 * callbacks; a drag reports each moved page through onPageMoved.
 */
package ralretia.tech.scanner.framework.presentation.filedetail

import android.Manifest
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.bumptech.glide.RequestManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.fragment_detail_file.*
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.framework.presentation.common.ActionFileViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionFolderViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionPageViewModel
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.framework.presentation.filedetail.adapter.DetailFilePageAdapter
import ralretia.tech.scanner.util.DialogUtil
import ralretia.tech.scanner.util.PrefUtil
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView
import ralretia.tech.scanner.util.showToast

/**
 * One file: its name and pages in order. A page opens in the viewer, or moves by a long-press drag;
 * pages are added with the camera or from the gallery, and selected pages are deleted, duplicated
 * or moved. The file is renamed, exported, shared, or left for its folder.
 */
@AndroidEntryPoint(BaseFragment::class)
class DetailFileFragment(
    private val glide: RequestManager,
    private val prefUtil: PrefUtil
) : Hilt_DetailFileFragment(R.layout.fragment_detail_file), DetailFilePageAdapter.Interaction {

    /**
     * Scoped to this fragment, while the three action view models are shared with the whole
     * activity.
     */
    private val viewModel: DetailFileViewModel by viewModels()
    private val actionFileViewModel: ActionFileViewModel by activityViewModels()
    private val actionFolderViewModel: ActionFolderViewModel by activityViewModels()
    private val actionPageViewModel: ActionPageViewModel by activityViewModels()
    private val args: DetailFileFragmentArgs by navArgs()
    /**
     * Read from the navigation arguments on first use; it also keys the camera and gallery routes.
     */
    private val idFile by lazy { args.IDFILE }
    private val pageAdapter by lazy { DetailFilePageAdapter(glide, this) }
    /**
     * Null until loadFile's callback arrives; rename, folder and delete do nothing while it is
     * null.
     */
    private var file: File? = null

    /**
     * Registered as a field so it exists before the fragment is started, as the result API
     * requires. A refusal leaves the user on this screen.
     */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            safeNav(R.id.detailFileFragment, DetailFileFragmentDirections.actionDetailFileFragmentToScanFragment(false, idFile))
        }
    }

    override fun init(view: View) {
        // Two columns of page thumbnails; the ItemTouchHelper below uses the adapter's callback
        // for drag moves.
        rvDetailFile.layoutManager = GridLayoutManager(requireContext(), 2)
        rvDetailFile.adapter = pageAdapter
        ItemTouchHelper(pageAdapter.touchCallback).attachToRecyclerView(rvDetailFile)
        // The adapter outlives the view: a new view starts out of selection, as its layout does.
        showSelecting(false)
        // Both loads run for every new view, so coming back from the scan, viewer or move screens
        // shows current pages.
        loadFile()
        viewModel.getPageByIdFile(idFile)

        ivBackDetailFile.setPreventDoubleClickScaleView(300) { findNavController().popBackStack() }
        tvCameraDetailFile.setPreventDoubleClickScaleView(300) { cameraPermission.launch(Manifest.permission.CAMERA) }
        tvGalleryDetailFile.setPreventDoubleClickScaleView(300) {
            safeNav(R.id.detailFileFragment, DetailFileFragmentDirections.actionDetailFileFragmentToScanImportGalleryFragment(false, idFile))
        }
        tvSelectDetailFile.setPreventDoubleClickScaleView(300) { showSelecting(true) }
        tvCancelSelectDetailFile.setPreventDoubleClickScaleView(300) { showSelecting(false) }
        tvDeleteDetailFile.setPreventDoubleClickScaleView(300) { deletePages() }
        tvDuplicateDetailFile.setPreventDoubleClickScaleView(300) {
            // Taken before the dialog opens, so the list acted on is fixed at this moment.
            val selected = selectedPages() ?: return@setPreventDoubleClickScaleView
            DialogUtil.run {
                requireContext().showDialogDuplicate(false, {
                    // Duplicates and then reloads this file's pages; the selection bar closes at
                    // once on confirm.
                    actionPageViewModel.duplicatePages(selected) { viewModel.getPageByIdFile(idFile) }
                    showSelecting(false)
                }, {})
            }
        }
        tvMoveDetailFile.setPreventDoubleClickScaleView(300) {
            val selected = selectedPages() ?: return@setPreventDoubleClickScaleView
            // The move screens take the pages from this holder (the action carries no arguments).
            commonViewModel.selectedPages = selected.toTypedArray()
            safeNav(R.id.detailFileFragment, DetailFileFragmentDirections.actionDetailFileFragmentToPageMoveFragment())
        }
        tvRenameDetailFile.setPreventDoubleClickScaleView(300) {
            val current = file ?: return@setPreventDoubleClickScaleView
            DialogUtil.run {
                // The captured file, not the field, is renamed; loadFile then refreshes the name
                // shown.
                requireContext().showDialogRename(current.name, { name ->
                    actionFileViewModel.renameFile(current, name) { loadFile() }
                }, {})
            }
        }
        tvExportDetailFile.setPreventDoubleClickScaleView(300) { exportFile() }
        tvShareDetailFile.setPreventDoubleClickScaleView(300) {
            // Shares every page of the file, not only the selected ones, and does nothing for an
            // empty file.
            val pages = pageAdapter.getListPage()
            if (pages.isNotEmpty()) {
                DialogUtil.run { requireContext().showDialogShare(pages, listOf(), requireContext()) {} }
            }
        }
        tvFolderDetailFile.setPreventDoubleClickScaleView(300) {
            val current = file ?: return@setPreventDoubleClickScaleView
            // The folder is looked up by the file's idFolder and then passed to the folder screen.
            actionFolderViewModel.getFolderById(current.idFolder) { folder ->
                safeNav(R.id.detailFileFragment, DetailFileFragmentDirections.actionDetailFileFragmentToFolderDetailFragment(folder))
            }
        }
    }

    override fun subscribeObserver(view: View) {
        // Only Success replaces the page list; loading and error states keep it.
        viewModel.page.observe(viewLifecycleOwner) { dataState ->
            getData(dataState)?.let { pageAdapter.setListData(it) }
        }
    }

    override fun screenName(): String = "DetailFile_View"

    override fun onPageSelected(position: Int, item: Page) {
        // While selecting, a tap toggles the page's flag and redraws that cell; otherwise it opens
        // the viewer at the tapped position.
        if (pageAdapter.isSelecting) {
            item.isSelected = !item.isSelected
            pageAdapter.notifyItemChanged(position)
        } else {
            safeNav(R.id.detailFileFragment, DetailFileFragmentDirections.actionDetailFileFragmentToViewPageFragment(idFile, position))
        }
    }

    override fun onPageMoved(item: Page, index: Int) {
        // Sends the moved page's id with its new index to the view model.
        viewModel.upDatePage(item.id, index)
    }

    private fun loadFile() {
        actionFileViewModel.getFileByIdFile(idFile) { loaded ->
            file = loaded
            // The ?. calls skip the update if the view is gone when the callback arrives.
            tvNameDetailFile?.text = loaded?.name ?: ""
            // A file at home level (folder -1) has no folder to go to.
            tvFolderDetailFile?.isVisible = loaded != null && loaded.idFolder != -1
        }
    }

    private fun showSelecting(isSelecting: Boolean) {
        // Leaving selection clears every page's flag so no stale choice survives into the next
        // selection.
        if (!isSelecting) pageAdapter.getListPage().forEach { it.isSelected = false }
        pageAdapter.isSelecting = isSelecting
        // The selection bar and the add bar are never shown together.
        layoutSelectDetailFile.isVisible = isSelecting
        layoutAddDetailFile.isVisible = !isSelecting
    }

    /** The selected pages, or null (with a hint) when none is selected. */
    private fun selectedPages(): List<Page>? {
        val selected = pageAdapter.getListPage().filter { it.isSelected }
        if (selected.isEmpty()) {
            view?.showToast(getString(R.string.toast_select_pages))
            return null
        }
        return selected
    }

    private fun deletePages() {
        val selected = selectedPages() ?: return
        val current = file ?: return
        DialogUtil.run {
            // With 4 of 4 pages selected the file would be left empty, so the file itself is
            // deleted and the screen closes; with 3 of 4 only those pages go and the list reloads.
            if (selected.size == pageAdapter.itemCount) {
                // Without pages the file goes too.
                requireContext().showDialogDeletePageAndFile(current.name, {
                    actionFileViewModel.deleteFiles(listOf(current)) { findNavController().popBackStack() }
                }, {})
            } else {
                requireContext().showDialogDeletePage({
                    actionPageViewModel.deletePages(selected) { viewModel.getPageByIdFile(idFile) }
                    showSelecting(false)
                }, {})
            }
        }
    }

    private fun exportFile() {
        val pages = pageAdapter.getListPage()
        // An empty file exports nothing.
        if (pages.isEmpty()) return
        // One image path per page, in display order, handed to the export dialog and its gallery
        // save.
        val paths = ArrayList(pages.map { it.linkImg })
        DialogUtil.run {
            // The second callback receives a PDF path, which is empty on failure.
            requireContext().showDialogExport(pages, paths, {
                storageViewModel.saveImageToDevice(paths, 100) { success ->
                    view?.showToast(getString(if (success) R.string.toast_saved_to_gallery else R.string.toast_save_failed))
                }
            }, { _, pathPdf ->
                view?.showToast(if (pathPdf.isEmpty()) getString(R.string.toast_save_failed) else getString(R.string.toast_pdf_saved, pathPdf))
            })
        }
    }
}
