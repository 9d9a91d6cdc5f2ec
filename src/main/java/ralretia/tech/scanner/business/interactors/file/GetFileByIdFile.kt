/*
 * Looks up one file by id and reports it as a flow of Loading then Success, rerun on every
 * collection.
 */
package ralretia.tech.scanner.business.interactors.file

import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.data.cache.abstraction.FileCacheDataSource
import ralretia.tech.scanner.business.domain.File

class GetFileByIdFile @Inject constructor(
    private val fileCacheDataSource: FileCacheDataSource
) {
    fun getFileByIdFile(idFile: Int) = flow<DataState<File?>> {
        emit(DataState.Loading())

        val file = fileCacheDataSource.getFileByIdFile(idFile = idFile)

        // The nullable type lets Success carry null when the lookup finds no file.
        emit(DataState.Success(file))
    }
}
