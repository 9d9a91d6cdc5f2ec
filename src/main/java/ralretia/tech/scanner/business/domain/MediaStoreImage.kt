/*
 * Describes one image by id, name, date and content Uri, plus mutable selection and position
 * fields.
 */
package ralretia.tech.scanner.business.domain

import android.net.Uri
import java.util.Date

/**
 * isSelect, index and positionInAdapter start as false, 0 and 0.
 */
data class MediaStoreImage(
    val id: Long,
    val displayName: String,
    val dateAdded: Date,
    val contentUri: Uri,
    var isSelect: Boolean = false,
    var index: Int = 0,
    var positionInAdapter: Int = 0,
)
