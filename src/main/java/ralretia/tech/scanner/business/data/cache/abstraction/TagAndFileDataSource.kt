/*
 * Removes a file's tag links; DeleteFolder calls it after removing each file.
 */
package ralretia.tech.scanner.business.data.cache.abstraction

interface TagAndFileDataSource {
    suspend fun deleteTagAndFileByIdFile(idFile: Int)
}
