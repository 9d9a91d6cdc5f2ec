/*
 * Shows a file's pages as a list that setListData replaces as a whole, loads each image through
 * the given Glide RequestManager, and reports taps and finished drags through Interaction.
 * listPage is the adapter's own list, which the drag callback reorders in place while a drag runs,
 * and getListPage hands out a snapshot of that order. Drags only work once touchCallback is
 * attached to an ItemTouchHelper.
 */
package ralretia.tech.scanner.framework.presentation.filedetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.util.gone
import ralretia.tech.scanner.util.setPreventDoubleClick
import ralretia.tech.scanner.util.show

/**
 * The pages of a file in index order. A tap reports the page; while selecting, each page shows its
 * check mark. A long press drags a page to another place (touchCallback), and the drop reports the
 * index the page takes.
 */
class DetailFilePageAdapter(
    private val glide: RequestManager,
    private val interaction: Interaction
) : RecyclerView.Adapter<DetailFilePageAdapter.PageHolder>() {

    interface Interaction {
        fun onPageSelected(position: Int, item: Page)
        fun onPageMoved(item: Page, index: Int)
    }

    private val listPage = ArrayList<Page>()

    /**
     * Every change rebinds all rows, so each check mark is shown, hidden or updated in one pass.
     */
    var isSelecting = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class PageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Page) {
            glide.load(item.linkImg).into(itemView.findViewById<ImageView>(R.id.ivPageDetail))
            val ivCheck = itemView.findViewById<ImageView>(R.id.ivCheckPage)
            if (isSelecting) {
                ivCheck.show()
                ivCheck.setImageResource(if (item.isSelected) R.drawable.ic_checked_filled else R.drawable.ic_checked_empty)
            } else {
                ivCheck.gone()
            }
            // adapterPosition is read when the tap happens, so a row moved by a drag reports its
            // current place. Each bind sets the listener again.
            itemView.setPreventDoubleClick(300L) { interaction.onPageSelected(adapterPosition, item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_detail_file_page, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.bind(listPage[position])
    }

    override fun getItemCount(): Int = listPage.size

    fun setListData(list: List<Page>) {
        listPage.clear()
        listPage.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns a copy, so it holds the order at the time of the call and callers cannot change the
     * adapter's list.
     */
    fun getListPage(): List<Page> = ArrayList(listPage)

    val touchCallback = object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0
    ) {
        // Where the current drag began, or NO_POSITION between drags.
        private var dragFrom = RecyclerView.NO_POSITION

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            // onMove runs once for each step a drag passes, so only the first step records the
            // start.
            if (dragFrom == RecyclerView.NO_POSITION) dragFrom = from
            // Moves one item, so for pages A,B,C a move from 0 to 1 gives B,A,C.
            listPage.add(to, listPage.removeAt(from))
            notifyItemMoved(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            val to = viewHolder.adapterPosition
            // A drag is reported only if it ends away from where it began. For example, pages with
            // indices 1,2,3 dragged from first to last become 2,3,1, so to is 2 and the page with
            // index 1 is reported with index 3.
            if (dragFrom != RecyclerView.NO_POSITION && to != RecyclerView.NO_POSITION && to != dragFrom) {
                // The drag only reorders the file's indices, so the page takes the index that the
                // to-th place held before.
                interaction.onPageMoved(listPage[to], listPage.map { it.index }.sorted()[to])
            }
            // Reset so the next drag records its own start.
            dragFrom = RecyclerView.NO_POSITION
        }
    }
}
