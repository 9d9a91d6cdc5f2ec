/*
 * Shows the price from AppConstants and wires up buy and close. The back press is registered in
 * onCreate, not in init, so it is added once per fragment and goes through the same close as the
 * close button.
 */
package ralretia.tech.scanner.framework.presentation.removeads

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.RequestManager
import ralretia.tech.scanner.MainActivity
import ralretia.tech.scanner.R
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.util.AppConstants
import ralretia.tech.scanner.util.setPreventDoubleClick
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView

/**
 * The purchase offer at the store's price. Buy goes through MainActivity.buyIAP; close (or back)
 * returns to the screen before, or goes on to home when the offer was shown after the splash.
 */
class RemoveAdsFragment(val glide: RequestManager) : BaseFragment(R.layout.fragment_remove_ads) {
    private val args by navArgs<RemoveAdsFragmentArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the fragment as lifecycle owner, so the dispatcher removes it when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            close()
        }
    }

    override fun init(view: View) {
        view.findViewById<TextView>(R.id.tvPriceRemoveAds).text = AppConstants.iapPrice
        // setPreventDoubleClick is given 5000 ms here, far longer than the 300 ms of close.
        view.findViewById<TextView>(R.id.btnBuyRemoveAds).setPreventDoubleClick(5000L) {
            (activity as MainActivity).buyIAP()
        }
        view.findViewById<ImageView>(R.id.btnCloseRemoveAds).setPreventDoubleClickScaleView(300L) {
            close()
        }
    }

    private fun close() {
        // After the splash there is no earlier screen to return to. Home is opened and this screen
        // is popped inclusively, so back from home doesn't return here.
        if (args.ISSPLASH) {
            findNavController().navigate(
                R.id.homeFragment, null,
                NavOptions.Builder().setPopUpTo(R.id.removeAdsFragment, true).build()
            )
        } else {
            findNavController().popBackStack()
        }
    }

    override fun subscribeObserver(view: View) {
    }

    override fun screenName(): String? = null
}
