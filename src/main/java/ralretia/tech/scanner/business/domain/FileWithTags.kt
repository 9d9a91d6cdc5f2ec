/*
 * Pairs one File with a list of Tag values.
 */
package ralretia.tech.scanner.business.domain

data class FileWithTags(
    val file: File,
    val tags: List<Tag>
)
