/*
 * Loads the pages of one file for the detail screen and writes page changes through the page
 * interactors. Both functions launch in viewModelScope, so their flows stop when the ViewModel is
 * cleared, and both return the Job. upDatePage collects only to run the update, while
 * getPageByIdFile forwards every DataState to page.
 */
package ralretia.tech.scanner.framework.presentation.filedetail

import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.business.interactors.page.GetPageByIdFile
import ralretia.tech.scanner.business.interactors.page.UpdatePage

class DetailFileViewModel @ViewModelInject constructor(
    @Assisted private val savedStateHandler: SavedStateHandle,
    private val updatePage: UpdatePage,
    private val getPageByIdFile: GetPageByIdFile,
) : ViewModel() {

    private val _page = MutableLiveData<DataState<List<Page>>>()
    val page :LiveData<DataState<List<Page>>>
        get() = _page

    fun upDatePage(idPage: Int, index: Int) = viewModelScope.launch {
        updatePage.updatePage(idPage, index).collect {
            // emitted states are ignored
        }
    }


    fun getPageByIdFile(idFile: Int) = viewModelScope.launch {
        getPageByIdFile.getPageByIdFile(idFile).collect {
            // postValue works off the main thread, but states posted before the main thread runs
            // collapse to the last one.
            _page.postValue(it)
        }

    }

}
