/*
 * Keeps an editable list of pages, built once from the navigation arguments, and shows one at a
 * time in cropViewPreview. Every control changes pages[current] or current and then calls showPage
 * to redraw. ReTake records the page's index and leaves the screen, and the observer on retakePath
 * swaps that page's image when a path comes back. Deleted paths build up and are published to
 * commonViewModel each time one is removed, and Next passes copies of the pages on.
 */
package ralretia.tech.scanner.framework.presentation.preview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.fragment_preview.*
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.data.Filter
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.util.DialogUtil
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView

/**
 * The shots or imported images as pages, one on screen at a time: per page the four crop corners
 * (dragged on the image, starting at its corners) and the rotation; a page may be shot again
 * (ReTake, the new path coming back through CommonViewModel.retakePath) or deleted (the camera
 * screen hears of it), and Next hands the pages to Filter. With editPage (scanMode 4) that page is
 * the one page, keeping its id.
 */
class PreviewFragment(private val glide: RequestManager) : BaseFragment(R.layout.fragment_preview) {
    private val args: PreviewFragmentArgs by navArgs()

    /** Kept with the fragment, so the edits outlive the view while ReTake is open. */
    private val pages = mutableListOf<Page>()
    /**
     * Every deleted page's original path, kept across deletions, so each publish sends the whole
     * list and not only the latest path.
     */
    private val listPathDeleted = mutableListOf<String>()
    /**
     * Index of the page on screen; showPage always clamps it into the bounds of pages.
     */
    private var current = 0

    /** The page being shot again, or -1. */
    private var retakeIndex = -1

    override fun screenName(): String? = null

    override fun init(view: View) {
        // Filled only on the first init. When the view is made again after returning from ReTake,
        // the pages and their edits are kept instead of being rebuilt from args.
        if (pages.isEmpty()) {
            // editPage is copied so that rotate and point set here go on the copy, not on the
            // argument's object. Otherwise each path becomes a new page with every adjustment at
            // 50.
            args.editPage?.let { pages.add(it.copy()) }
                ?: args.listPath.mapTo(pages) { path ->
                    Page(filter = Filter.NORMAL, brightness = 50, contrast = 50, saturation = 50, exposure = 50).withImage(path)
                }
        }
        // The crop view reports corner drags here. They are stored on the page on screen, so
        // moving between pages keeps each page's own corners.
        cropViewPreview.onPointsChanged = { point -> pages[current].point = point }
        ivBackPreview.setPreventDoubleClickScaleView(300L) { findNavController().popBackStack() }
        tvPrePagePreview.setPreventDoubleClickScaleView(300L) { showPage(current - 1) }
        tvNextPagePreview.setPreventDoubleClickScaleView(300L) { showPage(current + 1) }
        tvRotatePreview.setPreventDoubleClickScaleView(300L) {
            // Quarter turns wrap around: 270 + 90 gives 0.
            pages[current].rotate = (pages[current].rotate + 90) % 360
            showPage(current)
        }
        tvRetakePreview.setPreventDoubleClickScaleView(1000L) {
            // Remembered so the returning path replaces this page even if current has changed by
            // then.
            retakeIndex = current
            safeNav(R.id.previewFragment, PreviewFragmentDirections.actionPreviewFragmentToReTakeScanFragment())
        }
        tvDeletePreview.setPreventDoubleClickScaleView(300L) {
            with(DialogUtil) { requireContext().showDialogDeletePage(onDelete = { deletePage() }, onCancel = {}) }
        }
        tvNextPreview.setPreventDoubleClickScaleView(1000L) {
            // The pages handed on are copies, so later edits here don't reach the objects Filter
            // received.
            safeNav(
                R.id.previewFragment,
                PreviewFragmentDirections.actionPreviewFragmentToFilterFragment(
                    args.isFromFolder, args.idFileOrFolder, args.scanMode, pages.map { it.copy() }.toTypedArray()
                )
            )
        }
        showPage(current)
    }

    override fun subscribeObserver(view: View) {
        commonViewModel.retakePath.observe(viewLifecycleOwner) { path ->
            if (path != null && retakeIndex in pages.indices) {
                // Applied only while a retake is pending and its index still exists.
                pages[retakeIndex] = pages[retakeIndex].withImage(path)
                retakeIndex = -1
                // Clears the shared path as well as retakeIndex. LiveData hands its latest value
                // to the observer again on every view restart, and this stops the page from being
                // replaced twice.
                commonViewModel.setRetake(null)
                showPage(current)
            }
        }
    }

    /** This page with the image at path as its original, its corners at the image's corners, unturned. */
    private fun Page.withImage(path: String): Page {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds only the image's size is read; no pixels are decoded.
        BitmapFactory.decodeFile(path, bounds)
        val width = bounds.outWidth
        val height = bounds.outHeight
        // The first four values range over the width and the last four over the height. For a
        // 4000×3000 image they pair as (0,0), (3999,0), (0,2999), (3999,2999).
        return copy(
            linkImgOrigin = path, rotate = 0, widthImg = width, heightImg = height,
            point = listOf(0f, width - 1f, 0f, width - 1f, 0f, 0f, height - 1f, height - 1f)
        )
    }

    private fun deletePage() {
        // Removes the page on screen and leaves current unchanged for showPage to clamp. Deleting
        // the last of 3 pages (index 2) then shows index 1.
        listPathDeleted.add(pages.removeAt(current).linkImgOrigin)
        commonViewModel.setListPathScanAndPreviewDeleted(listPathDeleted.toList())
        // An empty list leaves the screen, since showPage needs at least one page.
        if (pages.isEmpty()) findNavController().popBackStack() else showPage(current)
    }

    private fun showPage(index: Int) {
        // Clamps the previous and next taps at the ends: from page 0, current - 1 stays 0.
        current = index.coerceIn(0, pages.size - 1)
        val page = pages[current]
        tvPagePreview.text = "${current + 1}/${pages.size}"
        cropViewPreview.rotation = page.rotate.toFloat()
        // The corners are set at once with no bitmap, then again when the downscaled image
        // arrives. Both times the full size from the file is passed, so the points stay in the
        // original image's pixels.
        cropViewPreview.setImage(null, page.widthImg, page.heightImg, page.point)
        // override limits the decoded bitmap to 1080×1080, whatever the file's size.
        glide.asBitmap().load(page.linkImgOrigin).override(1080, 1080).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Drops a result that arrives after the view is gone, or after another page object
                // has taken this slot (paging on, a retake). The check is by identity.
                if (view != null && pages.getOrNull(current) === page) {
                    cropViewPreview.setImage(resource, page.widthImg, page.heightImg, page.point)
                }
            }

            // No placeholder is shown when the load is cleared.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}
