/*
 * Casts each emitted value to DataState and logs its toString under the tag moveFolder; a value of
 * any other type throws ClassCastException.
 */
package ralretia.tech.scanner.framework.presentation.common

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import ralretia.tech.scanner.business.data.DataState

class MoveFolderLogCollector : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        val dataState = value as DataState<*>
        Log.d("moveFolder", dataState.toString())
    }
}
