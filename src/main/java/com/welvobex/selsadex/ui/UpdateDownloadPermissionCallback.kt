/*
 * Once every requested permission is granted, downloads the update APK from info.down_url into a
 * DownloadTarget inside a GlobalScope coroutine and shows its progress in the dialog's bar and
 * text. The finished Uri goes into the reference shared with InstallClickListener. Back on the
 * main thread, it dismisses the activity's loading dialog and then either shows a toast on failure
 * or swaps the progress text for the install button and starts installation. If any permission is
 * denied, nothing happens.
 */
package com.welvobex.selsadex.ui

import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.welvobex.selsadex.base.BaseApplication
import com.welvobex.selsadex.entity.VersionEntity
import app.http.DownloadTarget
import app.util.CommonUtils
import app.util.ToastUtils
import com.permissionx.guolindev.callback.RequestCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rxhttp.toDownload
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class UpdateDownloadPermissionCallback(
    private val tvProgress: TextView,
    private val uri: Ref.ObjectRef<Uri?>,
    private val progressBar: ProgressBar,
    private val tvInstall: TextView,
    private val activity: MainActivity,
    private val info: VersionEntity
) : RequestCallback {
    override fun onResult(
        allGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>,
    ) {
        if (allGranted) {
            tvProgress.text = ""
            GlobalScope.launch {
                val downloadTarget = DownloadTarget(BaseApplication.getInstance(), "selsadex.apk")
                val request = RxHttp.get(info.down_url)
                // Progress callbacks run on Dispatchers.Main so they can touch views, and a
                // progress of 42 shows as 42%.
                val result = request.toDownload(downloadTarget, Dispatchers.Main) { updateProgress ->
                    val progress = updateProgress.progress
                    progressBar.progress = progress
                    tvProgress.text = "" + progress + "%"
                }
                // tryAwait returns null when the download fails instead of throwing, which selects
                // the toast branch below.
                uri.element = result.tryAwait()

                // The coroutine is not on the main thread, so UI work is switched to
                // Dispatchers.Main.
                withContext(Dispatchers.Main) {
                    activity.loading_dialog.dismiss()
                    if (uri.element == null) {
                        ToastUtils.showToast("")
                    } else {
                        tvProgress.visibility = View.GONE
                        // The install button stays visible so installation can be started again
                        // through InstallClickListener, which reads this same reference.
                        tvInstall.visibility = View.VISIBLE
                        CommonUtils.installApk(
                            BaseApplication.getInstance(),
                            uri.element!!
                        )
                    }
                }

            }

        }
    }
}
