/*
 * Runs page operations for a screen. Each public method launches a coroutine in viewModelScope on
 * the IO dispatcher, collects the flow from one injected interactor, and passes the outcome to a
 * caller-supplied callback on the Main dispatcher. Add and update paths call back only on
 * DataState.Success and ignore every other state. Delete, duplicate and move call back with true
 * for Success and false for Error. The returned Job lets callers cancel or wait, and clearing the
 * ViewModel cancels any running work; no state is kept between calls.
 */
package ralretia.tech.scanner.framework.presentation.common

import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.business.interactors.page.AddPage
import ralretia.tech.scanner.business.interactors.page.AddPageAuto
import ralretia.tech.scanner.business.interactors.page.DeletePage
import ralretia.tech.scanner.business.interactors.page.DuplicatePage
import ralretia.tech.scanner.business.interactors.page.MovePage
import ralretia.tech.scanner.business.interactors.page.PageInput
import ralretia.tech.scanner.business.interactors.page.UpdatePage

class ActionPageViewModel @ViewModelInject constructor(
    @Assisted
    private val savedStateHandler: SavedStateHandle,
    val duplicatePage: DuplicatePage,
    val movePage: MovePage,
    val deletePage: DeletePage,
    private val addPageAuto: AddPageAuto,
    private val addPage: AddPage,
    private val updatePage: UpdatePage
):
    ViewModel() {
    /**
     * Creates pages from the inputs under fileName in folderId. onComplete receives the File
     * carried by the Success state, and it runs once for each Success the flow emits.
     */
    fun addPageAuto(
        fileName: String,
        folderId: Int,
        list: List<PageInput>,
        isPdf: Boolean = false,
        onComplete: (File) -> Unit
    ): Job = viewModelScope.launch(Dispatchers.IO) {
        // The interactor takes the list first, so the argument order differs from this method's
        // signature.
        addPageAuto.addPageAuto(list, fileName, folderId, isPdf).collect {
            if (it is DataState.Success) {
                // Switches to Main so the callback can touch UI. collect suspends until the
                // callback returns, so emissions are handled one at a time.
                withContext(Dispatchers.Main) {
                    onComplete.invoke(it.data)
                }
            }
        }
    }

    /**
     * Adds the inputs to the existing file fileId and hands back the File from each Success.
     */
    fun addPage(fileId: Int, list: List<PageInput>, onComplete: (File) -> Unit): Job =
        viewModelScope.launch(Dispatchers.IO) {
            addPage.addPage(fileId, list).collect {
                if (it is DataState.Success) {
                    withContext(Dispatchers.Main) {
                        onComplete.invoke(it.data)
                    }
                }
            }
        }

    /**
     * Persists the given pages as they are; onComplete carries no data.
     */
    fun updatePage(listPage: List<Page>, onComplete: () -> Unit): Job =
        viewModelScope.launch(Dispatchers.IO) {
            updatePage.updatePage(listPage).collect {
                if (it is DataState.Success) {
                    withContext(Dispatchers.Main) {
                        onComplete.invoke()
                    }
                }
            }
        }

    // Stores the edited pages as given (the filter screen's edit of one page), with no callback.
    fun updateListPage(listPage: List<Page>): Job = updatePage(listPage) {}

    // Appends the pages to the existing file idFile, with no callback.
    fun editPdf(idFile: Int, list: List<PageInput>): Job = addPage(idFile, list) {}

    /**
     * A new file named name (or "name(n)" when taken) in folder idFolder, -1 being home, holding
     * the pages; onComplete gets the new file's id.
     */
    fun createNewPdf(
        name: String,
        list: List<PageInput>,
        idFolder: Int = -1,
        onComplete: (idFile: Int) -> Unit
    ): Job = addPageAuto(name, idFolder, list) { onComplete(it.id) }

    /**
     * Only page ids reach the interactor, and an empty list sends an empty id list.
     */
    fun deletePages(pages: List<Page>, onComplete: (isSuccess: Boolean) -> Unit): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val listPageId = pages.map { it.id }
            deletePage.deletePage(listPageId).collect {
                // Every emission pays for a Main switch. A state that is neither Success nor Error
                // matches no branch, so the callback does not run for it.
                withContext(Dispatchers.Main){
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

    /**
     * The interactor receives only the ids; the result reaches the caller as a Boolean rather than
     * as the new pages.
     */
    fun duplicatePages(pages: List<Page>, onComplete: (isSuccess: Boolean) -> Unit): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val pageIds = pages.map { it.id }
            duplicatePage.duplicatePage(pageIds).collect {
                withContext(Dispatchers.Main){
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
    /**
     * idFile is the destination file, and it is passed to the interactor before the page ids.
     */
    fun movePages(pages: List<Page>, idFile: Int, onComplete: (Boolean) -> Unit): Job = viewModelScope.launch(Dispatchers.IO) {
        val listPageId = pages.map { it.id }
        movePage.movePage(idFile, listPageId).collect {
            withContext(Dispatchers.Main){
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
