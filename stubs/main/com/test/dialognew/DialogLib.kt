// Stand-in for the private dialog library: a plain rate dialog, the e-mail intent and the store-page intent. Its strings are src/main/res/values/dialognew.xml.
package com.test.dialognew

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import ralretia.tech.scanner.R

class DialogLib private constructor() {

    /** Rate opens this app's store page after onRate; every way out of the dialog ends in onDismiss. */
    fun showDialogRate(context: Context?, dialogNewInterface: DialogNewInterface, rateCallback: RateCallback) {
        if (context == null) return
        AlertDialog.Builder(context)
            .setTitle(R.string.dialognew_rate_title)
            .setMessage(R.string.dialognew_rate_message)
            .setPositiveButton(R.string.dialognew_rate) { _, _ ->
                rateCallback.onRate()
                openMarket2(context, context.packageName)
            }
            .setNegativeButton(R.string.dialognew_later, null)
            .setOnDismissListener { dialogNewInterface.onDismiss() }
            .show()
    }

    fun sendEmailMoree(context: Context, addresses: Array<String>, subject: String, body: String) {
        context.startActivity(
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, addresses)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body)
        )
    }

    fun openMarket2(context: Context, packageName: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }

    companion object {
        private val instance = DialogLib()

        fun getInstance(): DialogLib = instance
    }
}
