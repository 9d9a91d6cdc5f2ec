/*
 * Builds each domain FolderWithTags from the embedded folder entity, mapped by the folder mapper,
 * and its linked tag entities, mapped by the tag mapper, keeping the input order.
 */
package ralretia.tech.scanner.framework.datasource.cache.mappers

import javax.inject.Inject
import ralretia.tech.scanner.business.domain.FolderWithTags
import ralretia.tech.scanner.framework.datasource.cache.model.FolderWithTagsCacheEntity

class FolderWithTagsCacheMapper @Inject constructor(
    private val folderCacheMapper: FolderCacheMapper,
    private val tagCacheMapper: TagCacheMapper
) {
    fun fromEntities(entities: List<FolderWithTagsCacheEntity>): List<FolderWithTags> = entities.map {
        FolderWithTags(
            folderCacheMapper.fromEntity(it.folderCacheEntity),
            tagCacheMapper.fromEntities(it.tagCacheEntity)
        )
    }
}
