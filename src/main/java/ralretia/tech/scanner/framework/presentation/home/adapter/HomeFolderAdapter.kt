/*
 * Adapter for Home's folder row, all items sharing one layout. Like the file adapter, it holds a
 * plain list and an isSelecting flag, and a change to either redraws the whole row. Each
 * HomeFolderHolder gets the same Interaction, through which every tap reaches the screen.
 */
package ralretia.tech.scanner.framework.presentation.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.framework.presentation.home.adapter.holder.HomeFolderHolder

/** The folders on one row. While isSelecting, a tap toggles a folder instead of opening it. */
class HomeFolderAdapter(
    private val glide: RequestManager,
    private val interaction: Interaction?
) : RecyclerView.Adapter<HomeFolderHolder>() {
    /**
     * HomeEx reads this to mark, count and select all folders; only submitList replaces it.
     */
    var list: List<Folder> = emptyList()
        private set

    /**
     * Holders capture this at bind, so a change has to rebind every row.
     */
    var isSelecting = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun submitList(list: List<Folder>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HomeFolderHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_home_folder, parent, false), glide, interaction
    )

    /**
     * Passing isSelecting at each bind means a rebind always reflects the current mode.
     */
    override fun onBindViewHolder(holder: HomeFolderHolder, position: Int) =
        holder.bind(list[position], isSelecting)

    override fun getItemCount() = list.size

    /** Payload of a change that only toggles a folder's selection. */
    class InfoMessageChanged

    /**
     * As HomeFolderHolder calls these: onFolderChose toggles a folder while selecting,
     * onFolderSelected opens it otherwise, onFolderMenuSelected comes from the option button, and
     * onFolderLongSelected comes from a long press outside selection mode.
     */
    interface Interaction {
        fun onFolderSelected(position: Int, item: Folder)
        fun onFolderMenuSelected(position: Int, item: Folder)
        fun onFolderLongSelected(position: Int, item: Folder)
        fun onFolderChose(position: Int, item: Folder)
    }
}
