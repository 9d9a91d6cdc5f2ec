/*
 * Binds one FileWithPages to a grid cell view, wiring its taps to HomeFileAdapter.Interaction and
 * filling in the name, date, thumbnail, PDF tag and selection icons. The listeners capture item
 * and isSelecting, so bind must run again whenever either changes, or taps will report stale
 * values. Every branch sets each conditional view both ways, so a recycled cell never keeps the
 * previous item's state.
 */
package ralretia.tech.scanner.framework.presentation.home.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager

import java.text.SimpleDateFormat
import java.util.Locale

import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.framework.presentation.home.adapter.HomeFileAdapter
import ralretia.tech.scanner.util.gone
import ralretia.tech.scanner.util.hide
import ralretia.tech.scanner.util.setPreventDoubleClick
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView
import ralretia.tech.scanner.util.show

class File3GridHolder constructor(
    itemView: View,
    private val glide: RequestManager,
    val interaction: HomeFileAdapter.Interaction?
) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: FileWithPages, isSelecting: Boolean) {
        // Returning true consumes the long press even while selecting, so the plain click handler
        // does not also fire for it.
        itemView.setOnLongClickListener {
            if (!isSelecting) {
                interaction?.onFileLongSelected(adapterPosition, item)
            }
            true
        }
        itemView.findViewById<ImageView>(R.id.ivOptionFile).setPreventDoubleClick(300L) {
            // adapterPosition is read when the tap happens, not at bind time, so it follows any
            // later moves of the row.
            interaction?.onFileMenuSelected(adapterPosition, item)
        }
        itemView.setPreventDoubleClick(300L) {
            // In selection mode a tap on the cell goes to onFileChose, the same callback as the
            // check icon; otherwise it goes to onFileSelected.
            if (isSelecting) {
                interaction?.onFileChose(adapterPosition, item)
            } else {
                interaction?.onFileSelected(adapterPosition, item)
            }
        }
        itemView.findViewById<ImageView>(R.id.ivCheck).setPreventDoubleClickScaleView(300L) {
            interaction?.onFileChose(adapterPosition, item)
        }
        itemView.findViewById<TextView>(R.id.tvFileName).text = item.file.name
        // The pattern gives a two-digit day and month, a four-digit year, a hyphen, then 24-hour
        // time; a new formatter is built on each bind.
        itemView.findViewById<TextView>(R.id.tvFileDate).text =
            SimpleDateFormat("dd/MM/yyyy-HH:mm", Locale.CANADA).format(
                item.file.createdAt
            )
        // With no pages there is no image path, so nothing is loaded and the recycled row's image
        // is cleared.
        if (item.listPage.isNotEmpty()) {
            glide.load(getPathImageFile(item)).into(itemView.findViewById<ImageView>(R.id.ivFile))
        } else glide.clear(itemView.findViewById<ImageView>(R.id.ivFile))
        if (item.file.isPdf) {
            itemView.findViewById<ImageView>(R.id.ivTagPdf).show()
        } else {
            itemView.findViewById<ImageView>(R.id.ivTagPdf).gone()
        }
        if (isSelecting) {
            itemView.findViewById<ImageView>(R.id.ivCheck).show()
            itemView.findViewById<ImageView>(R.id.ivOptionFile).hide()
            if (item.file.isSelected) {
                itemView.findViewById<ImageView>(R.id.ivCheck).setImageResource(R.drawable.ic_checked_filled)
            } else {
                itemView.findViewById<ImageView>(R.id.ivCheck).setImageResource(R.drawable.ic_checked_empty)
            }
        } else {
            itemView.findViewById<ImageView>(R.id.ivCheck).gone()
            itemView.findViewById<ImageView>(R.id.ivOptionFile).show()
        }
    }

    // Image path of the page with the lowest index (last one wins on ties)
    private fun getPathImageFile(file: FileWithPages): String {
        var path: String = ""
        var index = Integer.MAX_VALUE
        // With page indices 3, 1, 1 the walk keeps 3, then the first 1, then the second 1, so the
        // last page with index 1 supplies the path.
        file.listPage.forEach { page ->
            if (page.index <= index) {
                index = page.index
                path = page.linkImg
            }
        }
        return path
    }
}
