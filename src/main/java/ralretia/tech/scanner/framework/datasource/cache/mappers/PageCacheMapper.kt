/*
 * Copies all twenty page fields between PageCacheEntity and the domain Page, field for field. It
 * holds no state, so one instance can serve every caller.
 */
package ralretia.tech.scanner.framework.datasource.cache.mappers

import javax.inject.Inject
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.framework.datasource.cache.model.PageCacheEntity

class PageCacheMapper @Inject constructor() {
    /**
     * Arguments are positional, so this order must match the Page constructor's parameter order;
     * the compiler only catches a swap when the two types differ.
     */
    fun fromEntity(entity: PageCacheEntity): Page = Page(
        entity.id,
        entity.name,
        entity.idFile,
        entity.linkImg,
        entity.linkImgOrigin,
        entity.rotate,
        entity.index,
        entity.point,
        entity.text,
        entity.size,
        entity.filter,
        entity.brightness,
        entity.contrast,
        entity.saturation,
        entity.exposure,
        entity.sharpness,
        entity.widthImg,
        entity.heightImg,
        entity.createdAt,
        entity.modifiedAt
    )

    /**
     * The same order again, matched to the PageCacheEntity constructor.
     */
    fun toEntity(page: Page): PageCacheEntity = PageCacheEntity(
        page.id,
        page.name,
        page.idFile,
        page.linkImg,
        page.linkImgOrigin,
        page.rotate,
        page.index,
        page.point,
        page.text,
        page.size,
        page.filter,
        page.brightness,
        page.contrast,
        page.saturation,
        page.exposure,
        page.sharpness,
        page.widthImg,
        page.heightImg,
        page.createdAt,
        page.modifiedAt
    )

    fun fromEntities(entities: List<PageCacheEntity>): List<Page> = entities.map { fromEntity(it) }
}
