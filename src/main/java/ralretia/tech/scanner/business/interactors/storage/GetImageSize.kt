/*
 * Wraps StorageDataSource.getImageSize in a flow that emits one Long per collection.
 */
package ralretia.tech.scanner.business.interactors.storage

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.util.StorageDataSource

class GetImageSize @Inject constructor(
    private val storageDataSource: StorageDataSource
) {
    // The image's size in bytes, 0 when it is missing.
    fun getImageSize(path: String): Flow<Long> = flow {
        emit(storageDataSource.getImageSize(path))
    }
}
