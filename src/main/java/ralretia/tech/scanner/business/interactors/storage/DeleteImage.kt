/*
 * Wraps one StorageDataSource.deleteImage call in a flow that emits its Boolean result once per
 * collection.
 */
package ralretia.tech.scanner.business.interactors.storage

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.util.StorageDataSource

class DeleteImage @Inject constructor(
    private val storageDataSource: StorageDataSource
) {
    fun deleteImage(path: String): Flow<Boolean> = flow {
        emit(storageDataSource.deleteImage(path))
    }
}
