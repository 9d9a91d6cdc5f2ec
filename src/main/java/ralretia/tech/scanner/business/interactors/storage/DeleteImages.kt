/*
 * Deletes the listed images in one StorageDataSource call and emits Unit once that call returns.
 */
package ralretia.tech.scanner.business.interactors.storage

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.util.StorageDataSource

class DeleteImages @Inject constructor(
    private val storageDataSource: StorageDataSource
) {
    fun deleteImages(listPath: List<String>): Flow<Unit> = flow {
        emit(storageDataSource.deleteImages(listPath))
    }
}
