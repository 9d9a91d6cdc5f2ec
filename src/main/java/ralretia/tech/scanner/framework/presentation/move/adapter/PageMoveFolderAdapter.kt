/*
 * ListAdapter of the folders the pages can be moved into. It shares the item layout of
 * PageMoveFileAdapter and diffs with the search screen's FolderDiffUtilCallback. Each row shows a
 * fixed folder icon and the folder's name, and a tap goes to the fragment's lambda.
 */
package ralretia.tech.scanner.framework.presentation.move.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.framework.presentation.search.adapter.FolderDiffUtilCallback
import ralretia.tech.scanner.util.setPreventDoubleClick

/** The folders the selected pages can be moved into; a tap opens the folder's files. */
class PageMoveFolderAdapter(
    private val onFolderSelected: (Folder) -> Unit
) : ListAdapter<Folder, PageMoveFolderAdapter.ViewHolder>(FolderDiffUtilCallback()) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Folder) {
            // The same ivItemMove that holds a file's thumbnail in the file adapter gets a fixed
            // drawable here, set directly.
            itemView.findViewById<ImageView>(R.id.ivItemMove).setImageResource(R.drawable.ic_item_folder)
            itemView.findViewById<TextView>(R.id.tvNameItemMove).text = item.name
            // The listener captures this bind's folder, so a tap opens the folder the row
            // currently shows.
            itemView.setPreventDoubleClick(300L) { onFolderSelected(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_page_move, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
