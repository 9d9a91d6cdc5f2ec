/*
 * Logs each emitted value, cast to DataState, under the tag duplicateFile; a value of any other
 * type throws ClassCastException at the cast.
 */
package ralretia.tech.scanner.framework.presentation.common

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import ralretia.tech.scanner.business.data.DataState

class DuplicateFileLogCollector : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        val dataState = value as DataState<*>
        Log.d("duplicateFile", dataState.toString())
    }
}
