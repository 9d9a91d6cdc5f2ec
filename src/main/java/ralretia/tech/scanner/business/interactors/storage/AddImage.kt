/*
 * Wraps StorageDataSource.addImage in a cold flow, so the write runs in the collector's context
 * each time the flow is collected.
 */
package ralretia.tech.scanner.business.interactors.storage

import android.graphics.Bitmap
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.util.StorageDataSource

class AddImage @Inject constructor(
    private val storageDataSource: StorageDataSource
) {
    // The path of the new image in the app's folder, or null when it could not be written.
    fun addImage(bitmap: Bitmap, quality: Int): Flow<String?> = flow {
        emit(storageDataSource.addImage(bitmap, quality))
    }
}
