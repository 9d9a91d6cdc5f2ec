/*
 * Returns the fragment's arguments bundle at call time, throwing an IllegalStateException that
 * names the fragment when no arguments were set.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import android.os.Bundle
import androidx.fragment.app.Fragment

class NavArgsBundleGetter(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        val arguments = fragment.arguments
        return arguments
            ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
