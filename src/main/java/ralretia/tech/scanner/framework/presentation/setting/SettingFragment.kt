/*
 * Builds the settings screen: on init it fills the version label, shows or hides the remove-ads
 * banner from the premium flag, and wires click handlers for purchase, back, privacy, feedback,
 * feature request and store check. Each handler logs an event before acting, and all lookups go
 * through requireView, so init must run after the view exists. Feedback and feature requests share
 * one recipient list and differ only in subject and body text.
 */
package ralretia.tech.scanner.framework.presentation.setting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.RequestManager
import com.test.dialognew.DialogLib
import com.ralretia.ads.AdsController
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ralretia.tech.scanner.MainActivity
import ralretia.tech.scanner.R
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.util.AppConstants
import ralretia.tech.scanner.util.DialogUtil
import ralretia.tech.scanner.util.PrefUtil
import ralretia.tech.scanner.util.gone
import ralretia.tech.scanner.util.setPreventDoubleClick
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView
import ralretia.tech.scanner.util.show

/**
 * The annotation names BaseFragment as the base, so the generated Hilt_SettingFragment sits
 * between this class and BaseFragment and receives the layout id.
 */
@AndroidEntryPoint(BaseFragment::class)
class SettingFragment @Inject constructor(
    private val glide: RequestManager,
    private val prefUtil: PrefUtil,
) : Hilt_SettingFragment(R.layout.fragment_setting) {

    override fun init(view: View) {
        initListener()
        // The label joins a string resource with a hard-coded literal, so the version shown here
        // and in the email subjects below changes only by editing this file.
        requireView().findViewById<TextView>(R.id.tvVersion).text = getString(R.string.version) + "2.1.5"

        // Both branches set visibility explicitly, so the banner matches the current premium flag
        // on every init instead of relying on the layout default.
        if (AdsController.getInstance().isPremium()) {
            requireView().findViewById<RelativeLayout>(R.id.bannerRemoveAds).gone()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.bannerRemoveAds).show()
        }
    }

    private fun initListener() {
        requireView().findViewById<TextView>(R.id.btnBuyNowSetting).setPreventDoubleClickScaleView(300L) {
            logEvent("IAP_Setting_Banner_Tap")
            activity?.let {
                // IAP_LOG is a global field written just before the dialog opens; whatever reads
                // it next sees this screen's prefix until another screen overwrites it.
                AppConstants.IAP_LOG = "IAP_Setting_Banner_"
                // The first callback starts the purchase through MainActivity.buyIAP, so this
                // handler expects that activity as host; the second callback does nothing.
                DialogUtil.showDialogIAP(it, lifecycle, {(it as MainActivity).buyIAP()},{})
            }
        }
        requireView().findViewById<ImageView>(R.id.btnBack).setPreventDoubleClickScaleView(300L) {
            findNavController().popBackStack()
        }
        requireView().findViewById<ConstraintLayout>(R.id.clPrivacy).setPreventDoubleClick(300L) {
            logEvent("Setting_Policy_Tap")
            // startActivity throws ActivityNotFoundException when no installed app handles
            // ACTION_VIEW for the address; catching it shows a long toast instead of crashing.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://privacy-policy.example/")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    context,
                    "No application can handle this request. Please install a webbrowser",
                    Toast.LENGTH_LONG
                ).show()
                e.printStackTrace()
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.clFeedBack).setPreventDoubleClick(300L) {
            logEvent("Setting_Bugreport_Tap")
            // context is null once the fragment is detached, so a late click sends nothing.
            context?.let {
                DialogLib.getInstance().sendEmailMoree(
                    it,
                    arrayOf("feedback@mail.example"),
                    "Bug report & feedback Doc Scanner - 2.1.5",
                    "Please describe in detail the issue you want to report or feedback"
                )
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.clRequest).setPreventDoubleClick(300L) {
            logEvent("Setting_requestnewfeature_Tap")
            context?.let {
                DialogLib.getInstance().sendEmailMoree(
                    it,
                    arrayOf("feedback@mail.example"),
                    "Request a new feature Doc Scanner - 2.1.5",
                    "Suggest features you want to use in Doc Scanner"
                )
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.clCheck).setPreventDoubleClick(300L) {
            logEvent("Setting_Checkforversion_Tap")
            context?.let {
                // Passing the app's own package name makes the store lookup target this app rather
                // than a fixed listing.
                DialogLib.getInstance().openMarket2(it, it.packageName)
            }
        }
    }

    override fun subscribeObserver(view: View) {

    }

    /**
     * Unlike PolicyFragment, this screen reports a name to BaseFragment.
     */
    override fun screenName(): String? {
        return "Setting_view"
    }
}
