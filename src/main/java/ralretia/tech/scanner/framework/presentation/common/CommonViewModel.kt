/*
 * Holds values that screens pass to each other. The retake path and the list of deleted paths are
 * exposed as read-only LiveData, along with a rate-dialog flag. Selected pages and the ad-shown
 * flag are plain fields that observers are not told about.
 */
package ralretia.tech.scanner.framework.presentation.common

import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import ralretia.tech.scanner.business.domain.Page

class CommonViewModel @ViewModelInject constructor(
    @Assisted private val savedStateHandler: SavedStateHandle
) : ViewModel() {

    private val _retakePath: MutableLiveData<String> = MutableLiveData()

    private val _listPathScanAndPreviewDeleted: MutableLiveData<List<String>> = MutableLiveData()

    private val _showDialogRate: MutableLiveData<Boolean> = MutableLiveData()

    val retakePath: LiveData<String>
        get() = _retakePath

    val listPathScanAndPreviewDeleted: LiveData<List<String>>
        get() = _listPathScanAndPreviewDeleted

    val showDialogRate: LiveData<Boolean>
        get() = _showDialogRate

    /**
     * This field is neither observable nor stored in the SavedStateHandle, so readers must fetch
     * it directly.
     */
    var selectedPages = arrayOf<Page>()

    var isShowAdInSession: Boolean = false

    fun setShowDialogRate(isShow: Boolean) {
        // postValue may be called from any thread. If several posts happen before the main thread
        // runs, observers see only the last one.
        _showDialogRate.postValue(isShow)
    }


    fun setRetake(path: String?) {
        // Uses setValue, so it must be called on the main thread. A null path is passed through to
        // observers.
        _retakePath.value = path
    }

    fun setListPathScanAndPreviewDeleted(listPath: List<String>) {
        _listPathScanAndPreviewDeleted.value = listPath
    }
}
