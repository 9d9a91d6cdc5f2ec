/*
 * Binds a Folder to one cell of the folder row and sends its taps to HomeFolderAdapter.Interaction
 * according to isSelecting. Every listener is set again on each bind and keeps that bind's item
 * and isSelecting. The adapter must therefore rebind after the mode changes, which its isSelecting
 * setter does. The position is read from adapterPosition when a tap happens, not at bind time.
 */
package ralretia.tech.scanner.framework.presentation.home.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.framework.presentation.home.adapter.HomeFolderAdapter
import ralretia.tech.scanner.util.gone
import ralretia.tech.scanner.util.setPreventDoubleClick
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView
import ralretia.tech.scanner.util.show

/** One folder of Home's folder row, with its option button or, while selecting, its check mark. */
class HomeFolderHolder(
    itemView: View,
    private val glide: RequestManager,
    private val interaction: HomeFolderAdapter.Interaction?
) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: Folder, isSelecting: Boolean) {
        // Returning true consumes the long press even while selecting, so it never also counts as
        // a click.
        itemView.setOnLongClickListener {
            if (!isSelecting) {
                // Only outside selection mode is a long press reported.
                interaction?.onFolderLongSelected(adapterPosition, item)
            }
            true
        }
        itemView.findViewById<ImageView>(R.id.ivOptionFolder).setPreventDoubleClick(300L) {
            interaction?.onFolderMenuSelected(adapterPosition, item)
        }
        // The same tap toggles the folder while selecting and opens it otherwise, using the
        // isSelecting captured at this bind.
        itemView.setPreventDoubleClick(300L) {
            if (isSelecting) {
                interaction?.onFolderChose(adapterPosition, item)
            } else {
                interaction?.onFolderSelected(adapterPosition, item)
            }
        }
        // Tapping the check mark does the same as tapping the cell while selecting.
        itemView.findViewById<ImageView>(R.id.ivCheck).setPreventDoubleClickScaleView(300L) {
            interaction?.onFolderChose(adapterPosition, item)
        }
        itemView.findViewById<TextView>(R.id.tvFolderName).text = item.name
        // The icon is one fixed drawable, loaded through glide.
        glide.load(R.drawable.ic_item_folder).into(itemView.findViewById<ImageView>(R.id.ivFolder))
        // The check mark and the option button take turns, with one visible in each mode. The
        // check icon follows item.isSelected, which the screen sets before it asks for a redraw.
        if (isSelecting) {
            itemView.findViewById<ImageView>(R.id.ivCheck).show()
            itemView.findViewById<ImageView>(R.id.ivOptionFolder).gone()
            itemView.findViewById<ImageView>(R.id.ivCheck).setImageResource(
                if (item.isSelected) R.drawable.ic_checked_filled else R.drawable.ic_checked_empty
            )
        } else {
            itemView.findViewById<ImageView>(R.id.ivCheck).gone()
            itemView.findViewById<ImageView>(R.id.ivOptionFolder).show()
        }
    }
}
