/*
 * Fills a grid cell for one Folder with the same binding as MFolder2GridHolder. Click, long-press,
 * check-mark and options-icon events go to the nullable Interaction, together with the adapter
 * position read at event time. Name, formatted creation date and a fixed Glide-loaded icon fill
 * the cell, and selection mode decides whether the check mark or the options icon is visible.
 * Listeners capture isSelecting at bind time, so the holder must be rebound when that mode or
 * item.isSelected changes.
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

class MFolder3GridHolder(
    itemView: View,
    private val glide: RequestManager,
    val interaction: MFolderAdapter.Interaction?
) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(item: Folder, isSelecting: Boolean) {
        itemView.apply {
            // The long press is consumed by returning true, which keeps the click listener from
            // also running.
            this.setOnLongClickListener {
                // The position is looked up at event time, so it follows moves but may be
                // RecyclerView.NO_POSITION for a removed item.
                interaction?.onFolderLongSelected(adapterPosition, item)
                true
            }
            findViewById<ImageView>(R.id.ivOptionFolder).setPreventDoubleClick(duration = 300) {
                interaction?.onFolderMenuSelected(adapterPosition, item)
            }
            setPreventDoubleClick(duration = 300) {
                // Outside selection mode the tap reports onFolderSelected; inside it, it toggles
                // the choice like the check mark.
                if (isSelecting) {
                    interaction?.onFolderChose(adapterPosition, item)
                } else {
                    interaction?.onFolderSelected(adapterPosition, item)
                }
            }
            findViewById<ImageView>(R.id.ivCheck).setPreventDoubleClickScaleView(duration = 300) {
                interaction?.onFolderChose(adapterPosition, item)
            }
            findViewById<TextView>(R.id.tvFolderName).text = item.name
            findViewById<TextView>(R.id.tvFolderDate).text =
                SimpleDateFormat("dd/MM/yyyy-HH:mm", Locale.CANADA).format(item.createdAt)
            glide
                .load(R.drawable.ic_item_folder)
                .into(findViewById<ImageView>(R.id.ivFolder))
            // Visibility of the two icons is always set in both branches so a recycled cell drops
            // the state left by its previous bind.
            if (isSelecting) {
                findViewById<ImageView>(R.id.ivCheck).show()
                findViewById<ImageView>(R.id.ivOptionFolder).gone()
                if (item.isSelected) {
                    findViewById<ImageView>(R.id.ivCheck).setImageResource(R.drawable.ic_checked_filled)
                } else {
                    findViewById<ImageView>(R.id.ivCheck).setImageResource(R.drawable.ic_checked_empty)
                }
            } else {
                findViewById<ImageView>(R.id.ivCheck).gone()
                findViewById<ImageView>(R.id.ivOptionFolder).show()
            }
        }
    }
}
