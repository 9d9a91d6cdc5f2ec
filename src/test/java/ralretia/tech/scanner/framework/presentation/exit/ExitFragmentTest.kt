/*
 * Checks that ExitFragment, once added to an activity, leaves it running at first and finishes it
 * after a timed delay on the main looper.
 */
package ralretia.tech.scanner.framework.presentation.exit

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExitFragmentTest {
    @Test
    fun theGoodbyeClosesTheApp() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ExitFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        // Only advancing the looper's clock by two more seconds runs the delayed finish; the plain
        // idle above does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(activity.isFinishing)
    }
}
