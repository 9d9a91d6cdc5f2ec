// Stand-in for the private ads SDK's preload callback; the stand-in never calls it, since it loads nothing.
package com.ralretia.ads

interface PreloadCallback {
    fun onLoadDone()
}
