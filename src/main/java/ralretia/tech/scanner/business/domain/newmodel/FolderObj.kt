/*
 * Holds a folder's id, name and size; size defaults to 0 and stays mutable.
 */
package ralretia.tech.scanner.business.domain.newmodel

/**
 * As a data class, its equals and hashCode include size, so changing size changes both.
 */
data class FolderObj (
    val id : Long,
    val name : String,
    var size : Long = 0
)
