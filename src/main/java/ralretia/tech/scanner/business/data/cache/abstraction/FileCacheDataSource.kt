/*
 * Contract for stored files: single and bulk writes, lookups by id or by folder, tag joins, and
 * name counts and searches, all suspending.
 */
package ralretia.tech.scanner.business.data.cache.abstraction

import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.business.domain.FileWithTags

interface FileCacheDataSource {
    suspend fun addFile(file: File?)

    suspend fun addListFile(file: List<File>)

    suspend fun updateFile(file: File)

    suspend fun removeFile(file: File)

    suspend fun deleteFile()

    suspend fun getAllFile(): List<File>

    /**
     * Null when no file has this id; DuplicatePage turns that into Error(0).
     */
    suspend fun getFileByIdFile(idFile: Int): File?

    suspend fun getFileByIdFolder(idFolder: Int): List<File>

    suspend fun getFilesWithTags(): List<FileWithTags>

    suspend fun getFileCountByName(name: String, folderId: Int): Int

    /**
     * Searches one folder, for SearchFile; searchFileAllByName spans every folder, for
     * SearchAllFile.
     */
    suspend fun searchFileByName(name: String, idFolder: Int): List<File>

    suspend fun searchFileAllByName(name: String): List<File>
}
