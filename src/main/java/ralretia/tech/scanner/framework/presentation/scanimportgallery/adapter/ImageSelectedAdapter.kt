/*
 * Displays MediaStoreImage items through submitList, with DIFF deciding which rows rebind. Each
 * row loads its picture through the injected Glide RequestManager. The remove button hands the
 * row's current item to onRemove and leaves the list change to the caller.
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

/** The strip of selected images, each with its selection number and a button that removes it. */
class ImageSelectedAdapter(
    private val glide: RequestManager,
    private val onRemove: (MediaStoreImage) -> Unit
) : ListAdapter<MediaStoreImage, ImageSelectedAdapter.SelectedHolder>(DIFF) {

    inner class SelectedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.ivImageSelected)
        val tvIndex: TextView = view.findViewById(R.id.tvIndexSelected)

        init {
            view.findViewById<View>(R.id.btnRemoveSelected).setOnClickListener {
                // The position is read at click time, not at bind time, so a row that has shifted
                // still reports its current item. NO_POSITION means the row is leaving or not laid
                // out yet, and the click is then dropped.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onRemove(getItem(position))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedHolder =
        SelectedHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_selected, parent, false))

    override fun onBindViewHolder(holder: SelectedHolder, position: Int) {
        val image = getItem(position)
        glide.load(image.contentUri).centerCrop().into(holder.ivImage)
        // The number comes from image.index, not from position, so it changes only when a list
        // with new index values is submitted.
        holder.tvIndex.text = image.index.toString()
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<MediaStoreImage>() {
            // Rows are matched by id, so a reordered image is treated as a move; contents compare
            // with equals to decide on a rebind.
            override fun areItemsTheSame(oldItem: MediaStoreImage, newItem: MediaStoreImage) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: MediaStoreImage, newItem: MediaStoreImage) = oldItem == newItem
        }
    }
}
