/*
 * Creates a default folder whose name comes from a string resource and reports the outcome through
 * a callback. The work runs on the IO dispatcher inside viewModelScope, so it is cancelled when
 * the ViewModel is cleared.
 */
package ralretia.tech.scanner.framework.presentation.splash

import android.content.Context
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.business.interactors.folder.AddFolder

class SplashViewModel @ViewModelInject constructor(
    private val addFolder: AddFolder,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    fun addDefaultFolder(onComplete: (status: Boolean) -> Unit) =
        viewModelScope.launch(Dispatchers.IO) {
            val nameFolder = context.getString(R.string.new_folder)
            addFolder.addFolder(nameFolder).collect {
                // The callback runs on the main thread, so callers can update views from it
                // directly.
                withContext(Dispatchers.Main) {
                    // Each Success or Error emission calls the callback once. Any other state is
                    // ignored.
                    when (it) {
                        is DataState.Success -> onComplete.invoke(true)

                        is DataState.Error -> onComplete.invoke(false)

                        else -> {}
                    }
                }
            }
        }
}
