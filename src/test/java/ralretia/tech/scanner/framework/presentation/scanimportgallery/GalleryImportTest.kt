package ralretia.tech.scanner.framework.presentation.scanimportgallery

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.dragselectrecyclerview.DragSelectTouchListener
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ralretia.tech.scanner.R
import ralretia.tech.scanner.TestStore
import ralretia.tech.scanner.business.domain.MediaStoreImage
import ralretia.tech.scanner.business.interactors.storage.AddImage
import ralretia.tech.scanner.framework.presentation.scanimportgallery.adapter.ItemImageMoveCallback
import ralretia.tech.scanner.host.MediaStoreProvider
import ralretia.tech.scanner.util.PrefUtil

/**
 * The gallery's jobs that run without a launch: the device's images through the view model, the
 * fragment's selection through its grid and strip adapters bound on RecyclerViews, drag-select
 * through its receiver, and the saving that Next starts.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryImportTest {
    private val store = TestStore()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val media = File(store.context.cacheDir, "media")
    private val glide = Glide.with(store.context)
    private val prefUtil = PrefUtil(store.context)
    private val fragment = ScanImportGalleryFragment(glide, prefUtil, AddImage(store.storage))
    private val viewModel = ScanImportGalleryViewModel(SavedStateHandle(), store.context)
    private val grid = RecyclerView(activity).apply { layoutManager = GridLayoutManager(activity, 3) }
    private val strip = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }

    init {
        // Oldest first: Camera/red.png, Camera/blue.png, Download/green.png
        picture("Camera/red.png", Color.RED, 1)
        picture("Camera/blue.png", Color.BLUE, 2)
        picture("Download/green.png", Color.GREEN, 3)
        System.setProperty("scanner.media.dir", media.path)
        // A newly registered provider starts with an empty in-memory index, so rows from an
        // earlier test do not carry over.
        MediaStoreProvider.register()
        grid.adapter = fragment.imageAdapter
        strip.adapter = fragment.imageSelectedAdapter
    }

    private fun picture(path: String, color: Int, minute: Long) {
        val file = File(media, path).apply { parentFile!!.mkdirs() }
        file.outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // For example, minute 3 gives the base plus 180 000 ms, one minute after blue.png, which
        // makes green.png the newest.
        file.setLastModified(1_600_000_000_000 + minute * 60_000)
    }

    /**
     * Polls at most 200 times: each round runs what the main looper holds, returns once done is
     * true, and otherwise sleeps 20 ms. It gives up after about four seconds without failing and
     * leaves that to the caller's assertion.
     */
    private fun settle(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /**
     * Waits for a list other than the one the view model held before, compared by identity, and
     * returns it. "All" with id 0 asks for every folder's images.
     */
    private fun load(folderName: String, folderId: Long): List<MediaStoreImage> {
        val before = viewModel.images.value
        viewModel.loadImages(folderName, folderId)
        settle { viewModel.images.value !== before }
        return viewModel.images.value!!
    }

    /** Puts a folder's images in the grid as the fragment's observer does. */
    private fun show(images: List<MediaStoreImage>) {
        fragment.listImage.clear()
        fragment.listImage.addAll(images)
        // The grid is given listImage itself, and notifyDataSetChanged rebinds every holder
        // whether or not submitList sees a change.
        fragment.imageAdapter.submitList(fragment.listImage)
        fragment.imageAdapter.notifyDataSetChanged()
        layout()
    }

    private fun layout() {
        settle { true }
        // Both lists are laid out because a change in either shows in the other. measure(0, 0) is
        // an unspecified spec, and a 1000 x 2000 box gives every item a holder.
        listOf(grid, strip).forEach {
            it.measure(0, 0)
            it.layout(0, 0, 1000, 2000)
        }
    }

    private fun RecyclerView.at(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun tap(position: Int) {
        grid.at(position).performClick()
        layout()
    }

    private fun numbers() = (0 until grid.adapter!!.itemCount).map {
        grid.at(it).findViewById<TextView>(R.id.tvIndexGallery).text.toString()
    }

    private fun strip() = fragment.listImageSelected.map { "${it.displayName}:${it.index}" }

    private fun bucketId(name: String): Long = store.context.contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.BUCKET_ID),
        "${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} = ?", arrayOf(name), null
    )!!.use { it.moveToFirst(); it.getLong(0) }

    @Test
    fun loadsAllImagesNewestFirstOrOneFoldersImages() {
        assertEquals(listOf("green.png", "blue.png", "red.png"), load("All", 0).map { it.displayName })
        assertEquals(listOf("blue.png", "red.png"), load("Camera", bucketId("Camera")).map { it.displayName })
    }

    @Test
    fun tapsNumberTheSelectionInOrderAndADeselectionMovesTheLaterOnesDown() {
        // The grid order is green, blue, red, so tapping 0, 2, 1 numbers green 1, red 2 and blue
        // 3. Deselecting green moves red to 1 and blue to 2, and the next tap on green gets 3.
        show(load("All", 0))
        tap(0)
        tap(2)
        tap(1)
        assertEquals(listOf("1", "3", "2"), numbers())
        tap(0)
        assertEquals(listOf("", "2", "1"), numbers())
        assertEquals(listOf("red.png:1", "blue.png:2"), strip())
        // The next pick takes the next free number, not one already shown.
        tap(0)
        assertEquals(listOf("3", "2", "1"), numbers())
        assertEquals(3, prefUtil.indexImageSelect)
    }

    @Test
    fun theStripReordersByDragAndRemovesOneImage() {
        // Picking all three in grid order starts the strip as green:1, blue:2, red:3. The move
        // then swaps its first two, and the grid's labels follow.
        show(load("All", 0))
        tap(0)
        tap(1)
        tap(2)
        // ItemTouchHelper reports a drag of the first image onto the second
        ItemImageMoveCallback(fragment).onMove(strip, strip.findViewHolderForAdapterPosition(0)!!, strip.findViewHolderForAdapterPosition(1)!!)
        layout()
        assertEquals(listOf("blue.png:1", "green.png:2", "red.png:3"), strip())
        assertEquals(listOf("2", "1", "3"), numbers())

        // Removing green, at strip position 1, moves red from 3 to 2 and empties green's label in
        // the grid.
        strip.at(1).findViewById<View>(R.id.btnRemoveSelected).performClick()
        layout()
        assertEquals(listOf("blue.png:1", "red.png:2"), strip())
        assertEquals(listOf("", "1", "2"), numbers())
        assertEquals(2, prefUtil.indexImageSelect)
        assertEquals(listOf("1", "2"), (0 until 2).map { strip.at(it).findViewById<TextView>(R.id.tvIndexSelected).text.toString() })
    }

    private fun drag(action: Int, position: Int) {
        val item = grid.at(position)
        val x = item.left + item.width / 2f
        val y = item.top + item.height / 2f
        fragment.touchListener.onTouchEvent(grid, MotionEvent.obtain(0, 0, action, x, y, 0))
        layout()
    }

    @Test
    fun dragSelectTogglesByTheStateOfTheImageWhereTheDragStarted() {
        show(load("All", 0))
        fragment.touchListener = DragSelectTouchListener.create(activity, fragment.receiver)
        grid.addOnItemTouchListener(fragment.touchListener)
        // A drag that starts on an unselected image selects
        grid.at(0).performLongClick()
        drag(MotionEvent.ACTION_MOVE, 1)
        drag(MotionEvent.ACTION_UP, 1)
        assertEquals(listOf("green.png:1", "blue.png:2"), strip())
        // A drag that starts on a selected image deselects, and selects nothing
        grid.at(1).performLongClick()
        // Starting on blue and moving to red, which is unselected, deselects blue and leaves red
        // unselected; green keeps its 1.
        drag(MotionEvent.ACTION_MOVE, 2)
        drag(MotionEvent.ACTION_UP, 2)
        assertEquals(listOf("green.png:1"), strip())
        assertEquals(listOf("1", "", ""), numbers())
        assertEquals(1, prefUtil.indexImageSelect)
    }

    @Test
    fun aSelectionOutlivesASwitchOfFolder() {
        show(load("All", 0))
        tap(1)
        show(load("Camera", bucketId("Camera")))
        assertEquals(listOf("1", ""), numbers())
        // The test expects the new grid's entry and the selected entry to be the same object, so
        // the selection reads through to this folder's list.
        assertSame(fragment.listImage[0], fragment.listImageSelected[0])
        // Deselecting in the new folder's grid clears it everywhere
        tap(0)
        assertTrue(fragment.listImageSelected.isEmpty())
        assertEquals(0, prefUtil.indexImageSelect)
        show(load("All", 0))
        assertEquals(listOf("", "", ""), numbers())
    }

    @Test
    fun nextSavesTheSelectedImagesAndHandsOnTheirPathsInSelectionOrder() {
        show(load("All", 0))
        tap(2)
        tap(1)
        val map = HashMap<Int, String>()
        var done = false
        GlobalScope.launch(Dispatchers.IO) {
            toNextGallery(map, fragment)
            done = true
        }
        settle { done }
        assertTrue(done)
        // Keys are selection positions, 0 for red and 1 for blue, and each value is a saved file's
        // path under the store's root. The centre pixel read back from each file tells them apart.
        assertEquals(setOf(0, 1), map.keys)
        val colors = map.keys.sorted().map { key ->
            assertTrue(map[key]!!.startsWith(store.root.path))
            BitmapFactory.decodeFile(map[key]).run { getPixel(width / 2, height / 2) }
        }
        // red first, then blue (JPEG keeps them close to pure)
        assertTrue(Color.red(colors[0]) > 200 && Color.blue(colors[0]) < 60)
        assertTrue(Color.blue(colors[1]) > 200 && Color.red(colors[1]) < 60)
    }
}
