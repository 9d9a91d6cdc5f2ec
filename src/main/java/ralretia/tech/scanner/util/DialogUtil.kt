/*
 * Builds and shows the app's modal dialogs: confirmations, naming, sorting, view mode, export,
 * moving items, sharing, quitting, a purchase offer and an ad waiting screen, plus the helpers
 * they call. Most dialogs follow one path: inflate a layout, wrap it in an AlertDialog, make the
 * window background transparent, show it, then wire buttons that run the caller's lambda and
 * dismiss. Results go back through lambdas rather than return values; only two dialogs return the
 * Dialog itself. Shared state sits on the object (isShowIAP, shareAdapter) and in AppConstants
 * flags such as checkInter and isPreLoadedInter, which showDialogIAP and loadingAds set and clear.
 * Export and share sizes are found by adding up the lengths of image files on disk.
 */
package ralretia.tech.scanner.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.format.Formatter
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralretia.ads.AdCallback
import com.ralretia.ads.AdsController
import com.ralretia.ads.utils.StateLoadAd

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File

import ralretia.tech.scanner.MainActivity
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.util.dialog.MoveFolderAdapter

/**
 * Apart from AppConstants, the only mutable state here is isShowIAP and shareAdapter, held by the
 * object for as long as the process lives.
 */
object DialogUtil {

    /**
     * Logs a show event even when it then returns early. checkInter is set to true whether or not
     * the dialog ends up visible, and only the Later button or the destroy observer sets it back
     * to false. The dialog is always built and wired, but it is shown only for a non-premium user
     * whose activity is not finishing.
     */
    fun showDialogIAP(context: Activity,lifecycle: Lifecycle? = null, onBuy : () -> Unit, onClose : () -> Unit = {}) {
        MainActivity.logEvent(AppConstants.IAP_LOG+"Show")
        // While isShowIAP is true the call stops here, after the log event but before any flag
        // changes or any view is inflated.
        if (isShowIAP){
            return
        }
        AppConstants.checkInter = true
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_remove_ad, null)
        val alertDialogBuilder = AlertDialog.Builder(context).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        // A transparent window background lets the inflated layout draw its own shape instead of
        // the default dialog background; every dialog in this object repeats this step.
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        if (alertDialog != null && !alertDialog.isShowing && !AdsController.instance.isPremium() && !context.isFinishing) {
            alertDialog.show()
        }
        view.findViewById<TextView>(R.id.tvOldPrice).text = AppConstants.iapPriceFake
        view.findViewById<TextView>(R.id.tvPrice).text = AppConstants.iapPrice
        // Handler() binds to the calling thread's looper. 300 ms after this call an endless 500 ms
        // pulse starts on btnBuy; any exception from the animation is swallowed, so a failure just
        // leaves the button still.
        Handler().postDelayed({
            try {
                YoYo.with(Techniques.Pulse).duration(500).repeat(YoYo.INFINITE)
                    .playOn(view.findViewById<TextView>(R.id.btnBuy))
            } catch (e: Exception) {
            }
        }, 300)
        // Later runs onClose first, then dismisses and clears checkInter, so onClose still sees
        // checkInter as true.
        view.findViewById<TextView>(R.id.btnLater).setPreventDoubleClick(500) {
            onClose.invoke()
            alertDialog.dismiss()
            AppConstants.checkInter = false
        }

        // Buy only calls onBuy and leaves the dialog open; the shown code closes it only through
        // Later or the destroy observer.
        view.findViewById<TextView>(R.id.btnBuy).setPreventDoubleClick(5000) {
            onBuy.invoke()
        }
        // With a null lifecycle no observer is added, so nothing here resets the flags when the
        // screen is destroyed. On ON_DESTROY the observer resets isShowIAP and checkInter,
        // dismisses the dialog, unregisters itself and drops shareAdapter.
        lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() {
                isShowIAP = false
                AppConstants.checkInter = false
                alertDialog.dismiss()
                lifecycle.removeObserver(this)
                shareAdapter = null
            }
        })
    }

    /**
     * showDialogIAP returns at once while this is true; its destroy observer resets it to false.
     */
    var isShowIAP = false
    /**
     * isFile picks the file prompt or the page prompt. Back press and outside taps are disabled,
     * so the user can only leave through the two buttons; each runs its lambda before dismissing.
     */
    fun Context.showDialogDuplicate(isFile: Boolean, onDuplicate : () -> Unit, onCancel : () -> Unit) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_duplicate, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        view.findViewById<TextView>(R.id.tvDoyouwwant).text = if (isFile){
            getString(R.string.do_you_want_to_duplicate_this_file)
        }else{
            getString(R.string.do_you_want_to_duplicate_this_page)
        }
        // A dialog created a moment ago is never showing, so this check passes. The listeners
        // below attach to views that already exist from inflation.
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        view.findViewById<TextView>(R.id.tvCancel).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDuplicate).setPreventDoubleClickScaleView(300) {
            onDuplicate.invoke()
            alertDialog.dismiss()
        }
    }

    /**
     * isFile true asks about a file and false about a folder; pages use showDialogDeletePage,
     * which reuses the same layout and button ids.
     */
    fun Context.showDialogDelete(isFile: Boolean, onDelete : () -> Unit, onCancel : () -> Unit) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        view.findViewById<TextView>(R.id.tvDoyouwwant).text = if (isFile){
            getString(R.string.do_you_want_to_delete_this_file)
        }else{
            getString(R.string.do_you_want_to_delete_this_folder)
        }
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        view.findViewById<TextView>(R.id.tvCancel).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDelete).setPreventDoubleClickScaleView(300) {
            onDelete.invoke()
            alertDialog.dismiss()
        }
    }
    /**
     * Same layout and buttons as showDialogDelete, with the page prompt fixed.
     */
    fun Context.showDialogDeletePage(onDelete : () -> Unit, onCancel : () -> Unit) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        view.findViewById<TextView>(R.id.tvDoyouwwant).text = getString(R.string.do_you_want_to_delete_this_page)
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        view.findViewById<TextView>(R.id.tvCancel).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDelete).setPreventDoubleClickScaleView(300) {
            onDelete.invoke()
            alertDialog.dismiss()
        }
    }
    /**
     * Uses dialog_delete2, whose buttons have the ids tvCancel2 and tvDelete2. No text is set
     * here, so the prompt comes from the layout.
     */
    fun Context.showDialogDelete2(onDelete : () -> Unit, onCancel : () -> Unit) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_delete2, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        view.findViewById<TextView>(R.id.tvCancel2).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDelete2).setPreventDoubleClickScaleView(300) {
            onDelete.invoke()
            alertDialog.dismiss()
        }
    }
    /**
     * fileName is passed as the format argument of the string resource, so a name such as report
     * appears inside the prompt where the placeholder stands.
     */
    fun Context.showDialogDeletePageAndFile(fileName : String ,onDelete : () -> Unit, onCancel : () -> Unit) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_delete3, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        view.findViewById<TextView>(R.id.tvDeleteContent).text = getString(R.string.are_you_sure_you_want_to_delete_2,fileName)
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        view.findViewById<TextView>(R.id.tvCancel2).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDelete2).setPreventDoubleClickScaleView(300) {
            onDelete.invoke()
            alertDialog.dismiss()
        }
    }
    /**
     * The parameter order is onCancel then onDiscard, the reverse of the delete dialogs, so
     * positional lambdas must follow that order.
     */
    fun Context.showDialogDiscarded(onCancel: () -> Unit, onDiscard: () -> Unit) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_discarded, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        view.findViewById<TextView>(R.id.tvCancelDiscard).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDiscarded).setPreventDoubleClickScaleView(300) {
            onDiscard.invoke()
            alertDialog.dismiss()
        }
    }
    /**
     * Returns the shown dialog so the caller can also close it in code; both buttons dismiss it
     * after their lambda.
     */
    fun Context.showDialogAlert(onCancel: () -> Unit, onConfirm: () -> Unit):Dialog {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        view.findViewById<TextView>(R.id.tvCancelAlert).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvConfirm).setPreventDoubleClickScaleView(300) {
            onConfirm.invoke()
            alertDialog.dismiss()
        }
        return alertDialog
    }
    /**
     * Same pattern as showDialogAlert with the PDF-cancel layout and its own button ids; the
     * returned Dialog can be dismissed without a tap.
     */
    fun Context.showDialogCancelPdf(onCancel: () -> Unit, onConfirm: () -> Unit):Dialog {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_pdf, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        view.findViewById<TextView>(R.id.tvCancelPdf).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvConfirmPdf).setPreventDoubleClickScaleView(300) {
            onConfirm.invoke()
            alertDialog.dismiss()
        }
        return alertDialog
    }
    /**
     * The dialog stays open until a button is pressed or lifecycle reaches ON_DESTROY; both
     * buttons run their lambda before dismissing.
     */
    fun Context.showDialogQuit(onCancel: () -> Unit, onConfirm: () -> Unit, lifecycle: Lifecycle) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_quit, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // A non-premium user with a connected Wi-Fi or mobile network gets a large native ad
        // loaded into adsView through showLoadedAd; any other case shows ivPro instead. The
        // onAdLoaded body is empty, so placing the ad is up to AdsController.
        if (!AdsController.instance.isPremium() && haveNetworkConnection(this)){
            val adsCustomView = LayoutInflater.from(this).inflate(R.layout.layout_ads_native_exit_dialog, null)
            val adsContainer = view.findViewById<FrameLayout>(R.id.adsView)
            AdsController.instance.showLoadedAd("ADMOB_Dialog_Exitapp_NativeCustom_Large", null, adsContainer, adsCustomView, null,0 ,object : AdCallback{
                override fun onAdLoaded(ad: Any) {
                }
            })
        }else{
            // With ?. a layout that has no ivPro is passed over without an error.
            view.findViewById<ImageView>(R.id.ivPro)?.show()
        }
        // Closes the quit dialog when the lifecycle reaches ON_DESTROY, even if neither button was
        // pressed.
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() {
                alertDialog.dismiss()
            }
        })

        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        view.findViewById<TextView>(R.id.tvCancelQuit).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvConfirmQuit).setPreventDoubleClickScaleView(300) {
            onConfirm.invoke()
            alertDialog.dismiss()
        }
    }

    /**
     * Unlike most dialogs here it keeps the builder's default cancelable setting, so back press
     * can close it without calling onConfirm.
     */
    fun Context.showDialogScanCamera(onConfirm: () -> Unit) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_camera, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        // The message is the hold-out prompt, one space, then the steady word. Both spans run from
        // 0 to the word's length of spnStead only, so just that word is bold and color_blue.
        val spnHold = SpannableString(getString(R.string.please_hold_out_your_phone))
        val spnEmpty = SpannableString(" ")
        val spnStead = SpannableString(getString(R.string.steady))
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text added at either edge of
        // the word.
        spnStead.setSpan(StyleSpan(Typeface.BOLD),0,spnStead.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spnStead.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_blue)),0,spnStead.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val spn = SpannableStringBuilder()
        spn.append(spnHold).append(spnEmpty).append(spnStead)
        view.findViewById<TextView>(R.id.tvDoyouwwant).text = spn
        view.findViewById<TextView>(R.id.tvConfirmCamera).setPreventDoubleClickScaleView(300) {
            onConfirm.invoke()
            alertDialog.dismiss()
        }
    }
    /**
     * isFolder false swaps the title to the create-new-file text; the rest is the same for folders
     * and files.
     */
    fun Context.showDialogCreateNewFolder(isFolder: Boolean,onCancel : () -> Unit, onDone: (name:String) -> Unit) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_create_new_folder, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        if (!isFolder){
            view.findViewById<TextView>(R.id.tvCreateNew).text = getString(R.string.create_new_file)
        }
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        // Focus moves to the name field first, so showKeyboard has a focused input to type into.
        view.findViewById<EditText>(R.id.edtFolderName).requestFocus()
        view.showKeyboard()
        view.findViewById<TextView>(R.id.tvCancelNewFolder).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            view.hideKeyboard()
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDoneNewFolder).setPreventDoubleClickScaleView(300) {
            // The text is trimmed before the check, so "  Notes " becomes "Notes". A blank field
            // gives an empty string: onDone is skipped, onCancel is not called either, and the
            // dialog still closes.
            val textName = view.findViewById<EditText>(R.id.edtFolderName).text.toString().trim()
            if(textName.isNotEmpty()){
                onDone.invoke(textName)
            }
            view.hideKeyboard()
            alertDialog.dismiss()
        }
    }
    /**
     * When isShow is false no dialog appears and onDone gets "" at once. The dialog path below
     * never passes an empty name, so "" tells the two cases apart.
     */
    fun Context.showDialogRename(oldName: String, isShow : Boolean = true,onDone : (name:String) -> Unit, onCancel : () -> Unit) {
        if(isShow){
            showDialogRename(oldName,onDone,onCancel)
        }
        else{
            onDone.invoke("")
        }
    }
    /**
     * The field is prefilled with oldName, focused and given the keyboard. Done trims the text and
     * calls onDone only when it is non-empty; the dialog closes either way.
     */
    fun Context.showDialogRename(oldName: String, onDone : (name:String) -> Unit, onCancel : () -> Unit) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_rename, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        view.findViewById<EditText>(R.id.edtName).setText(oldName)
        view.findViewById<EditText>(R.id.edtName).requestFocus()
        view.showKeyboard()
        view.findViewById<TextView>(R.id.tvCancelRename).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            view.hideKeyboard()
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDoneRename).setPreventDoubleClickScaleView(300) {
            val textName = view.findViewById<EditText>(R.id.edtName).text.toString().trim()
            if(textName.isNotEmpty()){
                onDone.invoke(textName)
            }
            view.hideKeyboard()
            alertDialog.dismiss()
        }
    }
    /**
     * Sort codes are 1 created, 2 updated, 3 name and 4 size. The same table is used to check a
     * button on entry and to read the choice back on Done.
     */
    fun Context.showDialogSortBy(currentSortBy: Int, onDone : (sortBy:Int) -> Unit, onCancel : () -> Unit)  {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_sort_by, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // A currentSortBy outside 1 to 4 checks nothing here, leaving whatever the layout checks
        // by default.
        when (currentSortBy) {
            1 -> view.findViewById<RadioButton>(R.id.rbSortCreate).isChecked = true
            2 -> view.findViewById<RadioButton>(R.id.rbSortUpdate).isChecked = true
            3 -> view.findViewById<RadioButton>(R.id.rbSortName).isChecked = true
            4 -> view.findViewById<RadioButton>(R.id.rbSortSize).isChecked = true
        }
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        view.findViewById<TextView>(R.id.tvCancelSortBy).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDoneSortBy).setPreventDoubleClickScaleView(300) {
            // The checked id is read at tap time. With nothing checked, checkedRadioButtonId is
            // -1, the else branch yields 0, and onDone still receives that 0.
            val sortBy = when (view.findViewById<RadioGroup>(R.id.rdgSortBy).checkedRadioButtonId) {
                R.id.rbSortCreate -> 1
                R.id.rbSortUpdate -> 2
                R.id.rbSortName -> 3
                R.id.rbSortSize -> 4
                else -> 0
            }
            onDone.invoke(sortBy)
            alertDialog.dismiss()
        }
    }

    /**
     * View codes are 1 list, 2 grid of two and 3 grid of three; isListShow false hides the list
     * option.
     */
    fun Context.showDialogViewAs(currentViewAs: Int,isListShow:Boolean, onDone : (viewAs:Int) -> Unit, onCancel : () -> Unit) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_view_as, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        if (!isListShow){
            // gone() only hides the button. If currentViewAs is 1 it is still checked below, and
            // Done then returns 1.
            view.findViewById<RadioButton>(R.id.rbDisplayList).gone()
        }
        when (currentViewAs) {
            1 -> view.findViewById<RadioButton>(R.id.rbDisplayList).isChecked = true
            2 -> view.findViewById<RadioButton>(R.id.rbDisplayGridTwo).isChecked = true
            3 -> view.findViewById<RadioButton>(R.id.rbDisplayGridThree).isChecked = true
        }
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        view.findViewById<TextView>(R.id.tvCancelViewAs).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDoneViewAs).setPreventDoubleClickScaleView(300) {
            // With no button checked the else branch gives 0, and onDone is still called with it.
            val viewAs = when(view.findViewById<RadioGroup>(R.id.rdgViewAs).checkedRadioButtonId) {
                R.id.rbDisplayList -> 1
                R.id.rbDisplayGridTwo -> 2
                R.id.rbDisplayGridThree -> 3
                else -> 0
            }
            onDone.invoke(viewAs)
            alertDialog.dismiss()
        }
    }

    /**
     * Offers export as images or as one PDF. The size labels come from list, while the PDF is
     * built from listPage, so the two lists should describe the same pages.
     */
    fun Context.showDialogExport(listPage: List<Page>, list: ArrayList<String>, onExportImage: () -> Unit, onExportPdfComplete: (isError:Boolean,pathPdf:String) -> Unit) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_export, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view)
        val alertDialog = alertDialogBuilder.create()

        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        var totalByte = 0L
        // File.length() returns 0 for a missing path, so such entries add nothing to the total.
        for (s in list) {
            totalByte+= File(s).length()
        }
        // the PDF size shown is an estimate based on the image size
        view.findViewById<RadioButton>(R.id.rbImageEx).text = "${getString(R.string.image2)} (${Formatter.formatFileSize(this, totalByte).toUpperCase()})"
        // For 2,000,000 bytes of images, the PDF option shows the formatted size of 2,100,000
        // bytes; toUpperCase applies to the formatted unit text.
        view.findViewById<RadioButton>(R.id.rbPdfEx).text = "${getString(R.string.pdf2)} (${Formatter.formatFileSize(this, (totalByte*1.05).toLong()).toUpperCase()})"
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        // Cancel has no lambda, so the caller is not told when the user backs out.
        view.findViewById<TextView>(R.id.tvCancelExport).setPreventDoubleClickScaleView(300) {
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDoneExport).setPreventDoubleClickScaleView(300) {
            val exportType = when(view.findViewById<RadioGroup>(R.id.rdgExport).checkedRadioButtonId) {
                R.id.rbImageEx -> 1
                R.id.rbPdfEx -> 2
                else -> 0
            }
            // Any choice other than image, including no choice (0), takes the PDF path.
            if (exportType == 1){
                onExportImage.invoke()
                alertDialog.dismiss()
            }else {
                // The loading dialog fills the screen, cannot be cancelled and stays up until
                // conversion reports back.
                val progressDialog = Dialog(this).apply {
                    show()
                    setContentView(R.layout.dialog_loading_export_pdf)
                    setCancelable(false)
                    window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    window!!.setGravity(Gravity.BOTTOM)
                    window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                }
                // convertToPdfNew runs in GlobalScope on the default dispatcher. Its callback
                // switches to Main before touching dialogs, because views must be changed on the
                // main thread. A null path reports (true, "") as an error, otherwise (false,
                // path); the export dialog is dismissed only after that.
                GlobalScope.launch {
                    convertToPdfNew(listPage, this@showDialogExport){ pdfPath ->
                        GlobalScope.launch(Dispatchers.Main) {
                            progressDialog.dismiss()
                            if (pdfPath != null) {
                                onExportPdfComplete.invoke(false,pdfPath)
                            }else{
                                onExportPdfComplete.invoke(true,"")
                            }
                            alertDialog.dismiss()
                        }
                    }
                }
            }
        }
    }
    fun Context.showDialogMoveFolder(folder: List<Folder>, list: List<Folder>, onCancel : () -> Unit, onDone: (folderId:Int) -> Unit) {
        // The id -2 marks that nothing has been picked yet; Done checks for it.
        var folderSelect = Folder(-2, "mab", 0L, 0L, 0L)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_move_folder, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val moveFolderAdapter = MoveFolderAdapter()
        // hashMapFolderMove is keyed by id, so when two folders share an id the later one wins.
        for (f in folder) {
            moveFolderAdapter.hashMapFolderMove[f.id] = f
        }
        // Each pick replaces folderSelect and leaves it as the adapter's only selected entry
        // through selectFolder.
        moveFolderAdapter.setListener(object : MoveFolderAdapter.Listener {
            override fun onItemSelect(folder: Folder) {
                folderSelect = folder
                selectFolder(moveFolderAdapter, folder)
            }
        })
        view.findViewById<RecyclerView>(R.id.rvFolderMove).apply {
            // A staggered grid with one span lays the folders out as a single vertical column.
            layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            adapter = moveFolderAdapter
            moveFolderAdapter.submitList(list)
        }
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }

        view.findViewById<TextView>(R.id.tvCancelMoveFolder).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            alertDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDoneFolder).setPreventDoubleClickScaleView(300) {
            // With nothing picked, Done calls onCancel but returns before dismiss, so the dialog
            // stays open and onCancel can fire again on a later tap.
            if (folderSelect.id == -2) {
                onCancel.invoke()
                return@setPreventDoubleClickScaleView
            }
            onDone.invoke(folderSelect.id)
            alertDialog.dismiss()
        }
    }

    /**
     * Same flow as showDialogMoveFolder plus a Home choice (id -1) and an add-folder button; the
     * lambda order is onDone, onCancel, onAddFolder.
     */
    fun Context.showDialogMoveFile(folder: List<Folder>, list: List<Folder>, onDone: (folderId:Int) -> Unit, onCancel : () -> Unit, onAddFolder: () -> Unit) {
        var folderSelect = Folder(-2, "hiuhiu", 0L, 0L, 0L)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_move_file, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val moveFolderAdapter = MoveFolderAdapter()
        for (f in folder) {
            moveFolderAdapter.hashMapFolderMove[f.id] = f
            // If any entry in folder has id -1, the Home button is disabled and greyed, so Home
            // cannot be picked from it.
            if (f.id == -1) {
                view.findViewById<RadioButton>(R.id.rbHome).isEnabled = false
                view.findViewById<RadioButton>(R.id.rbHome).setTextColor(Color.GRAY)
            }
        }
        moveFolderAdapter.setListener(object : MoveFolderAdapter.Listener {
            // Home's checked state follows the pick: it is checked only when the chosen folder has
            // id -1.
            override fun onItemSelect(f: Folder) {
                folderSelect = f
                if (f.id == -1) {
                    view.findViewById<RadioButton>(R.id.rbHome).isChecked = true
                } else {
                    view.findViewById<RadioButton>(R.id.rbHome).isChecked = false
                }
                selectFolder(moveFolderAdapter, f)
            }
        })
        view.findViewById<RecyclerView>(R.id.rvFolderMove).apply {
            layoutManager =
                StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            adapter = moveFolderAdapter
            moveFolderAdapter.submitList(list)

        }
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }

        view.findViewById<TextView>(R.id.tvCancelFile).setPreventDoubleClickScaleView(300) {
            onCancel.invoke()
            alertDialog.dismiss()
        }
        // Home uses a plain click listener rather than the delayed one. It clears the adapter's
        // selection map and puts a Home folder with id -1 as the only entry, so the list shows
        // nothing else as chosen.
        view.findViewById<RadioButton>(R.id.rbHome).setOnClickListener {
            moveFolderAdapter.hashMap.clear()
            folderSelect = Folder(-1, "Home", 0L, 0L, 0L, false)
            moveFolderAdapter.hashMap[-1] = folderSelect
            moveFolderAdapter.notifyDataSetChanged()
        }
        view.findViewById<TextView>(R.id.tvDoneFile).setPreventDoubleClickScaleView(300) {
            // As in the folder dialog, no pick means onCancel runs and the dialog stays open.
            if (folderSelect.id == -2) {
                onCancel.invoke()
                return@setPreventDoubleClickScaleView
            }
            onDone.invoke(folderSelect.id)
            alertDialog.dismiss()
        }
        // Add-folder closes this dialog without calling onCancel; only onAddFolder runs.
        view.findViewById<ImageView>(R.id.imAddFolder).setOnClickListener {
            onAddFolder.invoke()
            alertDialog.dismiss()
        }
    }

    /**
     * Held by the object rather than by the dialog. Closing the share dialog, or showDialogIAP's
     * destroy observer, sets it back to null.
     */
    private var shareAdapter: AdapterShare? = null
    /**
     * Shows share targets in a grid together with an image/PDF choice whose labels carry the total
     * image size. A tap on a target shares in the chosen format, closes the dialog and reports the
     * target's label.
     */
    fun Context.showDialogShare(listPages: List<Page>, listFile: List<FileWithPages>, context: Context, onCheck: (name:String) -> Unit) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null)
        val alertDialogBuilder = AlertDialog.Builder(this).setView(view)
        val alertDialog = alertDialogBuilder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        var totalByte = 0L
        // Sizes come from listPages when it has items, otherwise from every page of every file in
        // listFile.
        if(listPages.isEmpty()) {
            for(ps in listFile){
                for (s in ps.listPage) {
                    totalByte += File(s.linkImg).length()
                }
            }
        }else{
            for (s in listPages) {
                totalByte += File(s.linkImg).length()
            }
        }

            view.findViewById<RadioButton>(R.id.rbImage).text =
                getString(R.string.image2) + " (${Formatter.formatFileSize(this, totalByte).toUpperCase()})"
            view.findViewById<RadioButton>(R.id.rbPdf).text =
                getString(R.string.pdf2) + " (${
                    Formatter.formatFileSize(
                        this,
                        (totalByte * 1.05).toLong()
                    ).toUpperCase()
                })"


        val rv = view.findViewById<RecyclerView>(R.id.recyclerViewShare)
        // The grid is built with the context parameter, not the receiver, and has four columns.
        view.findViewById<RecyclerView>(R.id.recyclerViewShare).layoutManager =
            GridLayoutManager(context, 4)
        // On a tap the checked format picks the route: image goes to changeShareImage, PDF to
        // changeSharePdf with the label, and no choice to changeSharePdf with an empty label,
        // which lands in its else branch. The dialog is dismissed first, then onCheck gets the
        // label.
        shareAdapter = AdapterShare { name: String ->
            when (view.findViewById<RadioGroup>(R.id.rdgShare).checkedRadioButtonId) {
                R.id.rbImage -> changeShareImage(name, context,listFile,listPages)
                R.id.rbPdf -> changeSharePdf(name, context,listFile,listPages)
                else -> changeSharePdf("", context,listFile,listPages)
            }
            alertDialog.dismiss()
            onCheck.invoke(name)
        }

        rv.adapter = shareAdapter
        // This dialog stays cancelable, so back press or an outside tap also reaches this listener
        // and drops the adapter.
        alertDialog.setOnDismissListener { shareAdapter = null }
        // The rows come from ShareUtil.shareList(), submitted after the adapter is attached.
        shareAdapter?.submitList(ShareUtil.shareList())
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    /**
     * Turns a share label into a package name for ShareUtil.sharePdf. Labels must match exactly,
     * case included; an unknown label, or the empty one from showDialogShare, passes an empty
     * package.
     */
    fun changeSharePdf(name: String, context: Context, listFile: List<FileWithPages>, listPages: List<Page>) {

        when (name) {
            "Telegram" -> {
                ShareUtil.sharePdf(context,listFile,listPages, "org.telegram.messenger")
            }

            "Whatsapp" -> {
                ShareUtil.sharePdf(context,listFile,listPages, "com.whatsapp")
            }
            "Messenger" -> {
                // The only branch that calls ShareUtil.sharePdf2 instead of sharePdf.
                ShareUtil.sharePdf2(context,listFile,listPages, "com.facebook.orca")
            }
            "Gmail" -> {
                ShareUtil.sharePdf(context,listFile,listPages, "com.google.android.gm")
            }
            "Outlook" -> {
                ShareUtil.sharePdf(context,listFile,listPages, "com.microsoft.office.outlook")
            }
            "Viber" -> {
                ShareUtil.sharePdf(context,listFile,listPages,"com.viber.voip")
            }
            "Skype" -> {
                ShareUtil.sharePdf(context,listFile,listPages,"com.skype.raider")
            }
            "Drive" -> {
                ShareUtil.sharePdf(context,listFile,listPages,"com.google.android.apps.docs")
            }
            "Dropbox" -> {
                ShareUtil.sharePdf(context,  listFile,listPages,"com.dropbox.android")
            }
            "Zalo" -> {
                ShareUtil.sharePdf(context,  listFile,listPages,"com.zing.zalo")
            }


           "Bluetooth"  -> {
               // Maps to the platform Bluetooth package.
               ShareUtil.sharePdf(context,  listFile,listPages,"com.android.bluetooth")
            }
            else -> {
                ShareUtil.sharePdf(context,  listFile,listPages,"")
            }
        }


    }

    /**
     * Same label-to-package table as changeSharePdf, but every branch, including the label that
     * goes to sharePdf2 there, calls ShareUtil.shareImage. An unknown label passes an empty
     * package.
     */
    fun changeShareImage(name: String, context: Context, listFile: List<FileWithPages>, listPages: List<Page>) {
        when (name) {
            "Bluetooth" -> {
                ShareUtil.shareImage(context,  listFile,listPages,"com.android.bluetooth")
            }
            "Telegram" -> {
                ShareUtil.shareImage(context, listFile,listPages, "org.telegram.messenger")
            }
            "Drive" -> {
                ShareUtil.shareImage(context,  listFile,listPages,"com.google.android.apps.docs")
            }

            "Whatsapp" -> {
                ShareUtil.shareImage(context,  listFile,listPages,"com.whatsapp")
            }

            "Messenger" -> {
                ShareUtil.shareImage(context,  listFile,listPages,"com.facebook.orca")
            }

            "Viber" -> {
                ShareUtil.shareImage(context,  listFile,listPages,"com.viber.voip")
            }
            "Gmail" -> {
                ShareUtil.shareImage(context, listFile,listPages,"com.google.android.gm")
            }

            "Skype" -> {
                ShareUtil.shareImage(context,  listFile,listPages,"com.skype.raider")
            }

            "Outlook" -> {
                ShareUtil.shareImage(context,  listFile,listPages,"com.microsoft.office.outlook")
            }

            "Zalo" -> {
                ShareUtil.shareImage(context, listFile,listPages,"com.zing.zalo")
            }

            "Dropbox" -> {
                ShareUtil.shareImage(context, listFile,listPages,"com.dropbox.android")
            }
            else -> {
                ShareUtil.shareImage(context,  listFile,listPages,"")
            }
        }
    }

    /**
     * Clearing the map before the put keeps at most one selected folder. notifyDataSetChanged
     * rebinds every row, so the old highlight goes and the new one shows.
     */
    fun selectFolder(moveFolderAdapter: MoveFolderAdapter, folder: Folder) {
        moveFolderAdapter.hashMap.clear()
        moveFolderAdapter.hashMap[folder.id] = folder
        moveFolderAdapter.notifyDataSetChanged()
    }
    /**
     * Either shows a waiting dialog and then calls onShowAds, or calls notShowAds with a flag that
     * says whether a reload is wanted.
     */
    fun Context.loadingAds(lifecycle: Lifecycle, timeDelay : Long,onShowAds : () -> Unit, notShowAds : (isReloadAds : Boolean) -> Unit, spaceName : String = AppConstants.keyOneIDInter) {
        // Only the default space can use the preloaded flag; any other spaceName always goes to
        // the else branch.
        val isPreLoaded = if (spaceName == AppConstants.keyOneIDInter) {
            AppConstants.isPreLoadedInter
        }else{
            false
        }
        // All five must hold: loading started, an interstitial preloaded, ads not removed, Wi-Fi
        // or mobile connected, and the user not premium.
        if(AppConstants.isStartLoad && isPreLoaded && !AppConstants.removeAds && haveNetworkConnection(this) && !AdsController.instance.isPremium()) {
            // Cleared at once, so a second call does not reuse the same preload.
            AppConstants.isPreLoadedInter = false
            val waitingDialog = Dialog(this)
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_ads_new, null)
            waitingDialog.setContentView(view)
            waitingDialog.setCancelable(false)
            waitingDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            waitingDialog.window?.setGravity(Gravity.BOTTOM)
            waitingDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The step is timeDelay/100, so for 3000 ms the timer runs every 30 ms and finishes
            // after about 3000 ms. onShowAds is skipped if the lifecycle is already DESTROYED, but
            // the waiting dialog is dismissed either way.
            countDownTimer(timeDelay,(timeDelay)/100,
                onTick = {
                },
                onFinish = {
                    if (lifecycle.currentState != Lifecycle.State.DESTROYED) onShowAds.invoke()
                    waitingDialog.dismiss()
                })
            // Dismisses the waiting dialog if the owner is destroyed first. The timer itself keeps
            // running, but then no longer calls onShowAds.
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> waitingDialog.dismiss()
                    else -> {}
                }
            })
            // The dialog is shown only after the timer and observer are set up; the first timer
            // run is posted, so it cannot fire before this line.
            if (!waitingDialog.isShowing) {
                waitingDialog.show()
            }
        }else {
            // Marks that interstitial loading may start, then reports through notShowAds whether a
            // reload is wanted.
            AppConstants.isCanStartLoadInter = true
            when(AdsController.instance.checkAD(spaceName)) {
                // Only NONE and FAILED restart the load countdown and pass true; LOADING, SUCCESS
                // and any other state pass false.
                StateLoadAd.NONE, StateLoadAd.FAILED -> {
                    AppConstants.reCountDownLoadAds()
                    notShowAds.invoke(true)
                }
                StateLoadAd.LOADING -> {
                    notShowAds.invoke(false)
                }
                StateLoadAd.SUCCESS -> {
                    notShowAds.invoke(false)
                }
                else -> {
                    notShowAds.invoke(false)
                }
            }
        }
    }
    /**
     * Runs on the main looper, starting at once. Run k, from 0, happens at about k×countDown ms
     * with time equal to (k+1)×countDown; for delayTime 3000 and countDown 30, runs 0 to 99 tick
     * and run 100, at 3000 ms, sees 3030 > 3000 and calls onFinish.
     */
    private fun countDownTimer(delayTime: Long, countDown: Long, onTick: (Long) -> Unit, onFinish: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        var time = countDown
        handler.postDelayed(object : Runnable {
            override fun run() {
                try {
                    if (time <= delayTime) {
                        onTick.invoke(time)
                    } else {
                        // The callbacks are removed before onFinish, so nothing stays queued once
                        // the countdown is over.
                        handler.removeCallbacks(this)
                        onFinish.invoke()
                        return
                    }
                    time += countDown
                    handler.postDelayed(this, countDown)
                } catch (e: Exception) {
                    handler.removeCallbacks(this)
                }
            }
        }, 0)
    }

    /**
     * Returns true when any network entry whose type name is WIFI or MOBILE, in any case, reports
     * connected. Other types are not counted, so a device connected only through them gets false.
     */
    fun haveNetworkConnection(ctx: Context): Boolean {
        var haveConnectedWifi = false
        var haveConnectedMobile = false
        try {
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.allNetworkInfo
            for (ni in netInfo) {
                if (ni.typeName.equals("WIFI", ignoreCase = true))
                    if (ni.isConnected)
                        haveConnectedWifi = true
                if (ni.typeName.equals("MOBILE", ignoreCase = true))
                    if (ni.isConnected)
                        haveConnectedMobile = true
            }
        } catch (e: Exception) {
            // On an exception the error is printed to stderr, and the result is whatever was found
            // before it, false if nothing was.
            System.err.println(e.toString())
        }
        return haveConnectedWifi || haveConnectedMobile
    }
    fun Context.showDialogRemoveAds(onCancel: () -> Unit, onConfirm: () -> Unit) {

    }
}
