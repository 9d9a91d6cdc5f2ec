/*
 * Checks the filter presets in FilterUtils and the path a filtered page takes from rendering to
 * being filed. getPageFilter returns a copy set to a preset's fixed values and leaves the page it
 * was given unchanged. In the second test, getImageBitmap renders an original image on a worker
 * thread, PageFilterAdapter.updateBitmapPage writes the bitmap to the page's linkImg, and
 * ActionPageViewModel.createNewPdf stores a file whose page keeps the paths, rotation, filter and
 * image size.
 */
package ralretia.tech.scanner.framework.presentation.filter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ralretia.tech.scanner.TestStore
import ralretia.tech.scanner.business.data.Filter
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.business.interactors.file.AddFile
import ralretia.tech.scanner.business.interactors.page.AddPage
import ralretia.tech.scanner.business.interactors.page.AddPageAuto
import ralretia.tech.scanner.business.interactors.page.DeletePage
import ralretia.tech.scanner.business.interactors.page.DuplicatePage
import ralretia.tech.scanner.business.interactors.page.MovePage
import ralretia.tech.scanner.business.interactors.page.PageInput
import ralretia.tech.scanner.business.interactors.page.UpdatePage
import ralretia.tech.scanner.framework.presentation.common.ActionPageViewModel
import ralretia.tech.scanner.framework.presentation.filter.adapter.PageFilterAdapter

/** A preset's values, and one page cropped, turned, filtered, saved as its image and filed, as Filter's save does. */
@RunWith(RobolectricTestRunner::class)
class FilterJobsTest {
    private val store = TestStore()

    @Test
    fun aPresetStartsFromTheNeutralValuesOnACopy() {
        // The page's own values differ from every preset's, so each assert shows that all six
        // values are replaced.
        val page = Page(brightness = 10, contrast = 90, saturation = 70, exposure = 5, sharpness = 60)
        fun values(page: Page) = listOf(page.filter, page.brightness, page.contrast, page.saturation, page.exposure, page.sharpness)

        assertEquals(listOf(Filter.LIGHTER, 100, 50, 20, 47, 20), values(FilterUtils.getPageFilter(page, Filter.LIGHTER)))
        assertEquals(listOf(Filter.LOW_LIGHT, 0, 50, 50, 25, 17), values(FilterUtils.getPageFilter(page, Filter.LOW_LIGHT)))
        assertEquals(listOf(Filter.NORMAL, 50, 50, 50, 50, 0), values(FilterUtils.getPageFilter(page, Filter.NORMAL)))
        // The original page still has its default filter of 0 and its own values, so the presets
        // were applied to copies.
        assertEquals(listOf(0, 10, 90, 70, 5, 60), values(page))
    }

    @Test
    fun aPageIsCroppedTurnedFilteredSavedAsItsImageAndFiledInTheScansFolder() {
        // The original: red on the left half, blue on the right; the page keeps the right half, turned a quarter.
        val origin = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // Columns 200 to 399 are made blue, so the right half can be told apart from the red left
        // half.
        for (x in 200 until 400) for (y in 0 until 300) origin.setPixel(x, y, Color.BLUE)
        // PNG is lossless, so the stored original keeps the exact red and blue.
        val originFile = File(store.root, "origin.png").apply { outputStream().use { origin.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val page = FilterUtils.getPageFilter(
            Page(linkImgOrigin = originFile.path, widthImg = 400, heightImg = 300, rotate = 90,
                point = listOf(200f, 399f, 200f, 399f, 0f, 0f, 299f, 299f)),
            Filter.LIGHTER
        )

        // Rendering runs on a single worker thread, and the test waits at most 30 seconds for the
        // bitmap.
        val rendered = Executors.newSingleThreadExecutor().submit<Bitmap?> {
            FilterUtils.getImageBitmap(page, store.context, 400, 300)
        }.get(30, TimeUnit.SECONDS)!!
        // The kept half spans 199 wide by 299 tall, and the rotate of 90 swaps these to 299 by
        // 199.
        assertEquals(listOf(299, 199), listOf(rendered.width, rendered.height))
        // (150, 100) is near the centre of the 299 by 199 render.
        val middle = rendered.getPixel(150, 100)
        // Still blue (the right half), made lighter and greyer by the preset (0xff0000ff before it).
        assertTrue(Integer.toHexString(middle), Color.red(middle) in 60..Color.blue(middle) - 30 && Color.green(middle) in 60..Color.blue(middle) - 30)

        // A started FragmentActivity is needed only for the fragment manager the adapter requires.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = PageFilterAdapter(activity.supportFragmentManager, 1).apply { setListPage(listOf(page)) }
        adapter.updateBitmapPage(page, rendered, 0)
        // updateBitmapPage keeps the page's linkImg path, which is then decoded to check what was
        // written there.
        assertEquals(page.linkImg, adapter.getListPage()[0].linkImg)
        val saved = BitmapFactory.decodeFile(page.linkImg)
        assertEquals(listOf(299, 199), listOf(saved.width, saved.height))
        // The saved red channel may differ from the rendered one by up to 8 levels.
        assertEquals(Color.red(middle).toFloat(), Color.red(saved.getPixel(150, 100)).toFloat(), 8f)

        val folder = store.folder("Work")
        // -1 marks that the callback has not yet reported an id.
        var idFile = -1
        pageViewModel().createNewPdf("Scan", listOf(page.run {
            PageInput(linkImg, linkImgOrigin, point, rotate, filter, brightness, contrast, saturation, exposure, sharpness, widthImg, heightImg)
        }), folder.id) { idFile = it }
        // The looper is pumped only until the callback sets idFile; the remaining rounds do
        // nothing.
        repeat(200) { if (idFile < 0) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        assertEquals(folder.id, store.refreshFile(idFile).idFolder)
        val filed = store.pagesOf(idFile).single()
        assertEquals(listOf(page.linkImg, originFile.path), listOf(filed.linkImg, filed.linkImgOrigin))
        // The stored size equals the byte length of the saved image file, and the rotate and
        // filter come through unchanged.
        assertEquals(listOf(File(page.linkImg).length(), 90L, Filter.LIGHTER.toLong()), listOf(filed.size, filed.rotate.toLong(), filed.filter.toLong()))
    }

    /**
     * Builds a new ActionPageViewModel over the same store the test checks.
     */
    private fun pageViewModel(): ActionPageViewModel {
        val addPage = AddPage(store.pages, store.files, store.folders, store.storage)
        return ActionPageViewModel(
            SavedStateHandle(), DuplicatePage(store.pages, store.files, store.folders, store.storage),
            MovePage(store.pages, store.files, store.folders), DeletePage(store.pages, store.files, store.folders, store.storage),
            AddPageAuto(AddFile(store.files), addPage), addPage, UpdatePage(store.pages)
        )
    }
}
