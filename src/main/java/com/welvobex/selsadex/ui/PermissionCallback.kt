/*
 * Accepts a permission request result and does nothing with it, whether access was granted or
 * denied.
 */
package com.welvobex.selsadex.ui

import com.permissionx.guolindev.callback.RequestCallback

object PermissionCallback : RequestCallback {
    override fun onResult(
        allGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>,
    ) {

    }
}
