/*
 * Immutable value holder of an integer id, name and description.
 */
package ralretia.tech.scanner.business.domain

data class Dummy(
    val id: Int,
    val name: String,
    val desc: String,
)
