// Stand-in for the Google Mobile Ads SDK entry point: initialising contacts no ad network and completes at once.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context, onInitializationComplete: () -> Unit) {
        // Runs before initialize returns and passes no status, where the SDK calls back later with
        // an InitializationStatus.
        onInitializationComplete()
    }
}
