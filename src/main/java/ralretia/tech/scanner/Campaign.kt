/*
 * Reads the launch intent's link on each call and logs its campaign; a missing intent, link or
 * parameter logs nothing.
 */
package ralretia.tech.scanner

import android.app.Activity

/** Logs the campaign of the link that opened the app (its utm_campaign), when there is one. */
fun initCampaign(activity: Activity) {
    activity.intent?.data?.getQueryParameter("utm_campaign")?.let {
        MainActivity.logEvent("Open_Campaign", "campaign", it)
    }
}
