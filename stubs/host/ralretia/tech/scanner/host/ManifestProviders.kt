// Host part: what a device does at a process's start and Robolectric 4.18 does not: create every content provider the app's manifest declares (such as the Firebase stand-in's FirebaseInitProvider).
package ralretia.tech.scanner.host

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

object ManifestProviders {
    /** Call once a test (or run) has its Application, before the app's code uses a provider's work. */
    fun install() {
        val context = RuntimeEnvironment.getApplication()
        val providers = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers ?: return
        // A device creates the providers of higher initOrder first.
        providers.sortedByDescending { it.initOrder }.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }
}
