/*
 * Holds an image id and Uri, plus a mutable positionSelected that defaults to -1.
 */
package ralretia.tech.scanner.business.domain.newmodel

import android.net.Uri

data class ImageObj(
    val id : Long,
    val path : Uri,
    var positionSelected : Int = -1,
)
