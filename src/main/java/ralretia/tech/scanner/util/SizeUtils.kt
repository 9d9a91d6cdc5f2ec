/*
 * Scales dp by the context's display density; for example, 8 dp at density 2.75 gives 22 px.
 */
package ralretia.tech.scanner.util

import android.content.Context

object SizeUtils {
    fun convertDpToPixel(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density
}
