/*
 * Wraps the bitmap overload of StorageDataSource.saveImageToDevice in a flow that emits its single
 * Boolean, computed in the collector's context.
 */
package ralretia.tech.scanner.business.interactors.storage

import android.graphics.Bitmap
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.util.StorageDataSource

class SaveImageToDevice @Inject constructor(
    private val storageDataSource: StorageDataSource
) {
    // Saves the bitmap to the device's pictures; false when it could not be saved.
    fun saveImageToDevice(bitmap: Bitmap, quality: Int): Flow<Boolean> = flow {
        emit(storageDataSource.saveImageToDevice(bitmap, quality))
    }
}
