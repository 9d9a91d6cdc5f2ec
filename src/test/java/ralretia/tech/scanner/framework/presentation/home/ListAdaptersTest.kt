/*
 * Binds HomeFileAdapter, MFolderAdapter and HomeFolderAdapter into a RecyclerView on a Robolectric
 * activity. For each view mode it checks which holder class is created, what the row shows, and
 * which Interaction callback a tap, long press or check tap reaches. Every callback appends a
 * short "verb name" string to taps, so one assertion checks the whole sequence of gestures. list
 * and layOut give the RecyclerView a fixed 1080 by 1920 size and lay it out; the tests lay it out
 * again after changing isSelecting or the view mode, before reading the views. The last test
 * checks that sortFolder and sortFileWithPages follow the saved PrefUtil.sortBy in the same way.
 */
package ralretia.tech.scanner.framework.presentation.home

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.framework.presentation.allfolder.adapter.MFolderAdapter
import ralretia.tech.scanner.framework.presentation.allfolder.adapter.holder.MFolder2GridHolder
import ralretia.tech.scanner.framework.presentation.allfolder.adapter.holder.MFolder3GridHolder
import ralretia.tech.scanner.framework.presentation.allfolder.adapter.holder.MFolderHolder
import ralretia.tech.scanner.framework.presentation.common.sortFileWithPages
import ralretia.tech.scanner.framework.presentation.common.sortFolder
import ralretia.tech.scanner.framework.presentation.home.adapter.HomeFileAdapter
import ralretia.tech.scanner.framework.presentation.home.adapter.HomeFolderAdapter
import ralretia.tech.scanner.framework.presentation.home.adapter.holder.File3GridHolder
import ralretia.tech.scanner.framework.presentation.home.adapter.holder.FileHolder
import ralretia.tech.scanner.util.PrefUtil

/** The lists of files and folders bound on a RecyclerView: each view mode, the selection, the taps they report. */
@RunWith(RobolectricTestRunner::class)
class ListAdaptersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val glide = Glide.with(activity)
    /**
     * taps is shared by all the interaction objects and is cleared only where a test does it
     * explicitly.
     */
    private val taps = mutableListOf<String>()

    private val fileTaps = object : HomeFileAdapter.Interaction {
        override fun onFileSelected(position: Int, item: FileWithPages) { taps += "open ${item.file.name}" }
        override fun onFileMenuSelected(position: Int, item: FileWithPages) { taps += "menu ${item.file.name}" }
        override fun onFileLongSelected(position: Int, item: FileWithPages) { taps += "long ${item.file.name}" }
        override fun onFileChose(position: Int, item: FileWithPages) { taps += "chose ${item.file.name}" }
    }

    /**
     * One object implements both folder interfaces, so the same recorder serves MFolderAdapter and
     * HomeFolderAdapter.
     */
    private fun folderTaps() = object : HomeFolderAdapter.Interaction, MFolderAdapter.Interaction {
        override fun onFolderSelected(position: Int, item: Folder) { taps += "open ${item.name}" }
        override fun onFolderMenuSelected(position: Int, item: Folder) { taps += "menu ${item.name}" }
        override fun onFolderLongSelected(position: Int, item: Folder) { taps += "long ${item.name}" }
        override fun onFolderChose(position: Int, item: Folder) { taps += "chose ${item.name}" }
    }

    /**
     * Builds a file with no pages, so only the file's own fields affect binding and sorting.
     */
    private fun file(name: String, isPdf: Boolean, size: Long = 0, created: Long = 0, modified: Long = 0) =
        FileWithPages(File(0, -1, name, size, "", created, modified, isPdf), emptyList())

    private fun list(adapter: RecyclerView.Adapter<*>, columns: Int = 1) = RecyclerView(activity).apply {
        // One column gives a plain list; any other count gives a grid with that many columns.
        layoutManager = if (columns == 1) LinearLayoutManager(activity) else GridLayoutManager(activity, columns)
        this.adapter = adapter
        // Making the RecyclerView the content view attaches it to the window before it is
        // measured.
        activity.setContentView(this)
        layOut()
    }

    private fun RecyclerView.layOut() {
        // Idling first runs posted work, such as a submitted list, before the views are measured.
        shadowOf(Looper.getMainLooper()).idle()
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * The !! makes the test fail if that position has no laid-out holder.
     */
    private fun RecyclerView.holder(position: Int) = findViewHolderForAdapterPosition(position)!!
    private fun RecyclerView.view(position: Int, id: Int) = holder(position).itemView.findViewById<View>(id)

    /**
     * The shown bitmap is compared pixel by pixel with the decoded resource, so the wrong check
     * icon fails even though it is visible.
     */
    private fun shows(view: View, drawable: Int) =
        ((view as ImageView).drawable as BitmapDrawable).bitmap.sameAs(BitmapFactory.decodeResource(activity.resources, drawable))

    @Test
    fun filesShowInEachViewModeAndTheirSelection() {
        val files = listOf(file("Scan", isPdf = true), file("Notes", isPdf = false))
        val adapter = HomeFileAdapter(glide, fileTaps, 1).apply { submitList(files) }
        val rv = list(adapter)
        assertTrue(rv.holder(0) is FileHolder)
        // View mode 1 lays the file row out horizontally; mode 2 below makes it vertical with the
        // same holder class.
        assertEquals(LinearLayout.HORIZONTAL, (rv.holder(0).itemView as LinearLayout).orientation)
        assertEquals("Notes", (rv.view(1, R.id.tvFileName) as TextView).text.toString())
        // The PDF tag is visible only for the file whose isPdf is true.
        assertEquals(listOf(View.VISIBLE, View.GONE), (0..1).map { rv.view(it, R.id.ivTagPdf).visibility })
        assertEquals(View.GONE, rv.view(0, R.id.ivCheck).visibility)
        // While not selecting, a tap reports open, the option icon reports menu, and a long press
        // reports long.
        rv.holder(0).itemView.performClick()
        rv.view(1, R.id.ivOptionFile).performClick()
        rv.holder(1).itemView.performLongClick()

        // The selection is set directly on the item, and the adapter draws it from that flag.
        files[0].file.isSelected = true
        adapter.isSelecting = true
        rv.layOut()
        assertTrue(shows(rv.view(0, R.id.ivCheck), R.drawable.ic_checked_filled))
        assertTrue(shows(rv.view(1, R.id.ivCheck), R.drawable.ic_checked_empty))
        // While selecting, the option icon is hidden but still takes up its space.
        assertEquals(View.INVISIBLE, rv.view(0, R.id.ivOptionFile).visibility)
        rv.holder(1).itemView.performClick()
        // While selecting, a tap reports chose and this long press adds nothing, so the list ends
        // with a single "chose Notes".
        rv.holder(1).itemView.performLongClick()
        assertEquals(listOf("open Scan", "menu Notes", "long Notes", "chose Notes"), taps)

        adapter.setViewAs(2)
        rv.layOut()
        assertTrue(rv.holder(0) is FileHolder)
        assertEquals(LinearLayout.VERTICAL, (rv.holder(0).itemView as LinearLayout).orientation)
        adapter.setViewAs(3)
        rv.layOut()
        // View mode 3 switches to File3GridHolder and still draws the item's selection.
        assertTrue(rv.holder(1) is File3GridHolder)
        assertTrue(shows(rv.view(0, R.id.ivCheck), R.drawable.ic_checked_filled))
    }

    @Test
    fun foldersShowInEachViewModeAndTheirSelection() {
        // Bills starts selected, so its check must show filled once selecting begins.
        val folders = listOf(Folder(1, "Work", 0, 0, 0), Folder(2, "Bills", 0, 0, 0, isSelected = true))
        val taps = folderTaps()
        // Each view mode is paired with the holder class it should create, and the mode is also
        // used as the grid's column count.
        listOf(1 to MFolderHolder::class.java, 2 to MFolder2GridHolder::class.java, 3 to MFolder3GridHolder::class.java)
            .forEach { (viewAs, holder) ->
                val adapter = MFolderAdapter(glide, taps, viewAs).apply { submitList(folders) }
                val rv = list(adapter, viewAs)
                assertEquals(holder, rv.holder(0).javaClass)
                assertEquals("Bills", (rv.view(1, R.id.tvFolderName) as TextView).text.toString())
                adapter.isSelecting = true
                rv.layOut()
                assertTrue(shows(rv.view(1, R.id.ivCheck), R.drawable.ic_checked_filled))
                assertTrue(shows(rv.view(0, R.id.ivCheck), R.drawable.ic_checked_empty))
                assertEquals(View.GONE, rv.view(0, R.id.ivOptionFolder).visibility)
                // While selecting, a tap reports chose, once for each of the three modes.
                rv.holder(0).itemView.performClick()
            }
        assertEquals(List(3) { "chose Work" }, this.taps)

        // Home's folder row: a long press starts choosing, and while choosing a tap toggles.
        this.taps.clear()
        val row = HomeFolderAdapter(glide, taps).apply { submitList(folders) }
        val rv = list(row)
        // When not selecting, the home folder row shows its option icon.
        assertEquals(View.VISIBLE, rv.view(0, R.id.ivOptionFolder).visibility)
        rv.holder(0).itemView.performLongClick()
        // The long press only reports; the tap after it still reports open, so selecting mode
        // comes from isSelecting being set on the adapter.
        rv.holder(1).itemView.performClick()
        row.isSelecting = true
        rv.layOut()
        assertTrue(shows(rv.view(1, R.id.ivCheck), R.drawable.ic_checked_filled))
        rv.holder(0).itemView.performLongClick()
        // While selecting, the second long press adds nothing, and a tap on the check icon reports
        // chose.
        rv.view(0, R.id.ivCheck).performClick()
        assertEquals(listOf("long Work", "open Bills", "chose Work"), this.taps)
    }

    @Test
    fun theSavedSortOrderOrdersFoldersAndFiles() {
        // PrefUtil is built over the activity, and each sortBy written to it is read by the two
        // sort functions.
        val prefUtil = PrefUtil(activity)
        // The fields after the name are size, creation time and change time. For example, under
        // sortBy 4 the sizes 10, 20 and 30 give c, a, b.
        val folders = listOf(Folder(1, "b", 30, 1, 5), Folder(2, "c", 10, 3, 4), Folder(3, "a", 20, 2, 6))
        // The files copy the folders' names, sizes and times, so both sorts must produce the same
        // order.
        val files = folders.map { file(it.name, false, it.size, it.createdAt, it.modifiedAt) }
        // 1 newest made, 2 newest changed, 3 name, 4 smallest; anything else oldest changed.
        mapOf(1 to "cab", 2 to "abc", 3 to "abc", 4 to "cab", 0 to "cba").forEach { (sortBy, order) ->
            prefUtil.sortBy = sortBy
            assertEquals("sortBy $sortBy", order, sortFolder(prefUtil, folders).joinToString("") { it.name })
            // Under 0, the fallback, the change times 4, 5 and 6 put c, b, a oldest first, the
            // reverse of sortBy 2.
            assertEquals("sortBy $sortBy", order, sortFileWithPages(prefUtil, files).joinToString("") { it.file.name })
        }
    }
}
