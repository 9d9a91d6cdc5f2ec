// Stand-in for the private ads SDK's settings object.
package com.ralretia.ads.utils

object Constant {
    /** Read by nothing here: the stand-in shows no debug toasts. */
    var showToastDebug = false
}
