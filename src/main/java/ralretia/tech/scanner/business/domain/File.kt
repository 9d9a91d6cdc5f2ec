/*
 * Mutable record of one file's folder id, size, timestamps, password and PDF flag.
 */
package ralretia.tech.scanner.business.domain

/**
 * isSelected is a constructor property, so it takes part in equals and hashCode.
 */
data class File(
    var id: Int,
    var idFolder: Int,
    var name: String,
    var size: Long,
    val password: String,
    var createdAt: Long,
    var modifiedAt: Long,
    val isPdf: Boolean,
    var isSelected: Boolean = false,
)
