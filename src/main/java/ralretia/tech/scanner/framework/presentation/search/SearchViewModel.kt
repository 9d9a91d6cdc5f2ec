/*
 * Runs file and folder searches for the search screen and publishes their results to LiveData that
 * the screen observes. Each search collects a Flow of DataState from its use case and posts every
 * emission, so loading, success and error states reach observers in order. Both file searches post
 * to the same LiveData.
 */
package ralretia.tech.scanner.framework.presentation.search

import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.business.interactors.file.SearchAllFile
import ralretia.tech.scanner.business.interactors.file.SearchFile
import ralretia.tech.scanner.business.interactors.folder.SearchFolderByName

class SearchViewModel @ViewModelInject constructor(
    @Assisted private val savedStateHandler: SavedStateHandle,
    private val searchFile: SearchFile,
    private val searchAllFile: SearchAllFile,
    private val searchFolderByName: SearchFolderByName,
):ViewModel(){

    private var jobSearch : CompletableJob = Job()
    private var jobSearchFile : CompletableJob = Job()

    private val _file = MutableLiveData<DataState<List<FileWithPages>>>()
    val file: LiveData<DataState<List<FileWithPages>>>
        get() = _file

    private val _folder = MutableLiveData<DataState<List<Folder>>>()
    val folder: LiveData<DataState<List<Folder>>>
        get() = _folder


    /**
     * Not tied to either Job field, so each call keeps collecting until its Flow completes,
     * whether or not other searches have started.
     */
    fun searchFile(fileName: String, folderID: Int) =
        viewModelScope.launch {
            searchFile.searchFile(fileName, folderID )
                .collect { state ->
                    _file.postValue(state)
                }
        }

    fun searchAllFile(fileName: String){
        // Cancelling first stops the previous collection, so an earlier, slower query cannot post
        // results after a newer one. A cancelled Job cannot run new work, so a fresh Job() takes
        // its place.
        jobSearchFile.cancel()
        jobSearchFile = Job()
        // The search runs on Dispatchers.IO, which is why results are sent with postValue rather
        // than setValue.
        viewModelScope.launch(Dispatchers.IO + jobSearchFile) {
            searchAllFile.searchAllFile(fileName)
                .collect { state ->
                    _file.postValue(state)
                }
        }
    }

    fun searchFolderByName(name: String): Job {
        // As in searchAllFile, the previous search is cancelled and this one runs under a new Job.
        jobSearch.cancel()
        jobSearch = Job()
        return viewModelScope.launch(jobSearch) {
            searchFolderByName.searchFolderByName(name)
                .collect { state ->
                    _folder.postValue(state)
                }
        }
    }
}
