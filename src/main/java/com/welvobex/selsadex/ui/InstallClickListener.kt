/*
 * Starts installing the APK whose Uri is in a shared reference, reading that reference only when
 * the view is clicked.
 */
package com.welvobex.selsadex.ui

import android.net.Uri
import android.view.View
import com.welvobex.selsadex.base.BaseApplication
import app.util.CommonUtils
import kotlin.jvm.internal.Ref

class InstallClickListener(private val uri: Ref.ObjectRef<Uri?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonUtils.installApk(BaseApplication.getInstance(), uri.element!!)
    }

}
