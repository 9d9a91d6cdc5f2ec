/*
 * Bridges file actions from the UI to the file interactors (add, look up, rename, delete,
 * duplicate, move) and reports each outcome through a caller-supplied callback. Each public method
 * launches a coroutine in viewModelScope on the IO dispatcher, collects the interactor's DataState
 * flow and hands results to the callback on the Main dispatcher. Each method returns the launched
 * Job, and because viewModelScope is cancelled when the ViewModel is cleared, pending callbacks
 * stop firing after that. The methods share no state beyond the injected interactors.
 */
package ralretia.tech.scanner.framework.presentation.common

import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.business.interactors.file.AddFile
import ralretia.tech.scanner.business.interactors.file.DeleteFile
import ralretia.tech.scanner.business.interactors.file.DuplicateFile
import ralretia.tech.scanner.business.interactors.file.GetFileByIdFile
import ralretia.tech.scanner.business.interactors.file.MoveFile
import ralretia.tech.scanner.business.interactors.file.RenameFile

class ActionFileViewModel @ViewModelInject constructor(
    @Assisted private val savedStateHandler: SavedStateHandle,
    private val renameFile: RenameFile,
    val deleteFile: DeleteFile,
    val duplicateFile: DuplicateFile,
    val moveFile: MoveFile,
    val getFileByIdFile: GetFileByIdFile,
    private val addFile: AddFile,
) : ViewModel() {

    /**
     * Always creates a non-PDF file. onComplete runs only on Success, with the created File, so on
     * Error the caller gets no callback at all.
     */
    fun addFile(name: String, idFolder: Int, onComplete: (File) -> Unit) = viewModelScope.launch(
        Dispatchers.IO
    ) {
        addFile.addFile(
            fileName = name,
            idFolder = idFolder,
            isPdf = false,
        ).collect {
            // The switch happens per emission, so a flow that emits several states calls
            // onComplete once per Success.
            withContext(Dispatchers.Main) {
                when (it) {
                    is DataState.Success -> {
                        onComplete.invoke(it.data)
                    }
                    is DataState.Error -> {
                    }
                }
            }
        }
    }

    fun getFileByIdFile(idFile: Int, onComplete: (File?) -> Unit) =
        viewModelScope.launch(Dispatchers.IO) {
            // Unlike the other methods, the whole collect runs inside the Main context, so the
            // callback is invoked directly without a per-emission switch.
            withContext(Dispatchers.Main) {
                getFileByIdFile.getFileByIdFile(idFile).collect() {
                    when (it) {
                        is DataState.Success -> {
                            // The callback receives a nullable File, so a Success carrying null is
                            // passed through unchanged; Error is dropped silently.
                            onComplete.invoke(it.data)
                        }
                        is DataState.Error -> {
                        }
                    }
                }
            }
        }

    /**
     * Only the file's id reaches the interactor; onComplete gets true per Success emission and
     * false per Error emission.
     */
    fun renameFile(file: File, newName: String, onComplete: (Boolean) -> Unit) =
        viewModelScope.launch(Dispatchers.IO) {
            renameFile.renameFile(file.id, newName).collect() {
                withContext(Dispatchers.Main) {
                    when (it) {
                        is DataState.Success -> {
                            onComplete.invoke(true)
                        }
                        is DataState.Error -> {
                            onComplete.invoke(false)
                        }
                    }
                }
            }
        }

    fun deleteFiles(files: List<File>, onComplete: (Boolean) -> Unit) =
        viewModelScope.launch(Dispatchers.IO) {
            // Files are reduced to their ids; for example, files with ids 3 and 7 become the
            // mutable list [3, 7] before removal.
            deleteFile.removeFile(idFiles = files.map { it.id }.toMutableList()).collect() {
                withContext(Dispatchers.Main) {
                    when (it) {
                        is DataState.Success -> {
                            onComplete.invoke(true)
                        }
                        is DataState.Error -> {
                            onComplete.invoke(false)
                        }
                    }
                }
            }
        }

    fun duplicateFiles(files: List<File>, onComplete: (Boolean) -> Unit) =
        viewModelScope.launch(Dispatchers.IO) {
            // Every id in the list is sent in one call, so the single boolean reports on the whole
            // batch rather than on each file.
            duplicateFile.duplicateFile(files.map {
                it.id
            }).collect() {
                withContext(Dispatchers.Main) {
                    when (it) {
                        is DataState.Success -> {
                            onComplete.invoke(true)
                        }
                        is DataState.Error -> {
                            onComplete.invoke(false)
                        }
                    }
                }
            }
        }

    fun moveFiles(files: List<File>, idFolder: Int, onComplete: (Boolean) -> Unit) =
        viewModelScope.launch(Dispatchers.IO) {
            // The target folder id comes first, then the ids of the files to move into it.
            moveFile.moveFile(idFolder, files.map {
                it.id
            }).collect() {
                withContext(Dispatchers.Main) {
                    when (it) {
                        is DataState.Success -> {
                            onComplete.invoke(true)
                        }
                        is DataState.Error -> {
                            onComplete.invoke(false)
                        }
                    }
                }
            }
        }
}
