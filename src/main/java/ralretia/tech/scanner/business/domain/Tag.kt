/*
 * A named, colored tag with creation and modification times.
 */
package ralretia.tech.scanner.business.domain

data class Tag(
    val id: Int,
    val name: String,
    val color: String,
    val createdAt: Long,
    val modifiedAt: Long
)
