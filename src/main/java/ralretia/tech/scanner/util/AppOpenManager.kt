/*
 * Counts started activities to tell a return from the background apart from a switch between the
 * app's own screens. wasInBackground is set only when the count reaches zero, and the next start
 * from zero shows the ad. currentActivity follows the last started activity and is cleared when
 * that one is destroyed.
 */
package ralretia.tech.scanner.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ralretia.ads.AdCallback
import com.ralretia.ads.AdsController

/**
 * Shows the app-open ad each time the app comes back to the foreground, unless the user is premium
 * or one of the app's own ad or purchase flows is under way (AppConstants.checkInter). It registers
 * itself for the application's activities.
 */
class AppOpenManager(private var currentActivity: Activity?, application: Application) :
    Application.ActivityLifecycleCallbacks {
    private var startedActivities = 0
    private var wasInBackground = false

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        // The post-increment compares the old count, so this fires on the move from 0 to 1. A cold
        // launch has wasInBackground false and shows no ad.
        if (startedActivities++ == 0 && wasInBackground) {
            showAdIfAvailable()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Android starts the next activity before stopping the previous one, so moving between the
        // app's screens never brings the count to zero.
        if (--startedActivities == 0) {
            // Never set back to false, so after the first trip to the background every later
            // return can show the ad.
            wasInBackground = true
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    private fun showAdIfAvailable() {
        if (currentActivity == null || AppConstants.checkInter || AdsController.getInstance().isPremium()) {
            return
        }
        // Requested under the key "AppOpen"; the empty AdCallback ignores every event.
        AdsController.getInstance().loadAndShow("AppOpen", adCallback = object : AdCallback {})
    }
}
