/*
 * Exposes folder, file and page operations to the UI layer, with one public method per operation.
 * Each method launches a coroutine in viewModelScope, calls the matching injected interactor, and
 * collects the flow it returns with a collector built by a separate factory function. Most
 * factories receive this view model, and some also get the target id. The returned Job lets a
 * caller wait on or cancel one operation, and all of them are cancelled when the view model is
 * cleared. The view model itself holds no mutable state, so calls may overlap and run in any
 * order.
 */
package ralretia.tech.scanner.framework.presentation.common

import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ralretia.tech.scanner.business.interactors.file.AddFile
import ralretia.tech.scanner.business.interactors.file.DeleteFile
import ralretia.tech.scanner.business.interactors.file.DuplicateFile
import ralretia.tech.scanner.business.interactors.file.GetFileByIdFile
import ralretia.tech.scanner.business.interactors.file.GetFileByIdFolder
import ralretia.tech.scanner.business.interactors.file.MoveFile
import ralretia.tech.scanner.business.interactors.file.RenameFile
import ralretia.tech.scanner.business.interactors.file.SearchAllFile
import ralretia.tech.scanner.business.interactors.file.SearchFile
import ralretia.tech.scanner.business.interactors.folder.AddFolder
import ralretia.tech.scanner.business.interactors.folder.DeleteFolder
import ralretia.tech.scanner.business.interactors.folder.GetAllFolder
import ralretia.tech.scanner.business.interactors.folder.MoveFolder
import ralretia.tech.scanner.business.interactors.folder.RenameFolder
import ralretia.tech.scanner.business.interactors.folder.SearchFolderByName
import ralretia.tech.scanner.business.interactors.page.AddPage
import ralretia.tech.scanner.business.interactors.page.AddPageAuto
import ralretia.tech.scanner.business.interactors.page.DeletePage
import ralretia.tech.scanner.business.interactors.page.DuplicatePage
import ralretia.tech.scanner.business.interactors.page.GetPageByIdFile
import ralretia.tech.scanner.business.interactors.page.MovePage
import ralretia.tech.scanner.business.interactors.page.PageInput

class TestDataViewModel @ViewModelInject constructor(
    @Assisted private val savedStateHandler: SavedStateHandle,
    private val addFolder: AddFolder,
    private val addFile: AddFile,
    private val addPage: AddPage,
    private val addPageAuto: AddPageAuto,
    internal val getFileByIdFolder: GetFileByIdFolder,
    internal val getAllFolder: GetAllFolder,
    internal val getPageByIdFile: GetPageByIdFile,
    private val deletePage: DeletePage,
    private val deleteFile: DeleteFile,
    private val deleteFolder: DeleteFolder,
    private val renameFolder: RenameFolder,
    private val renameFile: RenameFile,
    private val movePage: MovePage,
    private val moveFile: MoveFile,
    private val duplicatePage: DuplicatePage,
    private val duplicateFile: DuplicateFile,
    private val searchFile: SearchFile,
    private val searchAllFile: SearchAllFile,
    private val searchFolderByName: SearchFolderByName,
    private val getFileByIdFile: GetFileByIdFile,
    private val moveFolder: MoveFolder
) : ViewModel() {
    /**
     * In each method, the bare name before the dot resolves to the injected property, not to the
     * method of the same name, because a function name alone is not a value. This collector
     * factory takes no arguments, like those used by renameFile, searchAllFile and
     * searchFolderByName.
     */
    fun renameFolder(folderId: Int, newName: String) = viewModelScope.launch {
        renameFolder.renameFolder(
            folderId,
            newName
        ).collect(renameFolderCollector())
    }

    fun renameFile(fileId: Int, newName: String) = viewModelScope.launch {
        renameFile.renameFile(
            fileId,
            newName
        ).collect(renameFileCollector())
    }

    fun addFolder(folderName: String) = viewModelScope.launch {
        // The collector gets this view model so it can refer back to it once results arrive.
        addFolder.addFolder(folderName = folderName).collect(addFolderCollector(this@TestDataViewModel))
    }

    fun addFile(fileName: String, idFolder: Int) = viewModelScope.launch {
        // The third argument is always false here, and the same idFolder is passed to both the
        // interactor and the collector.
        addFile.addFile(
            fileName,
            idFolder,
            false
        ).collect(addFileCollector(this@TestDataViewModel, idFolder = idFolder))
    }

    fun addPage(idFile: Int, pageInput: List<PageInput>) = viewModelScope.launch {
        // The collector receives the same idFile as the interactor, so both work with the one
        // target file.
        addPage.addPage(idFile, pageInput).collect(addPageCollector(this@TestDataViewModel, idFile))
    }

    fun addPageAuto(pageInput: List<PageInput>) = viewModelScope.launch {
        // Only the page list comes from the caller; the other three arguments are fixed, so every
        // call passes the same values.
        addPageAuto.addPageAuto(pageInput, "ABC", -1, false)
            .collect(addPageAutoCollector(this@TestDataViewModel))
    }

    fun deletePage(idPages: List<Int>) = viewModelScope.launch {
        // The id list is passed through unchanged, so what happens with an empty list or repeated
        // ids depends on the interactor.
        deletePage.deletePage(idPages)
            .collect(deletePageCollector(this@TestDataViewModel))
    }

    fun deleteFile(idFiles: List<Int>) = viewModelScope.launch {
        // This interactor's entry point is named removeFile, not deleteFile, and DeleteFolder's is
        // removeFolder.
        deleteFile.removeFile(idFiles).collect(deleteFileCollector((this@TestDataViewModel)))
    }

    fun deleteFolder(idFolders: List<Int>) = viewModelScope.launch {
        deleteFolder.removeFolder(idFolders)
            .collect(deleteFolderCollector(this@TestDataViewModel))
    }

    fun movePage(idFileToMove: Int, idPages: List<Int>) = viewModelScope.launch {
        // The destination file id comes first and the pages to move come second; the collector
        // also gets the destination id.
        movePage.movePage(idFileToMove, idPages)
            .collect(movePageCollector(this@TestDataViewModel, idFileToMove))
    }

    fun moveFile(idFolder: Int, listIdFile: List<Int>) = viewModelScope.launch {
        // Argument order is the reverse of the method name, with the destination folder before the
        // files being moved.
        moveFile.moveFile(idFolder, listIdFile)
            .collect(moveFileCollector(this@TestDataViewModel, idFolder))
    }

    fun duplicatePage(idPages: List<Int>) = viewModelScope.launch {
        duplicatePage.duplicatePage(idPages)
            .collect(duplicatePageCollector(this@TestDataViewModel))
    }

    fun duplicateFile(idFiles: List<Int>) = viewModelScope.launch {
        duplicateFile.duplicateFile(idFiles)
            .collect(duplicateFileCollector(this@TestDataViewModel))
    }

    fun searchFile(fileName: String, folderID: Int) = viewModelScope.launch {
        // This search is limited to folderID, while searchAllFile below takes only a name.
        searchFile.searchFile(fileName, folderID).collect(searchFileCollector(this@TestDataViewModel))
    }

    fun searchAllFile(fileName: String) = viewModelScope.launch {
        searchAllFile.searchAllFile(fileName).collect(searchAllFileCollector())
    }

    fun searchFolderByName(name: String) = viewModelScope.launch {
        searchFolderByName.searchFolderByName(name).collect(searchFolderByNameCollector())
    }

    fun moveFolder(idFolderMove: Int, idFolders: List<Int>) = viewModelScope.launch {
        // As in moveFile, the destination folder id leads, and the collector is given that id
        // along with this view model.
        moveFolder.moveFolder(idFolderMove, idFolders).collect(moveFolderCollector(this@TestDataViewModel, idFolderMove))
    }
}
