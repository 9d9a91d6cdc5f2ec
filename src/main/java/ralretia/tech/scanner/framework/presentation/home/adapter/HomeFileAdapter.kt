/*
 * RecyclerView adapter for Home's files that takes its row layout from one view mode shared by all
 * items. The list, isSelecting and the mode are plain fields. Replacing any of them redraws
 * everything with notifyDataSetChanged, with no diffing. The same Interaction is handed to every
 * holder, so taps reach the screen through it.
 */
package ralretia.tech.scanner.framework.presentation.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.framework.presentation.home.adapter.holder.File3GridHolder
import ralretia.tech.scanner.framework.presentation.home.adapter.holder.FileHolder

/**
 * Files in one of the view modes of PrefUtil.getViewAs: 1 a list row, 2 and 3 a grid cell. While
 * isSelecting, a tap toggles an item instead of opening it.
 */
class HomeFileAdapter(
    private val glide: RequestManager,
    private val interaction: Interaction?,
    private var viewAs: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * HomeEx reads this to mark and count items, and only submitList replaces it.
     */
    var list: List<FileWithPages> = emptyList()
        private set

    /**
     * Every holder gets this flag at bind time, so a change must redraw all rows.
     */
    var isSelecting = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun submitList(list: List<FileWithPages>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun setViewAs(viewAs: Int) {
        this.viewAs = viewAs
        notifyDataSetChanged()
    }

    /**
     * Every item has the same type, the mode. Changing the mode therefore makes RecyclerView
     * create holders of the new kind instead of reusing the old ones.
     */
    override fun getItemViewType(position: Int) = viewAs

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Modes 2 and 3 share the grid layout but use different holders. Any other value, 1
            // included, gets the list row.
            2 -> FileHolder(inflater.inflate(R.layout.item_home_file_grid, parent, false), glide, interaction)
            3 -> File3GridHolder(inflater.inflate(R.layout.item_home_file_grid, parent, false), glide, interaction)
            else -> FileHolder(inflater.inflate(R.layout.item_home_file, parent, false), glide, interaction)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders are told apart by class because the adapter is typed on the base ViewHolder.
        when (holder) {
            is FileHolder -> holder.bind(list[position], isSelecting)
            is File3GridHolder -> holder.bind(list[position], isSelecting)
        }
    }

    override fun getItemCount() = list.size

    /** Payload of a change that only toggles an item's selection. */
    class InfoMessageChanged

    interface Interaction {
        fun onFileSelected(position: Int, item: FileWithPages)
        fun onFileMenuSelected(position: Int, item: FileWithPages)
        fun onFileLongSelected(position: Int, item: FileWithPages)
        fun onFileChose(position: Int, item: FileWithPages)
    }
}
