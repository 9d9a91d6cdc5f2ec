/*
 * Groups one Tag with a list of File objects, which may be empty.
 */
package ralretia.tech.scanner.business.domain

data class TagWithFiles(
    val tag: Tag,
    val files: List<File>
)
