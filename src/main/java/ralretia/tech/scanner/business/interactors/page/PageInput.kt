package ralretia.tech.scanner.business.interactors.page

/**
 * What a new page is made of: its images, crop corners (as in Page.point), rotation and filter
 * settings.
 */
data class PageInput(
    var linkImg: String,
    var linkImgOrigin: String,
    val point: List<Float>,
    val rotate: Int,
    val filter: Int,
    val brightness: Int,
    val contrast: Int,
    val saturation: Int,
    val exposure: Int,
    val sharpness: Int,
    val widthImg: Int,
    val heightImg: Int
)
