/*
 * Starts the app under Robolectric the way a user would, then gives tests ways to wait for
 * screens, tap views and read what is shown. The constructor seeds the database file through
 * TestStore and closes it. It then grants permissions, puts the providers in place, builds
 * MainActivity and blocks until Home is laid out. Every helper finds the current screen through
 * the nav host's primary navigation fragment. Every wait goes through until, which checks a
 * condition and then advances the main looper, so helpers work only after construction has
 * finished.
 */
package ralretia.tech.scanner

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.bumptech.glide.Glide
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ralretia.tech.scanner.framework.datasource.cache.database.AppDatabase
import ralretia.tech.scanner.host.ManifestProviders
import ralretia.tech.scanner.host.MediaStoreProvider

/**
 * The app started as a user starts it: data seeded first into its own database file, the storage and
 * camera permissions granted, the manifest's providers and the media store in place, MainActivity
 * run through the splash to Home. Screens are then reached with the app's own views.
 */
class AppLaunch(seed: TestStore.() -> Unit = {}) {
    // Assigned once in init, after setup() has driven the activity through create, start, resume
    // and visible.
    val activity: MainActivity
    // Looked up on each read, so it always gives the controller that currently owns the main
    // fragment container.
    val nav: NavController get() = Navigation.findNavController(activity, R.id.fragmentContainerMain)

    init {
        // Each test is a new app: Glide must not keep the last one's context.
        Glide.tearDown()
        val app = RuntimeEnvironment.getApplication()
        // The database is built under the app's own file name, seeded, and closed before
        // MainActivity starts, so the app opens the file afresh and finds the seeded rows.
        TestStore(Room.databaseBuilder(app, AppDatabase::class.java, AppDatabase.DATABASE_NAME).build()).apply {
            seed()
            db.close()
        }
        // Granted before the activity is built, so permission checks made during startup already
        // see them.
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        ManifestProviders.install()
        MediaStoreProvider.register()
        // Blocks until setup() returns. The splash may still be showing at that point, which is
        // why the next step waits for Home.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        at(R.id.homeFragment)
    }

    /** Runs what the app posts over ms of its time, and gives its worker threads a moment. */
    fun idle(ms: Long = 100) {
        // idleFor advances the looper's clock by ms and runs every task that falls due. The short
        // real sleep lets threads off the main looper make progress, because the looper clock does
        // not move them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(10)
    }

    // Checks done before each idle, so a condition that already holds returns at once. Otherwise
    // it runs 300 rounds of 100 ms, about 30 seconds of looper time, before failing with the name
    // of the current destination.
    fun until(what: String, done: () -> Boolean) {
        repeat(300) {
            if (done()) return
            idle()
        }
        fail("never $what; at ${nav.currentDestination?.let { activity.resources.getResourceEntryName(it.id) }}")
    }

    /** Waits for destination to be the screen shown, laid out. */
    fun at(destination: Int) = until("at ${activity.resources.getResourceEntryName(destination)}") {
        val shown = nav.currentDestination as FragmentNavigator.Destination?
        val screen = shownFragment()
        // All three must hold: the controller's destination, a shown fragment of that
        // destination's class, and a finished layout. Together they keep a test from acting after
        // navigation is recorded but before the screen is drawn.
        shown?.id == destination && shown.className == screen?.javaClass?.name && screen.view?.isLaidOut == true
    }

    private fun shownFragment(): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerMain)!!.childFragmentManager.primaryNavigationFragment

    fun screen(): Fragment = shownFragment()!!

    fun <V : View> view(id: Int): V = screen().requireView().findViewById(id)

    fun tap(id: Int, root: View = screen().requireView()) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    /** Waits for the list to show count rows, and gives them. */
    fun rows(id: Int, count: Int): List<View> {
        val list = view<RecyclerView>(id)
        until("$count rows in ${activity.resources.getResourceEntryName(id)}") {
            // The item count must equal count exactly, and every position must already have a
            // bound view holder.
            list.adapter?.itemCount == count && (0 until count).all { list.findViewHolderForAdapterPosition(it) != null }
        }
        return (0 until count).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** Waits for the screen to show each of wanted. */
    fun shows(vararg wanted: String) = until("${wanted.toList()} shown") { texts().containsAll(wanted.toList()) }

    /** The window of the dialog last shown. */
    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** The texts a view shows. */
    fun texts(root: View = screen().requireView()): List<String> = when {
        !root.isShown -> emptyList()
        root is TextView -> listOfNotNull(root.text?.toString()?.takeIf { it.isNotBlank() })
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }
}
