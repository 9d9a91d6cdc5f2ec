/*
 * Pairs one Folder with a list of Tag values.
 */
package ralretia.tech.scanner.business.domain

data class FolderWithTags(
    val folder: Folder,
    val tags: List<Tag>
)
