package com.welvobex.selsadex.ui

import android.net.Uri
import android.view.View
import com.welvobex.selsadex.base.BaseApplication
import app.util.CommonUtils2
import kotlin.jvm.internal.Ref

class InstallClickListener(private val uri: Ref.ObjectRef<Uri?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonUtils2.installApk(BaseApplication.getInstance(), uri.element!!)
    }

}
