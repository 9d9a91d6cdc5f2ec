/*
 * Lets the user confirm moving already-chosen pages into a target file, showing that file's name
 * and its current pages before the move. The file id and the chosen pages come from navigation
 * arguments. The page list is requested from the activity-scoped PageMoveViewModel in init and
 * drawn by the observer in subscribeObserver. Done hands the pages to ActionPageViewModel and,
 * whatever the result, opens the target file's detail screen. Cancel and close just pop back.
 */
package ralretia.tech.scanner.framework.presentation.move

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.RequestManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.fragment_page_move_file_detail.*
import ralretia.tech.scanner.R
import ralretia.tech.scanner.framework.presentation.common.ActionFileViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionPageViewModel
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.framework.presentation.move.adapter.PageMovePageDetailAdapter
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView
import ralretia.tech.scanner.util.showToast

@AndroidEntryPoint(BaseFragment::class)
class PageMoveFileDetailFragment(
    private val glide: RequestManager,
) : Hilt_PageMoveFileDetailFragment(R.layout.fragment_page_move_file_detail) {

    /**
     * Scoped to the activity, so this instance is shared with the other screens of the move flow
     * hosted there.
     */
    private val viewModel: PageMoveViewModel by activityViewModels()

    private val pageDetailAdapter: PageMovePageDetailAdapter by lazy {
        PageMovePageDetailAdapter(glide)
    }

    private val actionPageViewModel: ActionPageViewModel by activityViewModels()
    private val actionFileViewModel: ActionFileViewModel by activityViewModels()
    private val args: PageMoveFileDetailFragmentArgs by navArgs()
    private val idFile by lazy { args.idFile }
    /**
     * Copied into a mutable list once, on first access, from the navigation arguments.
     */
    private val selectedPages by lazy { args.selectedPages.toMutableList() }

    override fun init(view: View) {
        // Falls back to an empty title when no file is found for idFile.
        actionFileViewModel.getFileByIdFile(idFile) { file ->
            tvTo.text = file?.name ?: ""
        }

        // The result arrives through pagesByIdFile, which subscribeObserver renders.
        viewModel.getPagesByIdFile(idFile)

        tvDone.setPreventDoubleClickScaleView(1000) {
            logEvent("Pagemovefile_Done_Tap")
            showDialogLoading()
            // The success flag only picks the toast text; both branches hide the loading dialog
            // and navigate to the same file detail screen.
            actionPageViewModel.movePages(selectedPages, idFile) { success ->
                if (success) {
                    hideDialogLoading()
                    view?.showToast(resources.getString(R.string.toast_move_completed))
                    safeNav(
                        R.id.pageMoveFileDetailFragment,
                        PageMoveFileDetailFragmentDirections.actionPageMoveFileDetailFragmentToDetailFileFragment(idFile)
                    )
                } else {
                    hideDialogLoading()
                    view?.showToast(resources.getString(R.string.toast_move_failed))
                    safeNav(
                        R.id.pageMoveFileDetailFragment,
                        PageMoveFileDetailFragmentDirections.actionPageMoveFileDetailFragmentToDetailFileFragment(idFile)
                    )
                }
            }
        }

        tvCancel.setPreventDoubleClickScaleView(1000) {
            logEvent("Pagemovefile_Cancel_Tap")
            findNavController().popBackStack()
        }

        ivCloseMoveDetail.setPreventDoubleClickScaleView(1000) {
            logEvent("Pagemovefile_Back_Tap")
            findNavController().popBackStack()
        }
    }

    override fun subscribeObserver(view: View) {
        viewModel.pagesByIdFile.observe(viewLifecycleOwner) { dataState ->
            val pages = getData(dataState)
            // A null result leaves the grid as it was.
            pages?.let {
                // Sorted by each page's index field, so the grid follows that value rather than
                // the order the data arrives in.
                pageDetailAdapter.submitList(pages.sortedBy { it.index })
                // A new two-column layout manager and the adapter are set again on every non-null
                // emission.
                recyclerViewMoveFileDetail.layoutManager =
                    GridLayoutManager(recyclerViewMoveFileDetail.context, 2)
                recyclerViewMoveFileDetail.adapter = pageDetailAdapter
            }
        }
    }

    override fun screenName(): String {
        return "Pagemovefile_View"
    }
}
