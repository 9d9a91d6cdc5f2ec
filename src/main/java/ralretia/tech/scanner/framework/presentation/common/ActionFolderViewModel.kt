/*
 * Lets the UI look up, list, add, rename, delete and move folders by running each folder
 * interactor's DataState flow in viewModelScope and handing results to a callback the caller
 * supplies. Each method launches a coroutine on Dispatchers.IO and returns its Job, and every
 * callback runs on Dispatchers.Main. The coroutines are cancelled when the ViewModel is cleared,
 * and after that no more callbacks fire. Between calls the class keeps no state apart from the
 * injected interactors.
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
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.business.interactors.folder.AddFolder
import ralretia.tech.scanner.business.interactors.folder.DeleteFolder
import ralretia.tech.scanner.business.interactors.folder.GetAllFolder
import ralretia.tech.scanner.business.interactors.folder.GetFolderById
import ralretia.tech.scanner.business.interactors.folder.MoveFolder
import ralretia.tech.scanner.business.interactors.folder.RenameFolder

class ActionFolderViewModel @ViewModelInject constructor(
    @Assisted private val savedStateHandler: SavedStateHandle,
    private val renameFolder: RenameFolder,
    private val deleteFolder: DeleteFolder,
    private val moveFolder: MoveFolder,
    private val addFolder: AddFolder,
    private val getAllFolder: GetAllFolder,
    private val getFolderById: GetFolderById
) :ViewModel() {

    /**
     * Unlike the other methods, the whole collect runs inside the Main context, so this flow is
     * collected on the main thread. Only Success emissions reach onComplete, so on any other state
     * the caller gets no callback at all.
     */
    fun getFolderById(idFolder : Int, onComplete: (Folder) -> Unit) = viewModelScope.launch(Dispatchers.IO) {
        withContext(Dispatchers.Main) {
            getFolderById.getFolderById(idFolder).collect {
                when(it) {
                    is DataState.Success -> {
                        onComplete(it.data)
                    }
                }

            }
        }

    }

    /**
     * onComplete runs once for each Success emission. If the flow emits a new list several times,
     * the callback fires several times, while non-Success states are ignored.
     */
    fun getAllFolder(onComplete: (List<Folder>) -> Unit) = viewModelScope.launch(Dispatchers.IO) {
        getAllFolder.getAllFolder().collect {
            withContext(Dispatchers.Main) {
                when (it) {
                    is DataState.Success -> {
                        onComplete(it.data)
                    }
                }
            }
        }
    }

    /**
     * The callback receives the Folder carried by the Success state. A failed add produces no
     * callback, so callers cannot detect it here.
     */
    fun addFolder(name: String, onComplete: (Folder) -> Unit)  =
        viewModelScope.launch(Dispatchers.IO) {
            addFolder.addFolder(name).collect {
                withContext(Dispatchers.Main) {
                    when(it) {
                        is DataState.Success -> {
                            onComplete(it.data)
                        }
                    }
                }
            }
        }


    /**
     * Only the folder's id is passed to the interactor. Success maps to true and Error to false,
     * while any other DataState subtype triggers no callback.
     */
    fun renameFolder(folder : Folder, newName: String, onComplete: (isSuccess: Boolean) -> Unit) =
        viewModelScope.launch(Dispatchers.IO) {
            renameFolder.renameFolder(folder.id, newName).collect {
                withContext(Dispatchers.Main) {
                    when(it){
                        is DataState.Success -> {
                            onComplete(true)
                        }
                        is DataState.Error -> {
                            onComplete(false)
                        }
                    }
                }
            }
        }

    fun deleteFolders(folders: List<Folder>, onComplete: (Boolean) -> Unit) =
        viewModelScope.launch(Dispatchers.IO) {
            // The interactor works on ids rather than Folder objects. An empty list is passed
            // through unchanged.
            val list = folders.map { it.id }
            deleteFolder.removeFolder(list).collect {
                withContext(Dispatchers.Main) {
                    when(it) {
                        is DataState.Success -> {
                            onComplete(true)
                        }
                        is DataState.Error -> {
                            onComplete(false)
                        }
                    }
                }
            }

        }

    fun moveFolders(
        folders: List<Folder>,
        idFolder: Int,
        onComplete: (isSuccess: Boolean) -> Unit
    ) = viewModelScope.launch(Dispatchers.IO) {
        val list = folders.map { it.id }
        // idFolder goes first, followed by the ids of the folders being moved. Results map to true
        // or false in the same way as in renameFolder.
        moveFolder.moveFolder(idFolder, list).collect {
            withContext(Dispatchers.Main) {
                when(it) {
                    is DataState.Success -> {
                        onComplete(true)
                    }
                    is DataState.Error -> {
                        onComplete(false)
                    }
                }
            }
        }

    }



}
