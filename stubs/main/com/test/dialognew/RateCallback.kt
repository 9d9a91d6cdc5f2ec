// Stand-in for the private dialog library's rate listener.
package com.test.dialognew

interface RateCallback {
    fun onRate()
}
