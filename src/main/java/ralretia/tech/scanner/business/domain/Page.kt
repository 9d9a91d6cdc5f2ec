package ralretia.tech.scanner.business.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One scanned page of a file. point holds the crop corners as four x values, then four y values,
 * in the widthImg x heightImg frame of the original image.
 */
@Parcelize
data class Page(
    var id: Int = 0,
    var name: String = "",
    var idFile: Int = 0,
    var linkImg: String = "",
    var linkImgOrigin: String = "",
    var rotate: Int = 0,
    var index: Int = 0,
    var point: List<Float> = listOf(),
    var text: String = "",
    var size: Long = 0,
    var filter: Int = 0,
    var brightness: Int = 0,
    var contrast: Int = 0,
    var saturation: Int = 0,
    var exposure: Int = 0,
    var sharpness: Int = 0,
    var widthImg: Int = 0,
    var heightImg: Int = 0,
    var createdAt: Long = 0,
    var modifiedAt: Long = 0,
    var isSelected: Boolean = false,
) : Parcelable
