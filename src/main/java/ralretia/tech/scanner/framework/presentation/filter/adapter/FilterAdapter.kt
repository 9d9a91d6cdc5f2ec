/*
 * Shows one row per filter, each with a small preview of the current page rendered with that
 * filter. Binding a row starts a coroutine that builds the preview off the main thread, then posts
 * the bitmap back on Main. filterSelect decides which row is highlighted. Row clicks and setSelect
 * change it, and setCurrentPage restarts every preview by redrawing all rows.
 */
package ralretia.tech.scanner.framework.presentation.filter.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.data.Filter
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.framework.presentation.filter.FilterUtils

class FilterAdapter(private val glide: RequestManager) :
    RecyclerView.Adapter<FilterAdapter.ViewHolder>() {
    var listFilter = ArrayList<Filter>()
    private var callback: FilterAdapterCallback? = null
    /**
     * Index of the highlighted row. It is 0 until changed, and setList does not reset it.
     */
    private var filterSelect = 0
    private var currentPage: Page? = null
    /**
     * Only the most recent preview job from any row, so setCurrentPage cancels just that one.
     */
    private var job: Job? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** This row's preview job, cancelled when the row is bound again. */
        private var previewJob: Job? = null

        init {
            itemView.setOnClickListener {
                // A tap on a different row selects it and redraws all rows, moving the highlight.
                // A second tap on the selected row asks for the edit tools instead.
                if (filterSelect != layoutPosition) {
                    filterSelect = layoutPosition
                    callback?.selectItem(listFilter[layoutPosition], layoutPosition)
                    notifyDataSetChanged()
                } else {
                    callback?.showToolEdit(listFilter[layoutPosition], layoutPosition)
                }
            }
        }

        fun bind(item: Filter, position: Int) {
            if (position == filterSelect) {
                itemView.findViewById<ImageView>(R.id.imgSelect).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvFilterName)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                itemView.findViewById<TextView>(R.id.tvFilterName)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.color_blue
                        )
                    )
            } else {
                itemView.findViewById<TextView>(R.id.tvFilterName)
                    .setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.text_secondary
                        )
                    )
                itemView.findViewById<TextView>(R.id.tvFilterName)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.snackBarFilter
                        )
                    )
                itemView.findViewById<ImageView>(R.id.imgSelect).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.tvFilterName).text = item.name
            // Cancelling the row's earlier job matters because withContext checks for cancellation
            // on entry, so a stale preview never lands on a reused row.
            previewJob?.cancel()
            job = CoroutineScope(Dispatchers.Default).launch {
                // With no page set yet, the preview is left unchanged.
                currentPage?.let { page ->
                    val filteredPage = FilterUtils.getPageFilter(page, listFilter[position].id)
                    Log.d("testFilter", "bin: $filteredPage  $position ${listFilter[position].name} ${listFilter[position].id}")
                    val bitmap =
                        FilterUtils.getImageBitmap(filteredPage, itemView.context, 200, 200)
                    // A null bitmap, from a missing original file, clears the preview.
                    withContext(Dispatchers.Main) {
                        itemView.findViewById<ImageView>(R.id.imgFilter).setImageBitmap(bitmap)
                    }
                }
            }
            previewJob = job
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_filter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listFilter.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listFilter[position], position)
    }

    fun setList(listFilter: List<Filter>) {
        this.listFilter.clear()
        // The given items are copied into the adapter's own list, so later changes to the caller's
        // list do not show.
        this.listFilter.addAll(listFilter)
        notifyDataSetChanged()
    }

    fun setCallback(callback: FilterAdapterCallback) {
        this.callback = callback
    }

    fun setSelect(position: Int) {
        this.filterSelect = position
        notifyDataSetChanged()
    }

    /**
     * Returns the last matching index, or 0 when nothing matches. For example, ids [3, 5, 5] give
     * 2 for id 5 and 0 for id 9, which is the same as the first row.
     */
    fun getPositionByFilterId(idFilter: Int): Int {
        var result = 0
        for (i in listFilter.indices) {
            if (idFilter == listFilter[i].id) {
                result = i
            }
        }
        return result
    }

    fun getItem(position: Int): Filter {
        return listFilter[position]
    }

    fun setCurrentPage(page: Page) {
        // This stops only the newest job. Each row's own job is cancelled when the redraw below
        // rebinds it.
        if (job != null) {
            job!!.cancel()
        }
        currentPage = page
        notifyDataSetChanged()
    }

    interface FilterAdapterCallback {
        fun selectItem(filter: Filter, position: Int)
        fun showToolEdit(filter: Filter, position: Int)
    }
}
