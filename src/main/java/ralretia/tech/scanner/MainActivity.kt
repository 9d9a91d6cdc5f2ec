/*
 * Hosts the app's main activity, which sets up ads, analytics, remote config and in-app purchases
 * when it is created, and then serves banner slots, interstitial timing and the purchase flow.
 * onCreate configures the ads library, sets the layout, logs the app opening, reads IAP prices and
 * starts a remote config fetch. When that fetch completes, its values go into PrefUtil and
 * AppConstants, and the IAP prices are read again. A once-a-second main-thread tick, started by
 * startCountDown, advances AppConstants.currentCount while the activity is between onResume and
 * onStop, and preloads an interstitial when the count reaches AppConstants.timeLoadAd.
 */
package ralretia.tech.scanner

import android.content.Context
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation

import com.example.iaplibrary.IapConnector
import com.example.iaplibrary.SubscribeInterface
import com.example.iaplibrary.model.ProductModel
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.ralretia.ads.AdCallback
import com.ralretia.ads.AdsController
import com.ralretia.ads.PreloadCallback
import com.ralretia.ads.utils.Constant

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import ralretia.tech.scanner.framework.presentation.common.DataStateChangeListener
import ralretia.tech.scanner.util.AppConstants
import ralretia.tech.scanner.util.AppOpenManager
import ralretia.tech.scanner.util.PrefUtil
import ralretia.tech.scanner.util.gone
import ralretia.tech.scanner.util.show

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity(), DataStateChangeListener {
    /**
     * Filled by Hilt injection. setDataRemoteConfig writes the remote variant flag into it.
     */
    @Inject
    lateinit var prefUtil: PrefUtil

    /**
     * Assigned in initRemoteConfig, which must run before listenerRemoteConfig or
     * setDataRemoteConfig touch it.
     */
    private lateinit var remoteConfig: FirebaseRemoteConfig
    /**
     * Bound to the main looper, so the countdown runnable runs on the UI thread alongside the
     * lifecycle callbacks that flip isCanCount.
     */
    val sendTimeHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Keeps the current tick runnable so that a repeated startCountDown removes the earlier chain
     * instead of starting a second one.
     */
    var sendTime: Runnable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ads library is configured before anything else. It gets the AdMob app id from
        // resources, an ad config asset name and the activity lifecycle, so later showLoadedAd,
        // loadAndShow and preload calls find a set-up instance.
        AdsController.init(
            this,
            false,
            arrayListOf(getString(R.string.admob_app_id)),
            "com.scannerapp.pdfscanner.documentscaner.docscannerappforandroid",
            arrayListOf("pdf_scanner_ad.json"),
            lifecycle
        )

        Constant.showToastDebug = false
        // Stored in the companion so the static logEvent helpers can create FirebaseAnalytics.
        // This uses the application context, not the activity itself.
        context = applicationContext
        MobileAds.initialize(this) {
        }
        AppOpenManager(this, application)
        setContentView(R.layout.activity_main)
        Firebase.analytics.logEvent("OpenApp", Bundle.EMPTY)
        initCampaign(this)
        initEventKeyboard()
        // Runs with the PRODUCT_ID value held before remote config arrives. setDataRemoteConfig
        // calls getIap again once the remote id is known.
        getIap()


        initRemoteConfig()

    }


    /**
     * Only below Android 10 does this ask the media scanner to scan the external storage root
     * path. On Q and later it does nothing.
     */
    private fun scanForPdfChanges() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            MediaScannerConnection.scanFile(
                this,
                arrayOf(Environment.getExternalStorageDirectory().absolutePath),
                null,
                null
            )
        }
    }

    /**
     * Fetches the messaging token asynchronously. On failure it returns silently, and on success
     * it logs the token under the tag MyToken.
     */
    private fun getTokenForTestingCloudMsg() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(
                OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        return@OnCompleteListener
                    }

                    // Get new FCM registration token
                    val token: String? = task.result

                    val msg = "onCreate: $token"
                    Log.d("MyToken", msg)
                })
    }

    /**
     * Hides all three banner containers so that each loadAdmob method leaves only its own slot
     * visible.
     */
    private fun goneAllBannerAds() {
        findViewById<LinearLayout>(R.id.layoutAdsHome).gone()
        findViewById<LinearLayout>(R.id.layoutAdsGallery).gone()
        findViewById<LinearLayout>(R.id.layoutAdsCamera).gone()
    }

    private var bannerHomeLoadSuccess = false
    override fun showBannerHome() {
    }

    /**
     * Shows the outer ad group and the home slot, then asks AdsController to show an already
     * loaded ad for the Home-Folder-File space. Unlike the camera and gallery variants, it makes
     * no internet or premium check here.
     */
    private fun loadAdmobHome(loadFan: Boolean) {
        goneAllBannerAds()
        findViewById<FrameLayout>(R.id.groupAdssss).show()
        findViewById<LinearLayout>(R.id.layoutAdsHome).show()
        AdsController.getInstance().showLoadedAd(
            "Home-Folder-File",
            layout = findViewById<LinearLayout>(R.id.layoutAdsHome), adCallback = object : AdCallback {
                override fun onAdShow(network: String, adtype: String) {
                    bannerHomeLoadSuccess = true
                }

                override fun onAdOff() {

                }

                override fun onAdFailToLoad(messageError: String) {

                }

                override fun onAdClick() {
                    // A banner click sets the same shared AppConstants.checkInter flag that
                    // onDestroy sets.
                    AppConstants.checkInter = true
                }

                override fun onAdClose(adType: String) {

                }
            })
    }

    /**
     * Returns true if any network reported by ConnectivityManager with type name WIFI or MOBILE,
     * compared case-insensitively, is connected. For example, a connected network of another type
     * alone gives false. Any exception is printed and also yields false.
     */
    fun haveInternet(ctx: Context): Boolean {
        var result = false
        try {
            val connec = ctx
                .getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = connec.allNetworkInfo
            var connectedWifi = false
            var connectedMobile = false
            for (ni in netInfo) {
                if (ni.typeName.equals("WIFI", ignoreCase = true)) if (ni.isConnected) connectedWifi =
                    true
                if (ni.typeName.equals("MOBILE", ignoreCase = true)) if (ni.isConnected) connectedMobile =
                    true
            }
            result = connectedWifi || connectedMobile
        } catch (e: java.lang.Exception) {
            System.err.println(e.toString())
        }
        return result
    }

    private var bannerCameraLoadSuccess = false
    override fun showBannerCamera() {
    }


    /**
     * Shows the camera banner only when online and not premium. It loads and shows in one call for
     * the Camerascan-Crop-Edit-Filter space, and otherwise hides the whole ad group.
     */
    private fun loadAdmobCamera(loadFan: Boolean) {
        if (haveInternet(this) && !AdsController.getInstance().isPremium()) {
            goneAllBannerAds()
            findViewById<FrameLayout>(R.id.groupAdssss).show()
            findViewById<LinearLayout>(R.id.layoutAdsCamera).show()
            AdsController.getInstance().loadAndShow(
                "Camerascan-Crop-Edit-Filter",
                layout = findViewById<LinearLayout>(R.id.layoutAdsCamera), adCallback = object : AdCallback {
                    override fun onAdShow(network: String, adtype: String) {
                        bannerCameraLoadSuccess = true
                    }

                    override fun onAdOff() {

                    }

                    override fun onAdFailToLoad(messageError: String) {

                    }

                    override fun onAdClick() {
                        AppConstants.checkInter = true
                    }

                    override fun onAdClose(adType: String) {

                    }
                })
        } else {
            findViewById<FrameLayout>(R.id.groupAdssss).gone()
        }
    }

    private var bannerGalleryLoadSuccess = false
    override fun showBannerGallery() {
    }


    /**
     * Same flow as the camera banner, but for the Gallery space and its own layout.
     */
    private fun loadAdmobGallery(loadFan: Boolean) {
        if (haveInternet(this) && !AdsController.getInstance().isPremium()) {
            goneAllBannerAds()
            findViewById<FrameLayout>(R.id.groupAdssss).show()
            findViewById<LinearLayout>(R.id.layoutAdsGallery).show()
            AdsController.getInstance().loadAndShow(
                "Gallery",
                layout = findViewById<LinearLayout>(R.id.layoutAdsGallery), adCallback = object : AdCallback {
                    override fun onAdShow(network: String, adtype: String) {
                        bannerGalleryLoadSuccess = true
                    }

                    override fun onAdOff() {

                    }

                    override fun onAdFailToLoad(messageError: String) {

                    }

                    override fun onAdClick() {
                        AppConstants.checkInter = true
                    }

                    override fun onAdClose(adType: String) {

                    }
                })
        } else {

            findViewById<FrameLayout>(R.id.groupAdssss).gone()
        }
    }

    /**
     * Resets AppConstants flags on destroy. They are static, so the values outlive this activity
     * instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppConstants.showInternal = false
        AppConstants.checkInter = true
        Log.e("FAT", "onDestroy: ")
    }

    /**
     * Set before super.onResume so the countdown tick counts only while the activity is resumed or
     * started.
     */
    override fun onResume() {
        isCanCount = true
        super.onResume()
    }

    /**
     * Stops the countdown from advancing once the activity is no longer visible. The tick chain
     * itself keeps posting.
     */
    override fun onStop() {
        isCanCount = false
        super.onStop()
    }

    /**
     * Uses a safe call on findViewById, so a missing view is simply skipped.
     */
    override fun hideAllBanner() {
        findViewById<FrameLayout>(R.id.groupAdssss)?.let {
            it.gone()
        }
    }

    /**
     * An interval of zero makes each fetch go to the server instead of reusing cached values. The
     * XML defaults apply until a fetch activates or when it fails.
     */
    private fun initRemoteConfig() {
        remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 0
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        Log.e("TAG", "initRemoteConfig: ")
        listenerRemoteConfig()
    }

    private fun listenerRemoteConfig() {
        // The listener is tied to this activity. It calls setDataRemoteConfig whether or not the
        // fetch succeeded, so on failure the defaults or the last activated values are used.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                Log.e("TAG", "listenerRemoteConfig: " + task.exception)
                setDataRemoteConfig()
            }
    }

    private fun setDataRemoteConfig() {
        prefUtil.IS_USE_VARIANT_A = remoteConfig["isUseVariantA"].asBoolean()
        Log.d("VariantCheck", prefUtil.IS_USE_VARIANT_A.toString())
        // Replaces the purchase product id with the remote priceIAP string. The getIap call at the
        // end then reads prices for this id, and buyIAP buys it.
        AppConstants.PRODUCT_ID = remoteConfig.getString("priceIAP")
        Log.d("TAG1432", "isNewInter: ${AppConstants.isNewInter}")
        // Only a positive remote value overrides timeLoadAd. For example, 30 sets it to 30, while
        // 0 or a negative value keeps the existing value.
        val timeShowInterstitialRemote =
            remoteConfig.getLong("Adjust_Time_Show_Interstitial").toInt()
        if (timeShowInterstitialRemote > 0) {
            AppConstants.timeLoadAd = timeShowInterstitialRemote
        }
        Log.d("TAG1432", "timeLoadAd: ${AppConstants.timeLoadAd}")
        Log.e("TAG", "setDataRemoteConfig: " + AppConstants.PRODUCT_ID)
        getIap()
    }

    /**
     * Each call removes any pending tick from an earlier call before posting a new one. Premium
     * users never get the first post, so for them no tick runs.
     */
    fun startCountDown() {
        if (sendTime != null) {
            sendTimeHandler.removeCallbacks(sendTime!!)
        }
        sendTime = object : Runnable {
            override fun run() {
                // For example, with timeLoadAd 3 and currentCount 0, three ticks raise the count
                // to 3. The fourth tick sees 3 > 3 as false, clears isCanStartLoadInter and
                // preloads the interstitial.
                if (isCanCount && AppConstants.isCanStartLoadInter) {
                    if (AppConstants.timeLoadAd > AppConstants.currentCount) {
                        AppConstants.currentCount++
                    } else {
                        AppConstants.isCanStartLoadInter = false
                        preLoadInter(AppConstants.keyOneIDInter)
                    }
                }
                // The tick reposts itself every second regardless of the checks above, and stays
                // idle until isCanStartLoadInter is set true again.
                sendTimeHandler.postDelayed(this, 1000)
            }
        }
        if (!AdsController.getInstance().isPremium()) {
            sendTimeHandler.postDelayed(sendTime!!, 1000)
        }
    }

    /**
     * Read by the countdown tick. It is true from onResume until onStop.
     */
    var isCanCount = false
    /**
     * Scans the product models for PRODUCT_ID, whose price goes to iapPrice, and PRODUCT_ID_FAKE,
     * whose price goes to iapPriceFake. If there is no match, the prices keep their previous
     * values, and if the two ids are equal only iapPrice is set. It then registers a listener that
     * sends purchase results to onPurchaseSuccess or onPurchaseFail.
     */
    private fun getIap() {
        IapConnector.getAllProductModel().forEach {
            if (it.productId == AppConstants.PRODUCT_ID) {
                AppConstants.iapPrice = it.formattedPrice
            } else if (it.productId == AppConstants.PRODUCT_ID_FAKE) {
                AppConstants.iapPriceFake = it.formattedPrice
            }
        }
        IapConnector.addIAPListener(object : SubscribeInterface {
            override fun subscribeSuccess(productModel: ProductModel) {
                onPurchaseSuccess(productModel)
            }

            override fun subscribeError(error: String) {
                onPurchaseFail(error)
            }

        })

    }

    /**
     * Logs the purchase, then after 500 ms on the main thread navigates to splashFragment through
     * the fragmentContainerMain nav controller. Any exception during navigation, such as a missing
     * controller, is swallowed.
     */
    fun onPurchaseSuccess(productModel: ProductModel) {
        logEvent(AppConstants.IAP_LOG + "Purchased")
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                val navController = Navigation.findNavController(this, R.id.fragmentContainerMain)
                navController.navigate(R.id.splashFragment)
            } catch (e: Exception) {
            }
        }, 500)
    }

    fun onPurchaseFail(error: String) {
        logEvent(AppConstants.IAP_LOG + "Failed")
        // The second event repeats the name but carries the error text under the Fail_Check
        // parameter.
        logEvent(AppConstants.IAP_LOG + "Failed", "Fail_Check", error)
        Log.d("CHECKIAP", "subscribeError: " + error)
    }

    /**
     * Logs the tap and then starts the purchase of the current PRODUCT_ID. The outcome arrives
     * through the listener registered in getIap.
     */
    fun buyIAP() {
        logEvent(AppConstants.IAP_LOG + "Buy_Tap")
        IapConnector.buyIap(
            this, AppConstants.PRODUCT_ID
        )
    }

    /**
     * Shows the interstitial of spaceName: preloadInterSuccess runs once it has been shown and
     * closed, preloadInterFailure when there is none to show.
     */
    fun showPreLoadInterNew(spaceName: String, preloadInterSuccess: () -> Unit, preloadInterFailure: () -> Unit) {
        // Only onAdClose and onAdFailToLoad are overridden, so exactly one of the two lambdas runs
        // for a given ad outcome.
        AdsController.getInstance().loadAndShow(spaceName, lifecycle = lifecycle, adCallback = object : AdCallback {
            override fun onAdClose(adType: String) {
                preloadInterSuccess()
            }

            override fun onAdFailToLoad(messageError: String) {
                preloadInterFailure()
            }
        })
    }

    /**
     * Preloads only when a WIFI or MOBILE network is connected and ads are not removed. Success
     * sets isPreLoadedInter, and since there is no failure callback, the flag keeps its previous
     * value on failure.
     */
    private fun preLoadInter(spaceName: String) {
        Log.d("TAG1432", "preload inter")
        if (haveNetworkConnection(this) && !AppConstants.removeAds) {
            AdsController.getInstance().preload(
                spaceName,
                object : PreloadCallback {
                    override fun onLoadDone() {
                        AppConstants.isPreLoadedInter = true
                        Log.d("TAG1432", "onLoadDone:isPreLoadedInter ${AppConstants.isPreLoadedInter}")
                    }
                }
            )
        }
    }

    /**
     * Applies the same WIFI or MOBILE connected rule as haveInternet. preLoadInter uses this one.
     */
    fun haveNetworkConnection(ctx: Context): Boolean {
        var result = false
        try {
            val connec = ctx
                .getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = connec.allNetworkInfo
            var connectedWifi = false
            var connectedMobile = false
            for (ni in netInfo) {
                if (ni.typeName.equals("WIFI", ignoreCase = true)) if (ni.isConnected) connectedWifi =
                    true
                if (ni.typeName.equals("MOBILE", ignoreCase = true)) if (ni.isConnected) connectedMobile =
                    true
            }
            result = connectedWifi || connectedMobile
        } catch (e: Exception) {
            System.err.println(e.toString())
        }
        return result
    }

    private fun initEventKeyboard() {
    }

    companion object {
        /**
         * The native libraries load when the MainActivity class is initialized, before any
         * instance reaches onCreate.
         */
        init {
            System.loadLibrary("opencv_java3")
            System.loadLibrary("Scanner")
        }

        /**
         * Created lazily by getLog on first use. This requires onCreate to have set context first,
         * or the lateinit access throws.
         */
        private var logger: FirebaseAnalytics? = null
        private fun getLog(): FirebaseAnalytics? {
            if (logger == null) {
                logger = FirebaseAnalytics.getInstance(context)
            }
            return logger
        }

        fun logEvent(eventName: String) {
            Log.d("analytics_dev", "logEvent: $eventName")
            val firebaseAnalytics = getLog()
            firebaseAnalytics?.logEvent(eventName, Bundle())
        }

        /**
         * Sends the event with a bundle that holds a single string parameter, key mapped to
         * content.
         */
        fun logEvent(eventName: String, key: String, content: String) {
            Log.d("analytics_dev", "logEvent: $eventName - param: $key - value: $content")
            val bundle = Bundle()
            bundle.putString(key, content)
            val firebaseAnalytics = getLog()
            firebaseAnalytics?.logEvent(eventName, bundle)
        }

        /**
         * Set in onCreate to the application context, and used only by getLog.
         */
        private lateinit var context: Context
    }



}
