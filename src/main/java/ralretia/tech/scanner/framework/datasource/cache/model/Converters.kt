/*
 * For example [0.5, 1.0] is stored as "0.5,1.0" and read back as the same list; a null list is
 * stored as null but read back as an empty list.
 */
package ralretia.tech.scanner.framework.datasource.cache.model

import androidx.room.TypeConverter

/**
 * Stores a page's corner points as one comma-separated column.
 */
class Converters {
    @TypeConverter
    fun fromArrayListOfFloats(list: List<Float>?): String? = list?.joinToString(",")

    @TypeConverter
    fun toArrayListOfFloats(value: String?): List<Float> =
        value?.split(",")?.filter { it.isNotEmpty() }?.map { it.toFloat() } ?: listOf()
}
