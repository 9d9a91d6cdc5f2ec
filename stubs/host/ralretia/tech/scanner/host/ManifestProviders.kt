// Host part: what a device does at a process's start and Robolectric 4.18 does not: create every content provider the app's manifest declares (such as the Firebase stand-in's FirebaseInitProvider).
package ralretia.tech.scanner.host

import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

object ManifestProviders {
    /** Call once a test (or run) has its Application, before the app's code uses a provider's work. */
    fun install() {
        // A device starts each run in a new process. Robolectric keeps library classes loaded from
        // test to test, so FileProvider's cache of path roots would still point at an earlier
        // test's folders: it starts empty, as in a new process.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val context = RuntimeEnvironment.getApplication()
        val providers = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers ?: return
        // A device creates the providers of higher initOrder first.
        providers.sortedByDescending { it.initOrder }.forEach {
            // Every declared provider is created in this one process, whereas a device creates
            // each in the process its manifest entry names.
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }
}
