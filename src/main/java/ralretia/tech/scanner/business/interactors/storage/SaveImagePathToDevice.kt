/*
 * Wraps the path-list overload of StorageDataSource.saveImageToDevice in a flow that emits its
 * single Boolean, computed in the collector's context.
 */
package ralretia.tech.scanner.business.interactors.storage

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.util.StorageDataSource

class SaveImagePathToDevice @Inject constructor(
    private val storageDataSource: StorageDataSource
) {
    // Saves each image to the device's pictures; true only when every one was saved.
    fun saveImagePathToDevice(listPath: List<String>, quality: Int): Flow<Boolean> = flow {
        emit(storageDataSource.saveImageToDevice(listPath, quality))
    }
}
