/*
 * Feeds a fragment pager with one ChildFilterFragment per Page, keeping its own list of pages
 * whose filter settings are edited by position. Each fragment reports its rendered image through a
 * callback, which the adapter caches softly by position so later fragments and getBitmapFilter can
 * reuse it. setFilter, updatePage and updateAll write filter fields into stored pages, and
 * updateAll also empties the image cache. notifyDataSetChanged is called only by addPage and
 * setListPage, not when filter values change.
 */
package ralretia.tech.scanner.framework.presentation.filter.adapter

import android.graphics.Bitmap
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.io.File
import java.lang.ref.SoftReference
import java.util.HashMap
import java.util.UUID
import java.util.WeakHashMap
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.framework.presentation.filter.ChildFilterFragment
import ralretia.tech.scanner.framework.presentation.filter.FilterUtils

class PageFilterAdapter(
    fragmentManager: FragmentManager,
    behavior: Int,
    private val listPage: ArrayList<Page> = ArrayList()
) : FragmentStatePagerAdapter(fragmentManager, behavior) {

    private var weakHashMapFragment = WeakHashMap<Int, ChildFilterFragment>()
    /**
     * Soft references let the garbage collector reclaim rendered images under memory pressure, so
     * a lookup may yield null.
     */
    private var weakBitmap = HashMap<Int, SoftReference<Bitmap>>()

    override fun getItem(position: Int): Fragment {
        val bitmap = weakBitmap[position]
        val page = listPage[position]
        // The fragment gets page.copy() rather than the stored instance, plus whatever image is
        // cached for this position.
        val fragment = ChildFilterFragment.newInstance(page.copy(), position, bitmap)
        fragment.setCallback(object : ChildFilterFragment.Callback {
            override fun updateImage(image: Bitmap) {
                Log.d("ChildFilterAdapter", "updateImage: ")
                weakBitmap[position] = SoftReference(image)
            }
        })
        weakHashMapFragment[position] = fragment
        return fragment
    }

    fun addPage(page: Page) {
        listPage.add(page.copy())
        notifyDataSetChanged()
    }

    fun updatePage(page: Page, position: Int) {
        updateValue(page, position)
    }

    /**
     * Copies the six filter fields only; linkImg is left alone, and a position outside listPage
     * throws.
     */
    private fun updateValue(pageFilter: Page, position: Int) {
        listPage[position].contrast = pageFilter.contrast
        listPage[position].brightness = pageFilter.brightness
        listPage[position].exposure = pageFilter.exposure
        listPage[position].saturation = pageFilter.saturation
        listPage[position].sharpness = pageFilter.sharpness
        listPage[position].filter = pageFilter.filter
    }

    /**
     * Returns null instead of throwing when position is out of range.
     */
    fun getItemPage(position: Int): Page? {
        return if (position in listPage.indices) {
            listPage[position].copy()
        } else null
    }

    fun setFilter(page: Page, position: Int, applyAll: Boolean = false) {
        Log.d("ChildFilterAdapter", "setFilter: ${page.filter}  ${listPage[position].filter}")
        // Mutates the caller's page in place (sharpness 0, the other four 50) before it is used.
        resetValue(page)
        if (!applyAll) {
            // A single page takes values from FilterUtils.getPageFilter, while applyAll copies the
            // reset values and filter straight to every page.
            updateValue(FilterUtils.getPageFilter(page, page.filter), position)
        } else {
            val size = listPage.size
            for (i in 0 until size) {
                updateValue(page, i)
            }
        }
    }

    private fun resetValue(pageFilter: Page) {
        pageFilter.sharpness = 0
        pageFilter.brightness = 50
        pageFilter.contrast = 50
        pageFilter.saturation = 50
        pageFilter.exposure = 50
    }

    fun updateAll(page: Page) {
        val size = listPage.size
        for (i in 0 until size) {
            updateValue(page, i)
            // An empty SoftReference makes getBitmapFilter return null for i, so the image must be
            // rendered again.
            weakBitmap[i] = SoftReference(null)
            Log.d("ChildFilterAdapter", "updateAll: ")
        }
    }

    fun setListPage(listPage: List<Page>) {
        this.listPage.clear()
        for (page in listPage) this.listPage.add(page.copy())
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return listPage.size
    }

    fun destroy() {
        weakBitmap.clear()
    }

    /**
     * Returns the backing list itself, so callers see later changes made through this adapter.
     */
    fun getListPage() : List<Page> = listPage

    fun getBitmapFilter(index: Int) : Bitmap? = weakBitmap[index]?.get()

    /**
     * Writes the page's rendered image (a new JPEG beside its original) and points the page at
     * index, and page itself, to it as linkImg.
     */
    fun updateBitmapPage(page: Page, bitmap: Bitmap, index: Int) {
        // The random name puts each render in a new file in the original's folder, so earlier
        // renders are never overwritten.
        val file = File(File(page.linkImgOrigin).parentFile, "Scan_${UUID.randomUUID()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        page.linkImg = file.path
        listPage[index].linkImg = file.path
    }
}
