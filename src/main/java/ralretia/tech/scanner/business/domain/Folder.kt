/*
 * Folder record with mutable name, size, modified time and selection flag.
 */
package ralretia.tech.scanner.business.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Folder(
    val id: Int,
    var name: String,
    var size: Long,
    val createdAt: Long,
    var modifiedAt: Long,
    var isSelected: Boolean = false,
) : Parcelable
