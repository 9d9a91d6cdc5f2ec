/*
 * Answers the drag-select library's questions from list and forwards each change to listener.
 * isSelect is read here but never written, so isSelected reflects a change only after the listener
 * updates list.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery.adapter

import com.afollestad.dragselectrecyclerview.DragSelectReceiver
import ralretia.tech.scanner.business.domain.MediaStoreImage

/** The grid's side of a drag-select: each image the drag passes over goes to listener.onSelect. */
class ReceiverImage(
    private val list: MutableList<MediaStoreImage>,
    private val listener: IOnClickSelectListener
) : DragSelectReceiver {

    interface IOnClickSelectListener {
        fun onSelect(index: Int, selected: Boolean)
    }

    override fun getItemCount(): Int = list.size

    /**
     * Every image in the grid can be selected.
     */
    override fun isIndexSelectable(index: Int): Boolean = true

    override fun isSelected(index: Int): Boolean = list[index].isSelect

    override fun setSelected(index: Int, selected: Boolean) {
        listener.onSelect(index, selected)
    }
}
