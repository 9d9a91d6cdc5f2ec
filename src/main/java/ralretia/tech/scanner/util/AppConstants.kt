/*
 * A single object whose var fields any screen can read and write. Nothing is persisted, so each
 * value returns to its initial one when the process restarts.
 */
package ralretia.tech.scanner.util

/**
 * Flags and settings the screens share for the life of the process: ad spaces and timings, the
 * purchase offer, and the interstitial countdown that MainActivity runs.
 */
object AppConstants {
    const val keyOneIDInter = "Inter_All"
    const val PRODUCT_ID_FAKE = "remove_ads_full_price"
    var PRODUCT_ID = "remove_ads"
    var iapPrice = ""
    var iapPriceFake = ""
    var IAP_LOG = ""
    /**
     * SplashFragment sets this to true on every start.
     */
    var isShowIAP = false

    var isNewInter = true
    var isStartLoad = true
    var removeAds = false
    var checkInter = false
    var showInternal = false
    var isPreLoadedInter = false
    var currentFeature = ""
    var timeDelayShowAds = 2000L

    /** Seconds the countdown waits before it preloads the next interstitial. */
    var timeLoadAd = 30
    /**
     * The countdown's progress, which reCountDownLoadAds sets back to 0.
     */
    var currentCount = 0
    var isCanStartLoadInter = true

    /** Starts the countdown to the next interstitial preload over from zero. */
    fun reCountDownLoadAds() {
        currentCount = 0
    }
}
