/*
 * Chains two interactors into one flow: AddFile makes the file, then AddPage fills it, and only
 * the final state of each is used.
 */
package ralretia.tech.scanner.business.interactors.page

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.business.interactors.file.AddFile

class AddPageAuto @Inject constructor(
    private val addFile: AddFile,
    private val addPage: AddPage
) {
    /**
     * A new file named fileName (or "fileName(n)" when taken) in idFolder, holding the given pages;
     * AddFile and AddPage do the work, so the file and folder sizes grow by the pages' images.
     */
    fun addPageAuto(
        pageInput: List<PageInput>,
        fileName: String,
        idFolder: Int,
        isPdf: Boolean
    ): Flow<DataState<File>> = flow {
        emit(DataState.Loading())
        // last() collects AddFile to its end and keeps its final state, so that flow's Loading is
        // not passed on.
        val newFile = addFile.addFile(fileName, idFolder, isPdf).last()
        if (newFile !is DataState.Success) {
            // AddFile's error code is not carried over; any non-Success state becomes Error(0).
            emit(DataState.Error(0))
            return@flow
        }
        emit(addPage.addPage(newFile.data.id, pageInput).last())
    }
}
