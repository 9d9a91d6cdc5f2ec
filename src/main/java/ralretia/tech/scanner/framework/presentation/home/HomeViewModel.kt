/*
 * Loads folder and file lists by collecting flows from injected interactors, then republishes each
 * emitted DataState through read-only LiveData. Each public method launches a coroutine in
 * viewModelScope on IO and switches to Main for every emission, because LiveData.value may only be
 * set on the main thread. Repeated calls start extra collectors, and all of them stop when the
 * ViewModel is cleared.
 */
package ralretia.tech.scanner.framework.presentation.home

import android.util.Log
import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.business.interactors.file.GetFileByIdFolder
import ralretia.tech.scanner.business.interactors.file.GetFileWithPageByIdFolder
import ralretia.tech.scanner.business.interactors.folder.GetAllFolder

class HomeViewModel @ViewModelInject constructor(
    @Assisted private val savedStateHandler: SavedStateHandle,
    private val getFileByIdFolder: GetFileByIdFolder,
    private val getAllFolder: GetAllFolder,
    private val getFileWithPageByIdFolder: GetFileWithPageByIdFolder
) : ViewModel() {

    /**
     * The mutable holder stays private, and the getter below exposes it as LiveData, so observers
     * can read states but cannot push them.
     */
    private val _allFolder: MutableLiveData<DataState<List<Folder>>> = MutableLiveData()
    val allFolder: LiveData<DataState<List<Folder>>>
        get() = _allFolder

    private val _files: MutableLiveData<DataState<List<FileWithPages>>> = MutableLiveData()
    val files: LiveData<DataState<List<FileWithPages>>>
        get() = _files

    fun getAllFolder(): Job = viewModelScope.launch(IO) {
        getAllFolder.getAllFolder().collect { state ->
            withContext(Main) {
                try {
                    // If state.data is null, the !! throws and the empty catch swallows it, so the
                    // state is still published below.
                    Log.d("dsk", "getAllFolder:${state.data!!.size} ")
                } catch (e: Exception) {

                }
                _allFolder.value = state
            }
        }
    }

    fun getFiles(): Job = viewModelScope.launch(IO) {
        // Requests files for the fixed folder id -1 and publishes every emitted state unchanged.
        getFileWithPageByIdFolder.getFileWithPageByIdFolder(-1).collect { state ->
            withContext(Main) {
                Log.d("AppDebug", "getFiles: $state")
                _files.value = state
            }
        }
    }
}
