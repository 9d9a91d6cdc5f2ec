/*
 * Passes filter changes from the filter screen to its pages through two LiveData streams. Callers
 * post with setFilter or setValueFilter, pages observe filter and filterValue, and clearFilter
 * empties both.
 */
package ralretia.tech.scanner.framework.presentation.filter.viewmodel

import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import ralretia.tech.scanner.business.domain.Page

/**
 * What the filter screen tells its pages: filter carries a chosen preset (the page reloads with it),
 * filterValue an adjusted value; each names the page's position, or every page with applyAll.
 */
class FilterViewModel @ViewModelInject constructor(
    @Assisted private val savedStateHandle: SavedStateHandle
) : ViewModel() {
    class FilterData(val page: Page, val position: Int, val applyAll: Boolean)

    /**
     * Nullable so that clearFilter can store null, which every observer has to handle.
     */
    private val _filter = MutableLiveData<FilterData?>()
    private val _filterValue = MutableLiveData<FilterData?>()

    val filter: LiveData<FilterData?>
        get() = _filter

    val filterValue: LiveData<FilterData?>
        get() = _filterValue

    /**
     * Uses setValue, so it must be called on the main thread. Active observers get the new
     * FilterData at once.
     */
    fun setFilter(page: Page, position: Int, applyAll: Boolean = false) {
        _filter.value = FilterData(page, position, applyAll)
    }

    fun setValueFilter(page: Page, position: Int, applyAll: Boolean = false) {
        _filterValue.value = FilterData(page, position, applyAll)
    }

    /** Forgets both, so pages made later hear nothing from earlier ones. */
    fun clearFilter() {
        _filter.value = null
        _filterValue.value = null
    }
}
