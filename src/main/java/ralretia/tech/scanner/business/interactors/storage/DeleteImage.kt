package ralretia.tech.scanner.business.interactors.storage

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import ralretia.tech.scanner.business.data.util.StorageDataSource

class DeleteImage @Inject constructor(
    private val storageDataSource: StorageDataSource
) {
    // Deletes at the call and hands on whether it did: StorageViewModel.clearResource calls this
    // without collecting the flow.
    fun deleteImage(path: String): Flow<Boolean> = flowOf(storageDataSource.deleteImage(path))
}
