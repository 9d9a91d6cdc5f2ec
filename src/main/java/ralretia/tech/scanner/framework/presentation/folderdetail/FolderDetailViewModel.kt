/*
 * Loads the files of one folder, each with its pages, and publishes every state the interactor
 * emits. getFiles collects the interactor's flow on the IO dispatcher and sets each emission into
 * a private MutableLiveData that observers read only through files.
 */
package ralretia.tech.scanner.framework.presentation.folderdetail

import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.business.interactors.file.GetFileWithPageByIdFolder

class FolderDetailViewModel @ViewModelInject constructor(
    @Assisted private val savedStateHandler: SavedStateHandle,
    private val getFileWithPageByIdFolder: GetFileWithPageByIdFolder
) : ViewModel() {

    /**
     * Read-only view of _files; it holds no value until getFiles delivers one.
     */
    val files:LiveData<DataState<List<FileWithPages>>>
        get() = _files
    private val _files = MutableLiveData<DataState<List<FileWithPages>>>()

    /**
     * Each call starts a separate collection; the returned Job lets the caller cancel it early.
     */
    fun getFiles(folderID:Int): Job  {
         return viewModelScope.launch(Dispatchers.IO) {
            getFileWithPageByIdFolder.getFileWithPageByIdFolder(folderID).collect {data->
                withContext(Dispatchers.Main){
                    // LiveData.value may only be set on the main thread, hence the switch from IO;
                    // each emission replaces the previous state.
                    _files.value = data
                }
            }
        }
    }
}
