/*
 * Pairs one tag id with one folder id, with nothing else attached.
 */
package ralretia.tech.scanner.business.domain

data class TagAndFolderCross(
    val idTag: Int,
    val idFolder: Int
)
