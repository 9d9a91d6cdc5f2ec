/*
 * Maps tag entities to domain tags field by field (id, name, color and timestamps), in one
 * direction only, keeping list order.
 */
package ralretia.tech.scanner.framework.datasource.cache.mappers

import javax.inject.Inject
import ralretia.tech.scanner.business.domain.Tag
import ralretia.tech.scanner.framework.datasource.cache.model.TagCacheEntity

class TagCacheMapper @Inject constructor() {
    fun fromEntity(entity: TagCacheEntity): Tag =
        Tag(entity.id, entity.name, entity.color, entity.createdAt, entity.modifiedAt)

    fun fromEntities(entities: List<TagCacheEntity>): List<Tag> = entities.map { fromEntity(it) }
}
