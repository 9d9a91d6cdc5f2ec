/*
 * Shows a list of pages in a RecyclerView, loading each page image through the injected Glide
 * RequestManager and labelling it with the page index. The adapter owns its list. setListData
 * replaces the whole list with a full refresh, deleteItem removes one entry with an item
 * notification, and InfoMessageChanged payloads trigger partial rebinds.
 */
package ralretia.tech.scanner.framework.presentation.viewpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.Page

class ViewPageAdapter(
    private val glide: RequestManager,
) : RecyclerView.Adapter<ViewPageAdapter.ViewHolder>() {

    /**
     * Private backing list, changed only by setListData and deleteItem, so the item count and the
     * notifications stay in step.
     */
    private var arrayList: ArrayList<Page> = ArrayList()

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        fun bind(item: Page, position: Int) {
            glide.load(item.linkImg).placeholder(null).into(itemView.findViewById<ImageView>(R.id.ivPage))
            itemView.findViewById<TextView>(R.id.tvTest).text = item.index.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_page,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(arrayList[position], position)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full bind, and the super implementation forwards it to the
        // two-argument onBindViewHolder.
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Rebind only for payloads signalling a change of the page info
            if (payloads.any { it is InfoMessageChanged }) {
                // Payloads of any other type leave the holder untouched.
                holder.bind(arrayList[position], position)
            }
        }
    }

    override fun getItemCount(): Int = arrayList.size

    /**
     * Returns null rather than throwing for an out-of-range position, such as -1 or a value equal
     * to the size.
     */
    fun getItem(position: Int): Page? {
        if (position >= 0 && position < arrayList.size) {
            return arrayList[position]
        }
        return null
    }

    fun setListData(list: List<Page>) {
        arrayList.clear()
        arrayList.addAll(list)
        // Full refresh with no diffing, so every visible holder rebinds.
        notifyDataSetChanged()
    }

    fun getListRealData(): ArrayList<Page> {
        // Returns a copy, so callers cannot change the adapter's list without a matching
        // notification.
        return ArrayList(arrayList)
    }

    /**
     * Out-of-range positions do nothing. For a valid one, such as 2 of 5 items, the list shrinks
     * to 4 and the items at 3 and 4 move to 2 and 3.
     */
    fun deleteItem(position: Int) {
        if (position >= 0 && position < arrayList.size) {
            arrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Marker payload. Passing an instance to notifyItemChanged rebinds just that item through the
     * payload path.
     */
    class InfoMessageChanged
}
