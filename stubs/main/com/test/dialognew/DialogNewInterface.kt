// Stand-in for the private dialog library's dismiss listener.
package com.test.dialognew

interface DialogNewInterface {
    fun onDismiss()
}
