/*
 * Second step of moving pages: lists the files of the folder picked on PageMoveFragment and sends
 * a tapped file, with the same selected pages, on to the detail step. The folder id and the pages
 * arrive as navigation arguments. The files come from the activity-scoped PageMoveViewModel, the
 * same instance PageMoveFragment uses.
 */
package ralretia.tech.scanner.framework.presentation.move

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.RequestManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.fragment_page_move_file.*
import ralretia.tech.scanner.R
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.framework.presentation.move.adapter.PageMoveFileAdapter
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView

/** The files of the folder picked on the move screen; the file the pages come from is not offered. */
@AndroidEntryPoint(BaseFragment::class)
class PageMoveFileFragment(
    private val glide: RequestManager,
) : Hilt_PageMoveFileFragment(R.layout.fragment_page_move_file) {

    private val viewModel: PageMoveViewModel by activityViewModels()
    private val args: PageMoveFileFragmentArgs by navArgs()
    /**
     * The source file is taken from the first selected page, so all pages are taken to come from
     * one file. With no pages this is null, and the filter below removes nothing.
     */
    private val idFileSource by lazy { args.selectedPages.firstOrNull()?.idFile }

    /**
     * Being lazy, the adapter is built once per fragment and kept when the view is made again.
     */
    private val fileAdapter by lazy {
        PageMoveFileAdapter(glide) { file ->
            logEvent("Pagemovefolder_File_Tap")
            safeNav(
                R.id.pageMoveFileFragment,
                PageMoveFileFragmentDirections.actionPageMoveFileFragmentToPageMoveFileDetailFragment(file.file.id, args.selectedPages)
            )
        }
    }

    override fun init(view: View) {
        rvMoveFile.layoutManager = LinearLayoutManager(requireContext())
        rvMoveFile.adapter = fileAdapter
        // The result comes back through filesByIdFolder, which subscribeObserver watches.
        viewModel.getFilesByIdFolder(args.idFolder)

        ivBackMoveFile.setPreventDoubleClickScaleView(1000) {
            logEvent("Pagemovefolder_Back_Tap")
            findNavController().popBackStack()
        }
    }

    override fun subscribeObserver(view: View) {
        // A null from getData leaves the list as it is. Otherwise the new list, with the source
        // file removed, replaces the old one.
        viewModel.filesByIdFolder.observe(viewLifecycleOwner) { dataState ->
            getData(dataState)?.let { files -> fileAdapter.submitList(files.filter { it.file.id != idFileSource }) }
        }
    }

    override fun screenName(): String = "Pagemovefolder_View"
}
