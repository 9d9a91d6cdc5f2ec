/*
 * Turns each file-with-tags row into a domain FileWithTags by mapping the embedded file with the
 * file mapper and its tag list with the tag mapper; an empty tag list stays empty.
 */
package ralretia.tech.scanner.framework.datasource.cache.mappers

import javax.inject.Inject
import ralretia.tech.scanner.business.domain.FileWithTags
import ralretia.tech.scanner.framework.datasource.cache.model.FileWithTagsCacheEntity

class FileWithTagsCacheMapper @Inject constructor(
    private val fileCacheMapper: FileCacheMapper,
    private val tagCacheMapper: TagCacheMapper
) {
    fun fromEntities(entities: List<FileWithTagsCacheEntity>): List<FileWithTags> = entities.map {
        FileWithTags(
            fileCacheMapper.fromEntity(it.fileCacheEntity),
            tagCacheMapper.fromEntities(it.tagCacheEntity)
        )
    }
}
