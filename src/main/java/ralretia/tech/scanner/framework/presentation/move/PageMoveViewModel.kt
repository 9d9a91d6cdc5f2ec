/*
 * Loads folders, files with their pages, and pages of a file by collecting interactor flows on the
 * IO dispatcher and publishing every emitted DataState to LiveData. Four loader methods each write
 * to their own private MutableLiveData, which is exposed read-only through a matching getter. The
 * loaders share no state and can be called in any order. Calling one again launches another
 * collecting coroutine that writes to the same LiveData.
 */
package ralretia.tech.scanner.framework.presentation.move

import android.util.Log
import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.business.interactors.file.GetFileByIdFolder
import ralretia.tech.scanner.business.interactors.file.GetFileWithPageByIdFolder
import ralretia.tech.scanner.business.interactors.folder.GetAllFolder
import ralretia.tech.scanner.business.interactors.page.GetPageByIdFile

class PageMoveViewModel @ViewModelInject constructor(
    @Assisted private val savedStateHandler: SavedStateHandle,
    private val getFileByIdFolder: GetFileByIdFolder,
    private val getAllFolder: GetAllFolder,
    private val getPageByIdFile: GetPageByIdFile,
    private val getFileWithPageByIdFolder: GetFileWithPageByIdFolder
) : ViewModel() {
    /**
     * Holds the latest DataState emitted by getAllFolder.
     */
    private val _allFolder = MutableLiveData<DataState<List<Folder>>>()
    val allFolder: LiveData<DataState<List<Folder>>>
        get() = _allFolder

    /**
     * Filled only by getFiles, which asks for folder id -1.
     */
    private val _files = MutableLiveData<DataState<List<FileWithPages>>>()
    val files: LiveData<DataState<List<FileWithPages>>>
        get() = _files

    private val _filesByIdFolder = MutableLiveData<DataState<List<FileWithPages>>>()
    val filesByIdFolder: LiveData<DataState<List<FileWithPages>>>
        get() = _filesByIdFolder

    /**
     * Filled by getPagesByIdFile with the pages of the last file whose flow emitted.
     */
    private val _pagesByIdFile = MutableLiveData<DataState<List<Page>>>()
    val pagesByIdFile: LiveData<DataState<List<Page>>>
        get() = _pagesByIdFile

    // JVM name differs from the allFolder getter to avoid a signature clash
    @JvmName("getAllFolder_2")
    fun getAllFolder(): Job = viewModelScope.launch(Dispatchers.IO) {
        // collect suspends until the flow completes, so the returned Job stays active while the
        // flow keeps emitting, and viewModelScope cancels it when the ViewModel is cleared.
        getAllFolder.getAllFolder().collect { dataState ->

            withContext(Dispatchers.Main){
                // LiveData.value may only be set on the main thread, which is why each emission
                // switches to Dispatchers.Main before being assigned.
                _allFolder.value = dataState
            }
        }
    }

    // JVM name differs from the files getter to avoid a signature clash
    @JvmName("getFiles_2")
    fun getFiles(): Job = viewModelScope.launch (Dispatchers.IO) {
        // Uses the same interactor as getFilesByIdFolder, but with a fixed id of -1, and publishes
        // to files.
        getFileWithPageByIdFolder.getFileWithPageByIdFolder(-1).collect { dataState ->
            withContext(Dispatchers.Main){
                Log.d("AppDebug", "getFiles: ${dataState}")
                _files.value = dataState
            }
        }
    }
    /**
     * Returns the launched Job so a caller can cancel this collection.
     */
    fun getPagesByIdFile(idFile: Int) = viewModelScope.launch (Dispatchers.IO) {
        getPageByIdFile.getPageByIdFile(idFile).collect { dataState ->

            withContext(Dispatchers.Main){
                Log.d("AppDebug", "getFiles: ${dataState}")
                _pagesByIdFile.value = dataState
            }
        }
    }

    /**
     * Results go to filesByIdFolder, separate from files, so a per-folder list never overwrites the
     * list loaded by getFiles.
     */
    fun getFilesByIdFolder(idFolder: Int) = viewModelScope.launch (Dispatchers.IO) {
        // With an idFolder of -1 this requests the same data as getFiles.
        getFileWithPageByIdFolder.getFileWithPageByIdFolder(idFolder).collect { dataState ->

            withContext(Dispatchers.Main){
                _filesByIdFolder.value = dataState
            }
        }
    }
}
