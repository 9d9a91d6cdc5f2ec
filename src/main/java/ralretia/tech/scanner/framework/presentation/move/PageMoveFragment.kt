/*
 * First step of moving pages: one list with all folders on top and the home-level files below,
 * joined by a ConcatAdapter. A folder tap goes to PageMoveFileFragment and a file tap goes to the
 * detail step, both carrying the selected pages. Data comes from the activity-scoped
 * PageMoveViewModel. Each list is filled by its own observer, so either one may arrive first.
 */
package ralretia.tech.scanner.framework.presentation.move

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.RequestManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.fragment_page_move.*
import ralretia.tech.scanner.R
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.framework.presentation.move.adapter.PageMoveFileAdapter
import ralretia.tech.scanner.framework.presentation.move.adapter.PageMoveFolderAdapter
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView

/**
 * Where the selected pages go: a folder (then one of its files) or a file at home level. The file
 * the pages come from is not offered.
 */
@AndroidEntryPoint(BaseFragment::class)
class PageMoveFragment(
    private val glide: RequestManager,
) : Hilt_PageMoveFragment(R.layout.fragment_page_move) {

    private val viewModel: PageMoveViewModel by activityViewModels()

    /**
     * The pages come through CommonViewModel.selectedPages, which the screens that open this one
     * write just before: their actions carry no arguments.
     */
    private val args by lazy { PageMoveFragmentArgs(commonViewModel.selectedPages) }
    private val selectedPages by lazy { args.selectedPages }
    /**
     * As on the folder step, the first page decides which file is left out; with no pages, none
     * is.
     */
    private val idFileSource by lazy { selectedPages.firstOrNull()?.idFile }

    private val folderAdapter by lazy {
        PageMoveFolderAdapter { folder ->
            logEvent("Pagemove_Folder_Tap")
            // The folder id and the same pages go into the arguments that
            // PageMoveFragmentDirections builds.
            safeNav(R.id.pageMoveFragment, PageMoveFragmentDirections.actionPageMoveFragmentToPageMoveFileFragment(folder.id, selectedPages))
        }
    }
    private val fileAdapter by lazy {
        PageMoveFileAdapter(glide) { file ->
            logEvent("Pagemove_File_Tap")
            safeNav(R.id.pageMoveFragment, PageMoveFragmentDirections.actionPageMoveFragmentToPageMoveFileDetailFragment(file.file.id, selectedPages))
        }
    }

    override fun init(view: View) {
        rvMove.layoutManager = LinearLayoutManager(requireContext())
        // Folders come first because ConcatAdapter shows its adapters in the order given.
        rvMove.adapter = ConcatAdapter(folderAdapter, fileAdapter)
        // One load for each list; each result reaches its own observer below.
        viewModel.getAllFolder()
        viewModel.getFiles()

        ivCloseMove.setPreventDoubleClickScaleView(1000) {
            logEvent("Pagemove_Back_Tap")
            findNavController().popBackStack()
        }
    }

    override fun subscribeObserver(view: View) {
        viewModel.allFolder.observe(viewLifecycleOwner) { dataState ->
            getData(dataState)?.let { folderAdapter.submitList(it) }
        }
        // The files are filtered as on the folder step, so the source file is never offered, not
        // even at home level.
        viewModel.files.observe(viewLifecycleOwner) { dataState ->
            getData(dataState)?.let { files -> fileAdapter.submitList(files.filter { it.file.id != idFileSource }) }
        }
    }

    override fun screenName(): String = "Pagemove_View"
}
