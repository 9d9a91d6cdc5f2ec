/*
 * Holds a plain folder list and a single view mode; submitList and setViewAs replace that state
 * and redraw everything with no diffing. Each holder gets the Glide manager and the Interaction to
 * report taps.
 */
package ralretia.tech.scanner.framework.presentation.allfolder.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.framework.presentation.allfolder.adapter.holder.MFolder2GridHolder
import ralretia.tech.scanner.framework.presentation.allfolder.adapter.holder.MFolder3GridHolder
import ralretia.tech.scanner.framework.presentation.allfolder.adapter.holder.MFolderHolder

/**
 * Folders in one of the view modes of PrefUtil.getViewAs: 1 a list row, 2 and 3 a grid cell. While
 * isSelecting, a tap toggles a folder instead of opening it.
 */
class MFolderAdapter(
    private val glide: RequestManager,
    private val interaction: Interaction?,
    private var viewAs: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read by the fragment for select-all and counts, and replaced only through submitList.
     */
    var list: List<Folder> = emptyList()
        private set

    /**
     * Every row shows the selection state, so a change redraws them all.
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

    fun setViewAs(viewAs: Int) {
        this.viewAs = viewAs
        notifyDataSetChanged()
    }

    /**
     * Every position returns the same type; after setViewAs the full refresh makes RecyclerView
     * create holders of the new type.
     */
    override fun getItemViewType(position: Int) = viewAs

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Modes 2 and 3 share one grid layout but use different holder classes; anything else,
            // 1 included, gets the list row.
            2 -> MFolder2GridHolder(inflater.inflate(R.layout.item_all_folder_grid, parent, false), glide, interaction)
            3 -> MFolder3GridHolder(inflater.inflate(R.layout.item_all_folder_grid, parent, false), glide, interaction)
            else -> MFolderHolder(inflater.inflate(R.layout.item_all_folder, parent, false), glide, interaction)
        }
    }

    /**
     * Each holder is bound with the folder at its position and the current selecting flag.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MFolderHolder -> holder.bind(list[position], isSelecting)
            is MFolder2GridHolder -> holder.bind(list[position], isSelecting)
            is MFolder3GridHolder -> holder.bind(list[position], isSelecting)
        }
    }

    override fun getItemCount() = list.size

    /** Payload of a change that only toggles a folder's selection. */
    class InfoMessageChanged

    interface Interaction {
        fun onFolderSelected(position: Int, item: Folder)
        fun onFolderMenuSelected(position: Int, item: Folder)
        fun onFolderLongSelected(position: Int, item: Folder)
        fun onFolderChose(position: Int, item: Folder)
    }
}
