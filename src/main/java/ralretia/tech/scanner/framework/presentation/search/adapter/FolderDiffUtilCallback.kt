/*
 * Matches Folder rows by id for DiffUtil and skips rebinding a row whose old and new Folder are
 * equal.
 */
package ralretia.tech.scanner.framework.presentation.search.adapter

import androidx.recyclerview.widget.DiffUtil
import ralretia.tech.scanner.business.domain.Folder

class FolderDiffUtilCallback : DiffUtil.ItemCallback<Folder>() {
    override fun areItemsTheSame(oldItem: Folder, newItem: Folder): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Folder, newItem: Folder): Boolean = oldItem == newItem
}
