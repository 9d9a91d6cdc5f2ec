/*
 * Binds the page adapters of the file detail, page viewer and move screens to a RecyclerView in a
 * plain Activity, then checks the rows they show, their taps, the selection marks, a drag reorder
 * and a page move. Pages, files and folders come from TestStore, whose in-memory repositories the
 * interactors and ViewModels share, so a change made through an adapter's callback can be read
 * back from the store. Glide loads post to the main looper, so each image check waits through
 * settle. layOut idles the looper and lays the list out at a fixed 600x2400 so that its children
 * exist to be read.
 */
package ralretia.tech.scanner.framework.presentation

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ralretia.tech.scanner.R
import ralretia.tech.scanner.TestStore
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.business.interactors.file.AddFile
import ralretia.tech.scanner.business.interactors.page.AddPage
import ralretia.tech.scanner.business.interactors.page.AddPageAuto
import ralretia.tech.scanner.business.interactors.page.DeletePage
import ralretia.tech.scanner.business.interactors.page.DuplicatePage
import ralretia.tech.scanner.business.interactors.page.GetPageByIdFile
import ralretia.tech.scanner.business.interactors.page.MovePage
import ralretia.tech.scanner.business.interactors.page.UpdatePage
import ralretia.tech.scanner.di.AppModule
import ralretia.tech.scanner.framework.presentation.common.ActionPageViewModel
import ralretia.tech.scanner.framework.presentation.common.CommonViewModel
import ralretia.tech.scanner.framework.presentation.filedetail.DetailFileViewModel
import ralretia.tech.scanner.framework.presentation.filedetail.adapter.DetailFilePageAdapter
import ralretia.tech.scanner.framework.presentation.move.PageMoveFileDetailFragmentArgs
import ralretia.tech.scanner.framework.presentation.move.PageMoveFragmentArgs
import ralretia.tech.scanner.framework.presentation.move.PageMoveFragmentDirections
import ralretia.tech.scanner.framework.presentation.move.adapter.PageMoveFileAdapter
import ralretia.tech.scanner.framework.presentation.move.adapter.PageMoveFolderAdapter
import ralretia.tech.scanner.framework.presentation.move.adapter.PageMovePageDetailAdapter
import ralretia.tech.scanner.framework.presentation.viewpage.ViewPageAdapter

/** The page lists of File detail, the Page viewer and Move pages, bound on a RecyclerView in a plain Activity. */
@RunWith(RobolectricTestRunner::class)
class PageScreensTest {
    /**
     * Shared by every interactor built in the tests below, so writes made through one are seen by
     * the others.
     */
    private val store = TestStore()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The app's own RequestManager, built for the store's context, so the adapters load images as
     * they do in the app.
     */
    private val glide = AppModule.provideRequestManager(store.context)

    /** Idles the main looper, where Glide and the ViewModels post their results, until done holds. */
    private fun settle(done: () -> Boolean) {
        // 200 rounds of 20 ms give background work about four seconds; the sleep lets work off the
        // main thread finish before the next idle.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("nothing arrived")
    }

    /**
     * The list replaces the activity's content and is laid out at once, so its visible rows are
     * already children before the first assertion.
     */
    private fun show(adapter: RecyclerView.Adapter<*>, horizontal: Boolean = false) = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity, if (horizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)
        this.adapter = adapter
        activity.setContentView(this)
        layOut()
    }

    private fun RecyclerView.layOut() {
        shadowOf(Looper.getMainLooper()).idle()
        // With exact 600x2400 specs the horizontal viewer shows a single page at a time, as the
        // first test checks, while a vertical list has room for every row of these small sets.
        measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 600, 2400)
    }

    /**
     * Only the attached children, that is the rows currently laid out, not every adapter item.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    private fun RecyclerView.texts(id: Int) = rows().map { it.findViewById<TextView>(id).text.toString() }

    @Test
    fun viewerShowsOnePageAtATimeAndDropsADeletedOne() {
        // Each page's tvTest text is later checked against the values 1, 2 and 3 given here.
        val pages = store.pages(store.file("Report").id, 1, 2, 3)
        val adapter = ViewPageAdapter(glide)
        adapter.setListData(pages)
        val pager = show(adapter, horizontal = true)
        assertEquals(listOf("1"), pager.texts(R.id.tvTest))
        // The image loads asynchronously; waiting for its drawable makes sure the Glide bind has
        // completed before the scroll.
        settle { pager.getChildAt(0).findViewById<ImageView>(R.id.ivPage).drawable != null }
        // Scrolling to position 2 needs a fresh layout before the row for the third page is
        // attached.
        pager.scrollToPosition(2)
        pager.layOut()
        assertEquals(listOf("3"), pager.texts(R.id.tvTest))

        // Deleting the page shown, the last one, leaves the one before it.
        adapter.deleteItem(2)
        pager.layOut()
        assertEquals(listOf("2"), pager.texts(R.id.tvTest))
        // getListRealData no longer holds the deleted page, so the adapter's data is the first two
        // pages in their order.
        assertEquals(pages.take(2), adapter.getListRealData())
    }

    @Test
    fun filePagesShowTheirSelectionAndADragReordersTheFile() {
        val file = store.file("Report")
        val pages = store.pages(file.id, 1, 2, 3)
        // The ViewModel writes index changes through UpdatePage to the same store that the
        // assertions read.
        val viewModel = DetailFileViewModel(SavedStateHandle(), UpdatePage(store.pages), GetPageByIdFile(store.pages))
        val tapped = mutableListOf<Int>()
        val adapter = DetailFilePageAdapter(glide, object : DetailFilePageAdapter.Interaction {
            override fun onPageSelected(position: Int, item: Page) {
                tapped += position
            }

            // As DetailFileFragment does on a drop.
            override fun onPageMoved(item: Page, index: Int) {
                viewModel.upDatePage(item.id, index)
            }
        })
        adapter.setListData(pages)
        val list = show(adapter)
        settle { list.rows().all { it.findViewById<ImageView>(R.id.ivPageDetail).drawable != null } }
        // Outside selection mode no row shows its check mark.
        assertTrue(list.rows().all { it.findViewById<View>(R.id.ivCheckPage).visibility == View.GONE })
        // A tap on the second row reports its adapter position, 1.
        list.getChildAt(1).performClick()
        assertEquals(listOf(1), tapped)

        // The second page is marked selected and the adapter is switched into selection mode;
        // after the next layout each row shows an empty or a filled check drawable.
        adapter.getListPage()[1].isSelected = true
        adapter.isSelecting = true
        list.layOut()
        // createdFromResId gives the drawable resource that each check image was set from.
        val checks = list.rows().map { shadowOf(it.findViewById<ImageView>(R.id.ivCheckPage).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.ic_checked_empty, R.drawable.ic_checked_filled, R.drawable.ic_checked_empty), checks)

        // A long-press drag of the first page over the second and then the third, and its drop.
        val dragged = list.findViewHolderForAdapterPosition(0)!!
        // After the first move the dragged holder sits at position 1, so moving it onto position 2
        // carries the first page to the end: pages 0,1,2 become 1,0,2 and then 1,2,0.
        adapter.touchCallback.onMove(list, dragged, list.findViewHolderForAdapterPosition(1)!!)
        adapter.touchCallback.onMove(list, dragged, list.findViewHolderForAdapterPosition(2)!!)
        // clearView ends the drag, and the drop reports the page's new place through onPageMoved.
        // The store is then updated off the main thread, hence the settle.
        adapter.touchCallback.clearView(list, dragged)
        val order = listOf(pages[1].id, pages[2].id, pages[0].id)
        assertEquals(order, adapter.getListPage().map { it.id })
        settle { store.pagesOf(file.id).map { it.id } == order }
        // Indices in the store are renumbered from 1 in the new order.
        assertEquals(listOf(1, 2, 3), store.pagesOf(file.id).map { it.index })
    }

    @Test
    fun pagesPickedForAMoveReachTheTargetFile() {
        val source = store.file("Report")
        val pages = store.pages(source.id, 1, 2, 3)
        val target = store.file("Bills")
        store.pages(target.id, 1)
        // One AddPage serves both as AddPageAuto's helper and as the ViewModel's own.
        val addPage = AddPage(store.pages, store.files, store.folders, store.storage)
        val actionPageViewModel = ActionPageViewModel(
            SavedStateHandle(), DuplicatePage(store.pages, store.files, store.folders, store.storage),
            MovePage(store.pages, store.files, store.folders), DeletePage(store.pages, store.files, store.folders, store.storage),
            AddPageAuto(AddFile(store.files), addPage), addPage, UpdatePage(store.pages)
        )

        // File detail writes the holder; the move screen reads its arguments from it and hands them on.
        val commonViewModel = CommonViewModel(SavedStateHandle())
        commonViewModel.selectedPages = arrayOf(pages[1])
        val selected = PageMoveFragmentArgs(commonViewModel.selectedPages).selectedPages
        val bundle = PageMoveFragmentDirections.actionPageMoveFragmentToPageMoveFileDetailFragment(target.id, selected).arguments
        // Writing the arguments to a Parcel and reading them back checks that the selected Page
        // array survives the trip that fragment arguments take.
        val parcel = Parcel.obtain().apply { bundle.writeToParcel(this, 0); setDataPosition(0) }
        val args = PageMoveFileDetailFragmentArgs.fromBundle(Bundle.CREATOR.createFromParcel(parcel))

        // As PageMoveFileDetailFragment's Done does.
        var moved: Boolean? = null
        // The callback receives whether the move succeeded, and the test waits until it has run.
        actionPageViewModel.movePages(args.selectedPages.toMutableList(), args.idFile) { moved = it }
        settle { moved != null }
        assertEquals(true, moved)
        // The source keeps its first and third pages in order, and the moved page is appended
        // after the target's existing page.
        assertEquals(listOf(pages[0].id, pages[2].id), store.pagesOf(source.id).map { it.id })
        assertEquals(pages[1].id, store.pagesOf(target.id).last().id)
    }

    @Test
    fun moveTargetsAndTheTargetsPagesAreShown() {
        val folder = store.folder("Work")
        val file = store.file("Bills")
        val pages = store.pages(file.id, 1, 2)
        val picked = mutableListOf<Any>()
        // Each adapter passes the picked item to its lambda; both lambdas feed one list, so the
        // order of the clicks is kept.
        val folderAdapter = PageMoveFolderAdapter { picked += it }
        val fileAdapter = PageMoveFileAdapter(glide) { picked += it }
        folderAdapter.submitList(listOf(folder))
        fileAdapter.submitList(listOf(FileWithPages(file, pages)))
        // ConcatAdapter lists the folder rows first, then the file rows.
        val targets = show(ConcatAdapter(folderAdapter, fileAdapter))
        assertEquals(listOf("Work", "Bills"), targets.texts(R.id.tvNameItemMove))
        settle { targets.rows().all { it.findViewById<ImageView>(R.id.ivItemMove).drawable != null } }
        targets.getChildAt(0).performClick()
        targets.getChildAt(1).performClick()
        assertEquals(listOf(folder, FileWithPages(file, pages)), picked)

        val pageAdapter = PageMovePageDetailAdapter(glide)
        pageAdapter.submitList(pages)
        val grid = show(pageAdapter)
        // Both pages of the target file become rows, and each row view is itself the ImageView.
        assertEquals(2, grid.childCount)
        settle { grid.rows().all { (it as ImageView).drawable != null } }
    }
}
