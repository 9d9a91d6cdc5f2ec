/*
 * Contract for stored folders: writes, lookup by id, tag joins, and name search and count.
 */
package ralretia.tech.scanner.business.data.cache.abstraction

import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.business.domain.FolderWithTags

interface FolderCacheDataSource {
    suspend fun addFolder(folder: Folder?)

    suspend fun addListFolder(folder: List<Folder>?)

    suspend fun updateFolder(folder: Folder)

    suspend fun removeFolder(folder: Folder)

    suspend fun deleteFolder()

    suspend fun getAllFolder(): List<Folder>

    /**
     * Null for an unknown id; GetFolderById, DeleteFolder and MoveFolder branch on it.
     */
    suspend fun getFolderById(id: Int): Folder?

    suspend fun getFoldersWithTags(): List<FolderWithTags>

    suspend fun searchFolderByName(name: String): List<Folder>

    /**
     * AddFolder's loop ends only when this returns 0 for some candidate name.
     */
    suspend fun getFolderCountByName(name: String): Int
}
