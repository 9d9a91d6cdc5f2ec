/*
 * Diffs each new folder list against the one shown, first by id and then by full equality, and
 * binds the name and count into each row. A click reports only the adapter position, so the
 * receiver maps it back to its own list of folders.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.newmodel.FolderObj

/** The device's image folders, each with its number of images; a tap reports the folder's position. */
class FolderImportAdapter(
    private val onClick: (positionFolder: Int) -> Unit
) : ListAdapter<FolderObj, FolderImportAdapter.FolderHolder>(DIFF) {

    inner class FolderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvNameFolderImport)
        val tvSize: TextView = view.findViewById(R.id.tvSizeFolderImport)

        /**
         * Set once per holder; the position is read at click time.
         */
        init {
            view.setOnClickListener {
                // NO_POSITION means a row that is being removed or is not yet laid out, and its
                // click is ignored.
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    onClick(bindingAdapterPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderHolder =
        FolderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_folder_import, parent, false))

    override fun onBindViewHolder(holder: FolderHolder, position: Int) {
        val folder = getItem(position)
        holder.tvName.text = folder.name
        // The count is shown with toString, with no formatting.
        holder.tvSize.text = folder.size.toString()
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<FolderObj>() {
            // Rows keep their identity by folder id, and a row is redrawn when FolderObj's equals
            // finds a change.
            override fun areItemsTheSame(oldItem: FolderObj, newItem: FolderObj) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: FolderObj, newItem: FolderObj) = oldItem == newItem
        }
    }
}
