/*
 * Logs each emitted DataState under the tag moveFolder, the same tag MoveFolderLogCollector uses;
 * a value that is not a DataState throws ClassCastException.
 */
package ralretia.tech.scanner.framework.presentation.common

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import ralretia.tech.scanner.business.data.DataState

class MoveFolderFolderLogCollector : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        val dataState = value as DataState<*>
        Log.d("moveFolder", dataState.toString())
    }
}
