/*
 * Shows the pages in a horizontal RecyclerView with a PagerSnapHelper, and every action works on
 * the page found fully on screen. The file comes from the activity-wide file ViewModel into the
 * file field, which the folder and delete actions need. The pages arrive through this screen's own
 * ViewModel. Edits, moves and folder opens leave through navigation. Deletes go through the shared
 * page and file ViewModels after a confirmation dialog.
 */
package ralretia.tech.scanner.framework.presentation.viewpage

import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.bumptech.glide.RequestManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.fragment_view_page.*
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.framework.presentation.common.ActionFileViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionFolderViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionPageViewModel
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.util.DialogUtil
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView
import ralretia.tech.scanner.util.showToast

/**
 * A file's pages one at a time, from pageIndex on, swiped sideways. The page shown can be deleted,
 * edited again (Preview), moved, saved to the device's pictures, or left for the file's folder.
 */
@AndroidEntryPoint(BaseFragment::class)
class ViewPageFragment(
    private val glide: RequestManager,
) : Hilt_ViewPageFragment(R.layout.fragment_view_page) {

    /**
     * Screen-scoped, so the page list is dropped with this fragment, while the three action
     * ViewModels are shared across the activity.
     */
    private val viewModel: ViewPageViewModel by viewModels()
    private val actionFileViewModel: ActionFileViewModel by activityViewModels()
    private val actionFolderViewModel: ActionFolderViewModel by activityViewModels()
    private val actionPageViewModel: ActionPageViewModel by activityViewModels()
    private val args: ViewPageFragmentArgs by navArgs()
    private val viewPageAdapter by lazy { ViewPageAdapter(glide) }
    /**
     * null until getFileByIdFile answers, or if no file has that id; the folder and delete actions
     * do nothing while it is null.
     */
    private var file: File? = null

    override fun init(view: View) {
        rvViewPage.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvViewPage.adapter = viewPageAdapter
        // Snapping settles each swipe on exactly one page, which currentPosition relies on to find
        // the page shown.
        PagerSnapHelper().attachToRecyclerView(rvViewPage)
        actionFileViewModel.getFileByIdFile(args.fileID) { loaded ->
            file = loaded
            // A file at home level (folder -1) has no folder to go to.
            tvFolderViewPage?.isVisible = loaded != null && loaded.idFolder != -1
        }
        // The pages come back through viewModel.page, observed in subscribeObserver.
        viewModel.getPageByIdFile(args.fileID)

        // 300 ms between accepted taps keeps a double tap from running an action twice.
        ivBackViewPage.setPreventDoubleClickScaleView(300) { findNavController().popBackStack() }
        tvDeleteViewPage.setPreventDoubleClickScaleView(300) { deletePage() }
        tvEditViewPage.setPreventDoubleClickScaleView(300) {
            // A tap is ignored when currentPage finds no item, as while a swipe is in progress.
            val page = currentPage() ?: return@setPreventDoubleClickScaleView
            // scanMode 4: Preview and Filter edit this one page of the file in place.
            safeNav(
                R.id.viewPageFragment,
                ViewPageFragmentDirections.actionViewPageFragmentToPreviewFragment(
                    false, args.fileID, 4, arrayOf(page.linkImgOrigin), page
                )
            )
        }
        tvMoveViewPage.setPreventDoubleClickScaleView(300) {
            val page = currentPage() ?: return@setPreventDoubleClickScaleView
            // The move screens take the pages from this holder (the action carries no arguments).
            commonViewModel.selectedPages = arrayOf(page)
            safeNav(R.id.viewPageFragment, ViewPageFragmentDirections.actionViewPageFragmentToPageMoveFragment())
        }
        tvSaveViewPage.setPreventDoubleClickScaleView(300) {
            val page = currentPage() ?: return@setPreventDoubleClickScaleView
            // Saves linkImg, the page as edited, while the edit action passes linkImgOrigin.
            storageViewModel.saveImageToDevice(listOf(page.linkImg), 100) { success ->
                view.showToast(getString(if (success) R.string.toast_saved_to_gallery else R.string.toast_save_failed))
            }
        }
        tvFolderViewPage.setPreventDoubleClickScaleView(300) {
            // Needs the file loaded; the button is visible only when the file has a folder.
            val current = file ?: return@setPreventDoubleClickScaleView
            actionFolderViewModel.getFolderById(current.idFolder) { folder ->
                safeNav(R.id.viewPageFragment, ViewPageFragmentDirections.actionViewPageFragmentToFolderDetailFragment(folder))
            }
        }
    }

    override fun subscribeObserver(view: View) {
        // Every emission of the list scrolls back to args.pageIndex, not only the first one.
        viewModel.page.observe(viewLifecycleOwner) { dataState ->
            getData(dataState)?.let {
                viewPageAdapter.setListData(it)
                rvViewPage.scrollToPosition(args.pageIndex)
            }
        }
    }

    override fun screenName(): String = "ViewPage_View"

    /**
     * Only a completely visible page counts, so a page half swiped into view is never chosen;
     * NO_POSITION is returned when none is fully shown.
     */
    private fun currentPosition(): Int =
        (rvViewPage.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()

    private fun currentPage(): Page? = viewPageAdapter.getItem(currentPosition())

    private fun deletePage() {
        // The position is taken before the dialog opens and reused after the delete, so the row
        // removed is the one on screen when the button was tapped.
        val position = currentPosition()
        val page = viewPageAdapter.getItem(position) ?: return
        val current = file ?: return
        DialogUtil.run {
            if (viewPageAdapter.itemCount == 1) {
                // Without pages the file goes too, and with it the file's screen.
                requireContext().showDialogDeletePageAndFile(current.name, {
                    // popBackStack with inclusive true removes detailFileFragment and everything
                    // above it, this screen included.
                    actionFileViewModel.deleteFiles(listOf(current)) {
                        findNavController().popBackStack(R.id.detailFileFragment, true)
                    }
                }, {})
            } else {
                requireContext().showDialogDeletePage({
                    // The row is removed only after a successful delete; on failure the page stays
                    // shown.
                    actionPageViewModel.deletePages(listOf(page)) { success ->
                        if (success) viewPageAdapter.deleteItem(position)
                    }
                }, {})
            }
        }
    }
}
