/*
 * Loads folders through the activity-scoped AllFolderViewModel, sorts them by the saved preference
 * and shows them in MFolderAdapter, which reports taps back through Interaction. Selection lives
 * in two places kept in step, the isSelected flag on each Folder and the selectedFolder list, and
 * every change ends in checkStateSelected to redraw the bar. Deletes and option-menu actions go
 * through ActionFolderViewModel and then reload the list.
 */
package ralretia.tech.scanner.framework.presentation.allfolder

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.framework.presentation.allfolder.adapter.MFolderAdapter
import ralretia.tech.scanner.framework.presentation.common.ActionFolderViewModel
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.framework.presentation.common.sortFolder
import ralretia.tech.scanner.framework.presentation.home.bindFolderOptions
import ralretia.tech.scanner.util.DialogUtil
import ralretia.tech.scanner.util.PrefUtil
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView

/**
 * Every folder, in the saved view mode and sort order: open one, its option menu, choose several
 * with a long press and delete them, search. Nothing here needs Hilt; the ViewModels come from the
 * activity's factory, as Home's do.
 */
class AllFolderFragment(val prefUtil: PrefUtil, val glide: RequestManager) :
    BaseFragment(R.layout.fragment_all_folder), MFolderAdapter.Interaction {
    /**
     * Lazy, so it is built once per fragment instance and kept across view recreation, starting
     * with the view mode saved at that moment.
     */
    val folderAdapter by lazy { MFolderAdapter(glide, this, prefUtil.getViewAs()) }
    val allFolderViewModel: AllFolderViewModel by activityViewModels()
    val actionFolderViewModel: ActionFolderViewModel by activityViewModels()
    /**
     * Holds the same Folder objects as the adapter list, so a folder's isSelected flag and its
     * presence here must change together.
     */
    val selectedFolder = ArrayList<Folder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back closes the selection bar, then the option menu, then leaves.
        activity?.onBackPressedDispatcher?.addCallback(this, true) {
            // The callback follows this fragment's lifecycle and consumes every back press while
            // enabled, so the last branch has to pop the stack itself.
            when {
                folderAdapter.isSelecting -> showSelectLayout(false)
                optionMenu().isVisible -> optionMenu().isVisible = false
                else -> findNavController().popBackStack()
            }
        }
    }

    override fun init(view: View) {
        view.findViewById<RecyclerView>(R.id.rvAllFolder).apply {
            // Mode 2 gives two columns, 3 gives three, and any other value the one-column list,
            // matching the holder types the adapter picks.
            layoutManager = when (prefUtil.getViewAs()) {
                2 -> GridLayoutManager(context, 2)
                3 -> GridLayoutManager(context, 3)
                else -> LinearLayoutManager(context)
            }
            // The lazily built adapter may still hold an older mode, so it is reset to the saved
            // one before being attached.
            folderAdapter.setViewAs(prefUtil.getViewAs())
            adapter = folderAdapter
        }
        view.findViewById<ImageView>(R.id.ivBackAllFolder).setPreventDoubleClickScaleView(300) {
            findNavController().popBackStack()
        }
        view.findViewById<ImageView>(R.id.ivSearchAllFolder).setPreventDoubleClickScaleView(1000) {
            safeNav(
                R.id.allFolderFragment,
                AllFolderFragmentDirections.actionAllFolderFragmentToSearchFragment("HOME_SEARCH", -1)
            )
        }
        view.findViewById<ImageView>(R.id.ivCloseSelect).setPreventDoubleClickScaleView(300) {
            showSelectLayout(false)
        }
        view.findViewById<ImageView>(R.id.ivSelectAll).setPreventDoubleClickScaleView(300) {
            // Chooses every folder, or none when all are chosen.
            val selectAll = selectedFolder.size < folderAdapter.list.size
            folderAdapter.list.forEach { it.isSelected = selectAll }
            // For example, with 5 folders and 3 chosen, selectAll is true and all 5 get flagged;
            // with 5 of 5 chosen, all are cleared. Clearing first means no folder is ever listed
            // twice.
            selectedFolder.clear()
            if (selectAll) selectedFolder.addAll(folderAdapter.list)
            folderAdapter.notifyDataSetChanged()
            checkStateSelected()
        }
        view.findViewById<ImageView>(R.id.ivDeleteSelect).setPreventDoubleClickScaleView(300) {
            with(DialogUtil) {
                requireContext().showDialogDelete2({
                    // Copied before showSelectLayout(false) empties selectedFolder, which would
                    // otherwise leave nothing to delete.
                    val folders = selectedFolder.toList()
                    showSelectLayout(false)
                    actionFolderViewModel.deleteFolders(folders) { allFolderViewModel.getAllFolder() }
                }, {})
            }
        }
        // Fetched again for every new view, so coming back from other screens shows current data.
        allFolderViewModel.getAllFolder()
    }

    override fun subscribeObserver(view: View) {
        // Only a Success state carries data; loading and error states leave the list as it is.
        allFolderViewModel.allFolder.observe(viewLifecycleOwner) { state ->
            getData(state)?.let { folders -> folderAdapter.submitList(sortFolder(prefUtil, folders)) }
        }
    }

    /**
     * Looked up on each call through requireView, so it throws when no view exists.
     */
    private fun optionMenu() = requireView().findViewById<View>(R.id.layoutOptionFolder)

    /**
     * Hiding also clears every flag and the selection list; showing keeps a choice already made,
     * such as the folder a long press just added. Setting isSelecting makes the adapter redraw
     * every row.
     */
    fun showSelectLayout(isShow: Boolean) {
        if (!isShow) {
            folderAdapter.list.forEach { it.isSelected = false }
            selectedFolder.clear()
        }
        requireView().findViewById<RelativeLayout>(R.id.toolbarSelect).isVisible = isShow
        folderAdapter.isSelecting = isShow
        checkStateSelected()
    }

    /**
     * The select-all icon fills only when something is chosen and everything is chosen; without
     * the isNotEmpty check an empty list, 0 of 0, would show it filled.
     */
    fun checkStateSelected() {
        requireView().findViewById<TextView>(R.id.tvCountSelect).text =
            getString(R.string.home_selected, selectedFolder.size)
        requireView().findViewById<ImageView>(R.id.ivSelectAll).setImageResource(
            if (selectedFolder.isNotEmpty() && selectedFolder.size == folderAdapter.list.size) R.drawable.ic_checked_filled
            else R.drawable.ic_checked_empty
        )
        requireView().findViewById<ImageView>(R.id.ivDeleteSelect).isVisible = selectedFolder.isNotEmpty()
        requireView().findViewById<ImageView>(R.id.ivShareSelect).isVisible = false
    }

    override fun onFolderSelected(position: Int, item: Folder) {
        safeNav(R.id.allFolderFragment, AllFolderFragmentDirections.actionAllFolderFragmentToFolderDetailFragment(item))
    }

    override fun onFolderMenuSelected(position: Int, item: Folder) {
        // Rebound to the pressed folder every time, with one lambda that hides the menu and one
        // that reloads all folders.
        bindFolderOptions(optionMenu(), item, actionFolderViewModel,
            { optionMenu().isVisible = false }, { allFolderViewModel.getAllFolder() })
        optionMenu().isVisible = true
    }

    override fun onFolderLongSelected(position: Int, item: Folder) {
        // The grid and list holders report a long press while selecting too; a folder is chosen once.
        if (!item.isSelected) {
            item.isSelected = true
            selectedFolder.add(item)
        }
        optionMenu().isVisible = false
        showSelectLayout(true)
    }

    override fun onFolderChose(position: Int, item: Folder) {
        item.isSelected = !item.isSelected
        // A non-empty payload lets the default item animator rebind the same holder rather than
        // cross-fade it; the adapter has no payload-aware bind, so the row is still bound in full.
        folderAdapter.notifyItemChanged(position, MFolderAdapter.InfoMessageChanged())
        if (item.isSelected) {
            selectedFolder.add(item)
        } else {
            selectedFolder.remove(item)
        }
        checkStateSelected()
    }

    override fun screenName(): String? = null
}
