/*
 * Shows images from a ListAdapter whose items are mutable. Taps and binding change isSelect and
 * index in place and report each change through callback, with a tag naming the event. hashMap
 * decides selection on every bind, so new objects for ids already selected show as selected with
 * the same index. Binds carrying InfoMessageChanged redraw only the check and index.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.MediaStoreImage

/**
 * The grid of the device's images. A tap toggles the image's isSelect and reports "SELECT", a long
 * press reports "SWIPE_SELECT" (the start of a drag-select); an image whose selection differs from
 * hashMap is brought in line when it is bound and reported as "UPDATE".
 */
class ImageAdapter(
    private val glide: RequestManager,
    private val callback: (MediaStoreImage, Int, String) -> Unit
) : ListAdapter<MediaStoreImage, ImageAdapter.ImageHolder>(DIFF) {

    /** The selected images by id, so that a folder's new list shows what is already selected. */
    val hashMap: HashMap<Long, MediaStoreImage> = hashMapOf()

    /** Payload of a change of selection only: the picture is not loaded again. */
    class InfoMessageChanged

    inner class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.ivImageGallery)
        val ivCheck: ImageView = view.findViewById(R.id.ivCheckGallery)
        val tvIndex: TextView = view.findViewById(R.id.tvIndexGallery)

        init {
            view.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val image = getItem(position)
                    // Toggled in place before the callback. The adapter doesn't notify itself
                    // here, so the row redraws only when it is notified from outside.
                    image.isSelect = !image.isSelect
                    callback(image, position, "SELECT")
                }
            }
            view.setOnLongClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    callback(getItem(position), position, "SWIPE_SELECT")
                }
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder =
        ImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_gallery, parent, false))

    /**
     * Full binds go through the payload version with no payloads, so the picture is loaded.
     */
    override fun onBindViewHolder(holder: ImageHolder, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: ImageHolder, position: Int, payloads: MutableList<Any>) {
        val image = getItem(position)
        // Only a bind with no InfoMessageChanged payload loads the picture; a selection change
        // keeps the one shown.
        if (payloads.none { it is InfoMessageChanged }) {
            glide.load(image.contentUri).centerCrop().into(holder.ivImage)
        }
        // Selection is brought in line with hashMap before the check and index are drawn, so the
        // row shows the result.
        followSelection(image, position)
        holder.ivCheck.setImageResource(if (image.isSelect) R.drawable.ic_checked_filled else R.drawable.ic_checked_empty)
        // Unselected rows show no number.
        holder.tvIndex.text = if (image.isSelect) image.index.toString() else ""
    }

    /**
     * There are three cases. If the map holds this very object, nothing changes. If it holds
     * another object with the same id, this one takes its selection and index and replaces it in
     * the map. If it holds none while this image is marked selected, the mark is cleared. Example:
     * id 7, selected as 3rd, shows 3 when a new list brings a fresh object with id 7.
     */
    private fun followSelection(image: MediaStoreImage, position: Int) {
        val selected = hashMap[image.id]
        if (selected === image) return
        if (selected != null) {
            image.isSelect = true
            image.index = selected.index
            hashMap[image.id] = image
            // UPDATE reports a change made during binding, not by the user.
            callback(image, position, "UPDATE")
        } else if (image.isSelect) {
            image.isSelect = false
            image.index = 0
            // The index is reset to 0 along with the mark, so a later selection doesn't start from
            // an old number.
            callback(image, position, "UPDATE")
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<MediaStoreImage>() {
            // Rows are matched by media id, and contents by MediaStoreImage's equals.
            override fun areItemsTheSame(oldItem: MediaStoreImage, newItem: MediaStoreImage) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: MediaStoreImage, newItem: MediaStoreImage) = oldItem == newItem
        }
    }
}
