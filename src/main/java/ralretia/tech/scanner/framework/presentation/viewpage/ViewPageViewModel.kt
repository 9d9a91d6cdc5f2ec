/*
 * Loads the pages of one file for the view-page screen. getPageByIdFile starts a coroutine that
 * collects the interactor's flow and publishes each DataState to the page LiveData, which
 * observers read.
 */
package ralretia.tech.scanner.framework.presentation.viewpage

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
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.business.interactors.page.GetPageByIdFile

class ViewPageViewModel @ViewModelInject constructor(
    @Assisted
    private val savedStateHandler: SavedStateHandle,
    private val getPageByIdFile: GetPageByIdFile
) : ViewModel() {
    internal val _page = MutableLiveData<DataState<List<Page>>>()
    val page: LiveData<DataState<List<Page>>>
        get() = _page

    /**
     * Each call launches a separate collection in viewModelScope, which is cancelled when the
     * ViewModel is cleared; earlier calls keep emitting unless the returned Job is cancelled.
     */
    fun getPageByIdFile(idFile: Int): Job = viewModelScope.launch {
        getPageByIdFile.getPageByIdFile(idFile).collect {
            // LiveData.value may only be set on the main thread, so each emission is switched to
            // Dispatchers.Main first.
            withContext(Dispatchers.Main) {
                _page.value = it
            }
        }
    }
}
