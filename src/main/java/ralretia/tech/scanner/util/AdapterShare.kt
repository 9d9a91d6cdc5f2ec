/*
 * Rows are matched by name, and the name is also the only value handed to onClick. Two targets
 * with the same name therefore count as one row and cannot be told apart by the caller.
 */
package ralretia.tech.scanner.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Share

/** The share targets of the share dialog; a tap hands the target's name to onClick. */
class AdapterShare(private val onClick: (String) -> Unit) :
    ListAdapter<Share, AdapterShare.ShareHolder>(object : DiffUtil.ItemCallback<Share>() {
        override fun areItemsTheSame(oldItem: Share, newItem: Share) = oldItem.name == newItem.name
        override fun areContentsTheSame(oldItem: Share, newItem: Share) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ShareHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_share, parent, false))

    override fun onBindViewHolder(holder: ShareHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ShareHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Share) {
            // Views are looked up on each bind instead of being kept in the holder.
            itemView.findViewById<ImageView>(R.id.ivShare).setImageResource(item.icon)
            itemView.findViewById<TextView>(R.id.tvShare).text = item.name
            // The listener is replaced on every bind, so a recycled row reports its new item, and
            // each bind starts a fresh 500 ms window.
            itemView.setPreventDoubleClick(500) { onClick(item.name) }
        }
    }
}
