/*
 * ListAdapter that shows each Page of a file as one image loaded by glide from linkImg. Pages are
 * matched by id and redrawn only when equality says they changed, so submitList updates just the
 * cells that differ. Cells react to no taps.
 */
package ralretia.tech.scanner.framework.presentation.move.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Page

/** The pages of the file the selected pages are moved into, one image a cell. */
class PageMovePageDetailAdapter(
    private val glide: RequestManager,
) : ListAdapter<Page, PageMovePageDetailAdapter.ViewHolder>(PageDiffUtilCallback()) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Page) {
            // glide loads into the cell's own ImageView on each bind, so a recycled cell takes the
            // new page's image.
            glide.load(item.linkImg).into(itemView.findViewById<ImageView>(R.id.ivPageMoveDetail))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_page_move_page_detail, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class PageDiffUtilCallback : DiffUtil.ItemCallback<Page>() {
        /**
         * The same page id means the same cell, and equality then decides whether that cell is
         * redrawn.
         */
        override fun areItemsTheSame(oldItem: Page, newItem: Page): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Page, newItem: Page): Boolean = oldItem == newItem
    }
}
