/*
 * Groups one Tag with a list of Folder objects, which may be empty.
 */
package ralretia.tech.scanner.business.domain

data class TagWithFolders(
    val tag: Tag,
    val folders: List<Folder>
)
