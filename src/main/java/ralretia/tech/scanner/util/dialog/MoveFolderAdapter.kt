/*
 * Shows folders as radio-button rows so the user can pick one folder as a move destination. Each
 * row is drawn from two public maps keyed by folder id: hashMapFolderMove marks rows that cannot
 * be chosen, and hashMap holds the current choice. Both maps are read only while a row is bound,
 * so an edited map shows on screen only once that row is bound again.
 */
package ralretia.tech.scanner.util.dialog

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.framework.presentation.search.adapter.FolderDiffUtilCallback

class MoveFolderAdapter :
    ListAdapter<Folder, RecyclerView.ViewHolder>(FolderDiffUtilCallback()) {
    private var listener: MoveFolderAdapter.Listener? = null
    /**
     * The chosen folder keyed by its id. It holds at most one entry after a click, because each
     * click clears the map before adding.
     */
    val hashMap = HashMap<Int, Folder>()
    /**
     * Only the presence of a key matters here; the stored Folder values are never read.
     */
    val hashMapFolderMove = HashMap<Int,Folder>()

    interface Listener {
        fun onItemSelect(folder: Folder)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return ViewHolderFolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_folder_move, parent, false)
        )
    }

    /**
     * The cast holds because onCreateViewHolder creates only ViewHolderFolder.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        (holder as ViewHolderFolder).bind(position, getItem(position))
    }



    inner class ViewHolderFolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int, item: Folder) {
            val disabledFolder = hashMapFolderMove[item.id]
            // Folders in hashMapFolderMove are shown greyed out and can't be selected
            if (disabledFolder != null){
                Log.d("HIHUIHIH",item.toString())
                itemView.findViewById<RadioButton>(R.id.rbCheck).isEnabled = false
                // A recycled view may still carry the checked state of an earlier item, so
                // disabled rows are unchecked explicitly.
                itemView.findViewById<RadioButton>(R.id.rbCheck).isChecked = false
                itemView.findViewById<TextView>(R.id.tvNameFolder).setText(item.name)
                itemView.findViewById<TextView>(R.id.tvNameFolder).setTextColor(Color.GRAY)
            }else{
                itemView.findViewById<RadioButton>(R.id.rbCheck).isEnabled = true
                itemView.findViewById<TextView>(R.id.tvNameFolder).setText(item.name)
                itemView.findViewById<TextView>(R.id.tvNameFolder).setTextColor(Color.BLACK)
                val selectedFolder = hashMap[item.id]

                // The checked state comes from hashMap, not the view, so a recycled row reflects
                // the current choice.
                itemView.findViewById<RadioButton>(R.id.rbCheck).isChecked = if(selectedFolder != null) {
                    true
                } else {
                    false
                }

                itemView.findViewById<RadioButton>(R.id.rbCheck).setOnClickListener {
                    // The button has already toggled when this runs. Clearing the map before the
                    // put keeps a single selected folder.
                    if (itemView.findViewById<RadioButton>(R.id.rbCheck).isChecked == false){
                        this@MoveFolderAdapter.hashMap.clear()
                    }else{
                        this@MoveFolderAdapter.hashMap.clear()
                        this@MoveFolderAdapter.hashMap.put(item.id,item)
                    }
                    // The clicked folder is reported in either branch.
                    listener?.onItemSelect(item)
                }
            }

        }
    }
}
