/*
 * Extension functions for View and Context. The click guards keep their last-click time in a
 * closure per call. The circular animations use centreOf to place their centre in this view's own
 * coordinates.
 */
package ralretia.tech.scanner.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.SystemClock
import android.view.View
import android.view.ViewAnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import kotlin.math.hypot

fun View.show() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Both hide and inv set INVISIBLE, which keeps the view's layout space; gone frees that space.
 */
fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.inv() {
    visibility = View.INVISIBLE
}

/** Runs onClick on a click, unless the previous one that ran was less than duration ms ago. */
fun View.setPreventDoubleClick(duration: Long, onClick: () -> Unit) {
    // Captured by the listener, so each call starts its own timer, and calling it again on the
    // same view replaces both the listener and the timer.
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // 0 means no click has run yet, so the first click always passes. Only accepted clicks
        // move lastClick. Example with duration 300: clicks at 1000, 1200 and 1350 ms run at 1000
        // and 1350.
        if (lastClick == 0L || now - lastClick >= duration) {
            lastClick = now
            onClick()
        }
    }
}

/** As setPreventDoubleClick, and the view shrinks a little and comes back on each click. */
fun View.setPreventDoubleClickScaleView(duration: Long, onClick: () -> Unit) {
    setPreventDoubleClick(duration) {
        // Two 50 ms steps go down to 90% and back; onClick runs at once, without waiting for the
        // animation.
        animate().scaleX(0.9f).scaleY(0.9f).setDuration(50).withEndAction {
            animate().scaleX(1f).scaleY(1f).setDuration(50)
        }
        onClick()
    }
}

/**
 * toggleSoftInput toggles: it hides the keyboard if it is already shown.
 */
fun View.showKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

fun View.showToast(message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/**
 * Uses the system display density rather than a context's, and truncates; 10 dp at density 2.625
 * gives 26 px.
 */
fun convertDpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

/**
 * True when no permission is passed, since all on an empty array is true.
 */
fun Context.isGranted(vararg permissions: String): Boolean = permissions.all {
    ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
}

/** Shows this view growing in a circle from the centre of anchor. */
fun View.circularReveal(anchor: View) {
    show()
    // Before attachment there is nothing to animate, so the view is only shown.
    if (isAttachedToWindow) {
        val (x, y) = centreOf(anchor)
        // The end radius is this view's diagonal, enough to cover it from any centre inside it.
        ViewAnimationUtils.createCircularReveal(this, x, y, 0f, hypot(width.toFloat(), height.toFloat())).start()
    }
}

/** Hides this view shrinking in a circle towards the centre of anchor. */
fun View.circularClose(anchor: View) {
    // When not attached, the view is hidden at once, with no animation.
    if (!isAttachedToWindow) {
        gone()
        return
    }
    val (x, y) = centreOf(anchor)
    ViewAnimationUtils.createCircularReveal(this, x, y, hypot(width.toFloat(), height.toFloat()), 0f).apply {
        addListener(object : AnimatorListenerAdapter() {
            // Gone only once the shrink ends, so the view stays drawn while it animates.
            override fun onAnimationEnd(animation: Animator) {
                gone()
            }
        })
        start()
    }
}

private fun View.centreOf(anchor: View): Pair<Int, Int> {
    val self = IntArray(2).also { getLocationInWindow(it) }
    val other = IntArray(2).also { anchor.getLocationInWindow(it) }
    // Both positions are in window coordinates, so their difference gives anchor's centre in this
    // view's coordinates, as createCircularReveal expects. Example: this view at (0,100) and
    // anchor at (40,500), 56x56, give (68, 428).
    return Pair(other[0] - self[0] + anchor.width / 2, other[1] - self[1] + anchor.height / 2)
}
