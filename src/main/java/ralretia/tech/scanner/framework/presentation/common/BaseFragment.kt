/*
 * Subclasses supply a layout, init, subscribeObserver and screenName, and the base calls them in a
 * fixed order once the view exists. The two loading dialogs live in separate slots, each replaced
 * on show and cleared on hide, and both are dismissed when the view is destroyed. The DataState
 * helpers pull the data, loading flag or error code out of a state for observers.
 */
package ralretia.tech.scanner.framework.presentation.common

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.logEvent
import com.ralretia.ads.AdsController
import ralretia.tech.scanner.MainActivity
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.data.DataState
import ralretia.tech.scanner.util.DialogUtil
import ralretia.tech.scanner.util.gone

/**
 * The screens' common base: onViewCreated logs the screen's name (when it has one), then runs init
 * and subscribeObserver. It holds the activity-scoped common and storage view models, the
 * navigation that only runs from the expected screen, the loading dialogs and analytics.
 */
abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {
    /**
     * Set in onAttach from the host context; reading it before attach throws, and a host that does
     * not implement DataStateChangeListener fails the cast there.
     */
    lateinit var stateChangeListener: DataStateChangeListener

    /**
     * Activity-scoped, so every screen of the same activity shares these instances.
     */
    val commonViewModel: CommonViewModel by activityViewModels()
    val storageViewModel: StorageViewModel by activityViewModels()

    private var dialogLoading: Dialog? = null
    private var dialogLoadingLoop: Dialog? = null

    abstract fun init(view: View)

    abstract fun subscribeObserver(view: View)

    abstract fun screenName(): String?

    override fun onAttach(context: Context) {
        super.onAttach(context)
        stateChangeListener = context as DataStateChangeListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs before subscribeObserver so views and adapters exist before the first observed
        // value, which LiveData delivers on subscribe when it already holds one.
        screenName()?.let { logEvent(it) }
        init(view)
        subscribeObserver(view)
    }

    override fun onDestroyView() {
        // Dismissed here so no loading dialog stays on screen after the view it belongs to is
        // gone.
        hideDialogLoading()
        hideDialogLoadingLoop()
        super.onDestroyView()
    }

    fun logEvent(eventName: String) = MainActivity.logEvent(eventName)

    fun logParams(eventName: String, block: ParametersBuilder.() -> Unit) =
        FirebaseAnalytics.getInstance(requireContext()).logEvent(eventName, block)

    /** Navigates only while currentDestinationId is still the current screen, so a repeat tap does nothing. */
    fun safeNav(currentDestinationId: Int, actionId: Int, args: Bundle? = null) {
        if (findNavController().currentDestination?.id == currentDestinationId) {
            findNavController().navigate(actionId, args)
        }
    }

    fun safeNav(currentDestinationId: Int, directions: NavDirections) {
        if (findNavController().currentDestination?.id == currentDestinationId) {
            findNavController().navigate(directions)
        }
    }

    /** The banner container of the screen; it stays hidden for premium users. */
    fun setLayoutAd(layout: FrameLayout?) {
        // Only premium hides it; otherwise the layout's visibility is left unchanged, and a null
        // layout is ignored.
        if (AdsController.getInstance().isPremium()) {
            layout?.gone()
        }
    }

    fun showDialogLoading() = showLoading(R.layout.dialog_loading)

    /** The wait before an ad; hideDialogLoading closes it. */
    fun showDialogLoadingAds() = showLoading(R.layout.dialog_ads_new)

    /**
     * Also closes the ads wait dialog, since both use the dialogLoading slot.
     */
    fun hideDialogLoading() {
        dialogLoading?.dismiss()
        dialogLoading = null
    }

    /** A loading dialog for long work that reports its progress; closing it runs onCancel. */
    fun showDialogLoadingLoop(onCancel: () -> Unit) {
        // Any earlier loop dialog is dismissed first so only one exists. dismiss() does not fire
        // the cancel listener, so onCancel runs only when the user cancels, not when
        // hideDialogLoadingLoop closes it.
        hideDialogLoadingLoop()
        dialogLoadingLoop = loadingDialog(R.layout.dialog_loading).apply {
            setCancelable(true)
            setOnCancelListener { onCancel() }
            show()
        }
    }

    fun setProgressDialogLoading(current: Int, total: Int) {
        // For example 3 of 10 shows "3/10"; with no loop dialog open nothing happens.
        dialogLoadingLoop?.findViewById<TextView>(R.id.tvProgressLoading)?.text = "$current/$total"
    }

    fun hideDialogLoadingLoop() {
        dialogLoadingLoop?.dismiss()
        dialogLoadingLoop = null
    }

    fun isDialogLoading(): Boolean = dialogLoading?.isShowing == true || dialogLoadingLoop?.isShowing == true

    fun handleLoadingState(state: DataState<*>, progressBar: ProgressBar) {
        // Shown only for Loading; Success and Error both hide it.
        progressBar.visibility = if (state is DataState.Loading) View.VISIBLE else View.GONE
    }

    /**
     * Null for any state but Success.
     */
    fun <T> getData(state: DataState<T>): T? = if (state is DataState.Success) state.data else null

    fun getErrorCode(state: DataState<*>): Int? = if (state is DataState.Error) state.code else null

    fun showPreLoadInterNew(activity: MainActivity, spaceName: String, onSuccess: () -> Unit, onFailure: () -> Unit) =
        activity.showPreLoadInterNew(spaceName, onSuccess, onFailure)

    fun haveInternet(context: Context): Boolean = DialogUtil.haveNetworkConnection(context)

    /**
     * Not cancellable, so it stays until hideDialogLoading or onDestroyView closes it.
     */
    private fun showLoading(@LayoutRes layout: Int) {
        hideDialogLoading()
        dialogLoading = loadingDialog(layout).apply {
            setCancelable(false)
            show()
        }
    }

    private fun loadingDialog(@LayoutRes layout: Int) = Dialog(requireContext()).apply {
        setContentView(layout)
        // A transparent, full-screen window leaves all drawing to the layout.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
