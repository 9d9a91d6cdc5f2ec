/*
 * Base for the filter pager's pages that splits view setup into two subclass hooks, called after
 * Fragment inflates layoutId.
 */
package ralretia.tech.scanner.framework.presentation.filter

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/** The base of the filter pager's pages: onViewCreated runs init, then subscribeObserver. */
abstract class BaseFragmentFilter(@LayoutRes layoutId: Int) : Fragment(layoutId) {
    abstract fun init(view: View)

    abstract fun subscribeObserver(view: View)

    /**
     * Nullable, and nothing in this class calls it.
     */
    abstract fun screenName(): String?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
        subscribeObserver(view)
    }
}
