/*
 * Wraps StorageDataSource.duplicateImage in a cold flow that emits the copy's path once per
 * collection.
 */
package ralretia.tech.scanner.business.interactors.storage

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.util.StorageDataSource

class DuplicateImage @Inject constructor(
    private val storageDataSource: StorageDataSource
) {
    // The path of the copy, or null when the image is missing or could not be copied.
    fun duplicateImage(path: String): Flow<String?> = flow {
        emit(storageDataSource.duplicateImage(path))
    }
}
