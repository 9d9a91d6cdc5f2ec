/*
 * Groups one File with its ordered list of Page values.
 */
package ralretia.tech.scanner.business.domain

data class FileWithPages(
    val file: File,
    val listPage: List<Page>
)
