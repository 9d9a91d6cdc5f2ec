/*
 * Holds the folder list for the UI as LiveData of DataState: getAllFolder collects the
 * GetAllFolder interactor's flow on the IO dispatcher and stores each emitted state in _allFolder
 * on the main thread.
 */
package ralretia.tech.scanner.framework.presentation.allfolder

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
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.business.interactors.folder.GetAllFolder

class AllFolderViewModel @ViewModelInject constructor(
    @Assisted private val savedStateHandler: SavedStateHandle,
    private val getAllFolder: GetAllFolder
) : ViewModel() {
    private val _allFolder = MutableLiveData<DataState<List<Folder>>>()

    val allFolder: LiveData<DataState<List<Folder>>>
        get() = _allFolder

    /**
     * Every call starts a new collection, so two calls leave two collectors writing the same
     * LiveData; the returned Job can cancel one, and all stop when viewModelScope is cleared.
     */
    fun getAllFolder(): Job = viewModelScope.launch(Dispatchers.IO) {
        getAllFolder.getAllFolder().collect {
            // LiveData.value may only be set on the main thread, so each emission switches back
            // from IO first.
            withContext(Dispatchers.Main) {
                _allFolder.value = it
            }
        }
    }
}
