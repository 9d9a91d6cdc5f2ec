/*
 * Maps one page row to Room, with each constructor property stored in the column whose name a
 * companion constant holds. The page points to its file through id_file. It carries two image
 * links, rotation, its position, a float point list, text, size, image dimensions, edit settings
 * and created and modified timestamps.
 */
package ralretia.tech.scanner.framework.datasource.cache.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id_page is generated on insert when the id is 0, as PageDao_Impl does. Storing the point list
 * needs a Room type converter.
 */
@Entity(tableName = PageCacheEntity.TABLE_NAME)
data class PageCacheEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = ID)
    val id: Int,
    @ColumnInfo(name = NAME)
    val name: String,
    @ColumnInfo(name = ID_FILE)
    val idFile: Int,
    @ColumnInfo(name = LINK_IMG)
    val linkImg: String,
    @ColumnInfo(name = LINK_IMG_ORIGIN)
    val linkImgOrigin: String,
    @ColumnInfo(name = ROTATE)
    val rotate: Int,
    @ColumnInfo(name = INDEX)
    val index: Int,
    @ColumnInfo(name = POINT)
    val point: List<Float>,
    @ColumnInfo(name = TEXT)
    val text: String,
    @ColumnInfo(name = SIZE)
    val size: Long,
    @ColumnInfo(name = FILTER)
    val filter: Int,
    @ColumnInfo(name = BRIGHTNESS)
    val brightness: Int,
    @ColumnInfo(name = CONTRAST)
    val contrast: Int,
    @ColumnInfo(name = SATURATION)
    val saturation: Int,
    @ColumnInfo(name = EXPOSURE)
    val exposure: Int,
    @ColumnInfo(name = SHARPNESS)
    var sharpness: Int = 0,
    @ColumnInfo(name = WIDTH_IMG)
    var widthImg: Int,
    @ColumnInfo(name = HEIGHT_IMG)
    var heightImg: Int,
    @ColumnInfo(name = CREATED_AT)
    val createdAt: Long,
    @ColumnInfo(name = MODIFIED_AT)
    val modifiedAt: Long
) {
    companion object {
        const val TABLE_NAME = "PageCacheEntity"
        const val ID = "id_page"
        const val NAME = "name"
        const val ID_FOLDER = "id_folder"
        const val ID_FILE = "id_file"
        const val LINK_IMG = "link_img"
        const val LINK_IMG_ORIGIN = "link_img_origin"
        const val ROTATE = "rotate"
        /**
         * The column is page_index rather than index, so raw SQL using it won't collide with the
         * SQL keyword INDEX.
         */
        const val INDEX = "page_index"
        const val POINT = "point"
        const val TEXT = "text"
        const val FILTER = "filter"
        const val BRIGHTNESS = "brightness"
        const val CONTRAST = "contrast"
        const val SATURATION = "saturation"
        const val EXPOSURE = "exposure"
        const val SIZE = "size"
        /**
         * Room applies the Kotlin default of 0 only when the object is built in code. A row read
         * back always fills sharpness from its column.
         */
        const val SHARPNESS = "sharpness"
        const val WIDTH_IMG = "width_img"
        const val HEIGHT_IMG = "height_img"
        const val CREATED_AT = "created_at"
        const val MODIFIED_AT = "modified_at"
    }
}
