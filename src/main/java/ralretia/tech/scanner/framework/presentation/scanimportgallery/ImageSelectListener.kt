/*
 * Handles taps on gallery images by updating the fragment's shared selection: each image's
 * isSelect flag, listImageSelected, the running counter in prefUtil, and both adapters.
 * Deselecting happens only when the image is selected and isSelectedImage is true, and selecting
 * only when both are false. Any other combination leaves the selection as it was. onClickImage
 * runs after every tap either way.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import ralretia.tech.scanner.framework.presentation.scanimportgallery.adapter.ImageAdapter
import ralretia.tech.scanner.framework.presentation.scanimportgallery.adapter.ReceiverImage

class ImageSelectListener(private val fragment: ScanImportGalleryFragment) : ReceiverImage.IOnClickSelectListener {

    // Toggles the tapped image in the selection and keeps the stored selection index in step.
    override fun onSelect(index: Int, selected: Boolean) {
        if (fragment.listImage[index].isSelect && fragment.isSelectedImage) {
            // onSelectImage moves the images selected after it down one. With images 1, 2 and 3,
            // deselecting 2 leaves the counter at 2 and image 3 becomes 2.
            fragment.prefUtil.indexImageSelect = fragment.prefUtil.indexImageSelect - 1
            fragment.listImage[index].isSelect = false
            fragment.onSelectImage(false, fragment.listImage[index])
            fragment.listImageSelected.remove(fragment.listImage[index])
            // The payload lets the adapter rebind only part of the tapped row instead of redrawing
            // it fully.
            fragment.imageAdapter.notifyItemChanged(index, ImageAdapter.InfoMessageChanged())
            fragment.imageSelectedAdapter.apply {
                this.submitList(fragment.listImageSelected)
                this.notifyDataSetChanged()
            }
        } else if (!fragment.listImage[index].isSelect && !fragment.isSelectedImage) {
            fragment.prefUtil.indexImageSelect = fragment.prefUtil.indexImageSelect + 1
            // The new image takes the incremented counter as its index, so the first pick gets 1
            // if the counter started at 0.
            fragment.listImage[index].index = fragment.prefUtil.indexImageSelect
            fragment.listImage[index].isSelect = true
            fragment.listImageSelected.add(fragment.listImage[index])
            fragment.onSelectImage(true, fragment.listImage[index])
            fragment.imageSelectedAdapter.apply {
                this.submitList(fragment.listImageSelected)
                this.notifyDataSetChanged()
            }
        }
        fragment.onClickImage()
    }
}
