/*
 * ListAdapter of the files the pages can be moved into, used by both move screens. Items are
 * matched by file id and compared by equality, so submitList updates only the rows that changed. A
 * row's tap is forwarded to the lambda the fragment supplies.
 */
package ralretia.tech.scanner.framework.presentation.move.adapter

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
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.util.setPreventDoubleClick

/** The files the selected pages can be moved into, each shown by its first page; a tap reviews the file. */
class PageMoveFileAdapter(
    private val glide: RequestManager,
    private val onFileSelected: (FileWithPages) -> Unit
) : ListAdapter<FileWithPages, PageMoveFileAdapter.ViewHolder>(FileDiffUtilCallback()) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: FileWithPages) {
            // The thumbnail is the page with the lowest index, whatever its place in listPage. A
            // file with no pages loads no image.
            item.listPage.minByOrNull { it.index }?.let {
                glide.load(it.linkImg).into(itemView.findViewById<ImageView>(R.id.ivItemMove))
            }
            itemView.findViewById<TextView>(R.id.tvNameItemMove).text = item.file.name
            // The listener captures this bind's item, so a tap reports the file the row currently
            // shows.
            itemView.setPreventDoubleClick(300L) { onFileSelected(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_page_move, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class FileDiffUtilCallback : DiffUtil.ItemCallback<FileWithPages>() {
        /**
         * The same file id means the same row, and equality then decides whether that row is
         * redrawn.
         */
        override fun areItemsTheSame(oldItem: FileWithPages, newItem: FileWithPages): Boolean =
            oldItem.file.id == newItem.file.id

        override fun areContentsTheSame(oldItem: FileWithPages, newItem: FileWithPages): Boolean = oldItem == newItem
    }
}
