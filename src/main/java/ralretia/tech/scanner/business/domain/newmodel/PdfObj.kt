/*
 * Holds an id, name, path and createDate text, plus a mutable size that defaults to 0.
 */
package ralretia.tech.scanner.business.domain.newmodel

data class PdfObj (
    val id : Long,
    val name : String,
    val path : String,
    val createDate : String,
    var size : Long = 0
)
