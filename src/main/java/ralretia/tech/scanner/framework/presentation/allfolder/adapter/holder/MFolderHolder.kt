/*
 * Binds one Folder row: it fills in the name, the creation time and the folder icon, and switches
 * the row between selection mode and normal mode. Every tap is forwarded to the adapter's
 * Interaction with the current adapterPosition and the item. When the Interaction is null, taps do
 * nothing. Listeners and visibility are set again on each bind, because a recycled view still
 * holds the previous row's state.
 */
package ralretia.tech.scanner.framework.presentation.allfolder.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager

import java.text.SimpleDateFormat
import java.util.Locale

import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.framework.presentation.allfolder.adapter.MFolderAdapter
import ralretia.tech.scanner.util.gone
import ralretia.tech.scanner.util.setPreventDoubleClick
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView
import ralretia.tech.scanner.util.show

class MFolderHolder constructor(
    itemView: View,
    private val glide: RequestManager,
    private val interaction: MFolderAdapter.Interaction?
) :
    RecyclerView.ViewHolder(itemView) {

    fun bind(
        item: Folder,
        isSelecting: Boolean
    ) = itemView.run {

        // Returning true consumes the long press, so the row's click listener does not fire after
        // it.
        itemView.setOnLongClickListener {
            interaction?.onFolderLongSelected(adapterPosition, item)
            true
        }

        itemView.findViewById<ImageView>(R.id.ivOptionFolder).setPreventDoubleClick(300L) {
            interaction?.onFolderMenuSelected(adapterPosition, item)
        }
        // isSelecting is captured when the row is bound. A tap in selection mode reports
        // onFolderChose, and otherwise onFolderSelected, until the next bind.
        itemView.setPreventDoubleClick(300L) {
            if (isSelecting) {
                interaction?.onFolderChose(adapterPosition, item)
            } else {
                interaction?.onFolderSelected(adapterPosition, item)
            }
        }
        itemView.findViewById<ImageView>(R.id.ivCheck).setPreventDoubleClickScaleView(300L) {
            interaction?.onFolderChose(adapterPosition, item)
        }

        itemView.findViewById<TextView>(R.id.tvFolderName).text = item.name
        // The pattern gives day/month/year, a dash, then a 24-hour hour and minute, such as
        // 05/03/2024-14:07. A new formatter is built on every bind.
        itemView.findViewById<TextView>(R.id.tvFolderDate).text =
            SimpleDateFormat("dd/MM/yyyy-HH:mm", Locale.CANADA)
                .format(item.createdAt)
        glide.load(R.drawable.ic_item_folder).into(itemView.findViewById<ImageView>(R.id.ivFolder))
        // Both branches set both icons, so that a recycled row never shows the check and option
        // icons from an earlier mode.
        if (isSelecting) {
            itemView.findViewById<ImageView>(R.id.ivCheck).show()
            itemView.findViewById<ImageView>(R.id.ivOptionFolder).gone()
            // isSelected is read only in selection mode and picks the filled or empty check image.
            if (item.isSelected) {
                itemView.findViewById<ImageView>(R.id.ivCheck).setImageResource(R.drawable.ic_checked_filled)
            } else {
                itemView.findViewById<ImageView>(R.id.ivCheck).setImageResource(R.drawable.ic_checked_empty)
            }
        } else {
            itemView.findViewById<ImageView>(R.id.ivCheck).gone()
            itemView.findViewById<ImageView>(R.id.ivOptionFolder).show()
        }
    }
}
