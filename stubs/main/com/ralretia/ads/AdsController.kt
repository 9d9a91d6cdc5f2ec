// Stand-in for the private ads SDK: no ad ever loads or shows; every load ends in the caller's failure callback.
package com.ralretia.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.example.iaplibrary.IapConnector
import com.ralretia.ads.utils.StateLoadAd

/**
 * Callbacks run at once, on the caller's thread (every caller is on the main thread), so a flow that
 * waits on an ad goes on before the call returns.
 */
class AdsController private constructor() {

    /** Premium is a purchase, so the billing stand-in answers. */
    val isPremium: Boolean
        @JvmName("isPremiumProperty") get() = IapConnector.isPurchased()

    fun isPremium(): Boolean = isPremium

    /** An interstitial (or a banner) that never shows: the caller hears that it failed to load. */
    fun loadAndShow(
        spaceName: String,
        showLoading: Boolean = false,
        layout: ViewGroup? = null,
        customView: View? = null,
        loadingView: View? = null,
        lifecycle: Lifecycle? = null,
        timeOut: Long = 0,
        adCallback: AdCallback? = null
    ) {
        adCallback?.onAdFailToLoad(noAd(spaceName))
    }

    /** A banner or native ad that was never loaded: the caller hears that it failed to load. */
    fun showLoadedAd(
        spaceName: String,
        loadingView: View? = null,
        layout: ViewGroup? = null,
        customView: View? = null,
        mediaView: View? = null,
        retry: Int = 0,
        adCallback: AdCallback? = null
    ) {
        adCallback?.onAdFailToLoad(noAd(spaceName))
    }

    /** Loads nothing, so onLoadDone never comes. */
    fun preload(spaceName: String, preloadCallback: PreloadCallback) {
    }

    fun checkAD(spaceName: String): StateLoadAd = StateLoadAd.NONE

    private fun noAd(spaceName: String) = "No ad for $spaceName: this build has no ads SDK"

    companion object {
        @JvmField
        val instance = AdsController()

        fun getInstance(): AdsController = instance

        /** Nothing to set up: no ad network is contacted. */
        fun init(
            activity: Activity,
            isDebug: Boolean,
            appIds: ArrayList<String>,
            packageName: String,
            assetFiles: ArrayList<String>,
            lifecycle: Lifecycle
        ) {
        }
    }
}
