/*
 * Account tab. It shows the masked phone, VIP end date and free uses of the logged-in user, or
 * only the login button when nobody is logged in, and it wires up the account entries. Entries
 * that need an account go through ifLogin. Logout and a successful account cancellation clear
 * UserManager and post LoginStateEvent on the default EventBus. When that event arrives,
 * onLoginStateEvent redraws from UserManager, so the display always reflects the stored user and
 * never the content of the event.
 */
package com.welvobex.selsadex.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.rxLifeScope
import app.base.BaseLayoutFragment
import app.http.ApiPaths
import app.http.ResponseParser
import app.http.showError
import app.model.LoginStateEvent
import app.util.AppTextUtils
import app.util.CommonUtils
import app.util.DateUtils
import app.util.ToastUtils
import app.util.UserManager
import app.util.Utils
import com.welvobex.selsadex.R
import com.welvobex.selsadex.ui.LoginActivity
import com.welvobex.selsadex.ui.MyWorksActivity
import com.welvobex.selsadex.ui.WebViewLoadActivity
import kotlinx.android.synthetic.main.fragment_main_my.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 * 我的: the user (or the login button), VIP end and free uses, and the account entries
 */
class MainMyFragment : BaseLayoutFragment() {

    override val contentLayoutId: Int = R.layout.fragment_main_my

    override fun onRetry() {}

    override fun initContentView(contentView: FrameLayout?, savedInstanceState: Bundle?) {
        tvLogin.setOnClickListener { startActivity(Intent(hostActivity, LoginActivity::class.java)) }
        // Works made while logged out belong to no user and are listed then as well
        tvMyWorks.setOnClickListener { startActivity(Intent(hostActivity, MyWorksActivity::class.java)) }
        tvVip.setOnClickListener {
            ifLogin {
                val intent = Intent(hostActivity, WebViewLoadActivity::class.java)
                intent.putExtra("intent_url", AppTextUtils.buildUserQuery())
                intent.putExtra("intent_title_name", "vip充值页")
                startActivity(intent)
            }
        }
        tvKefu.setOnClickListener { getKefuQQ() }
        tvCancelAccount.setOnClickListener { ifLogin { showCancelAccountDialog() } }
        tvLogout.setOnClickListener {
            // Logout is local only: the user is dropped from UserManager, and the event tells
            // LoginStateEvent subscribers to show the logged-out state.
            UserManager.clearUser()
            EventBus.getDefault().post(LoginStateEvent())
        }
        showUser()
    }

    /** Runs the action for a logged-in user, otherwise opens the login screen */
    private fun ifLogin(action: () -> Unit) {
        if (UserManager.isLogin()) action() else startActivity(Intent(hostActivity, LoginActivity::class.java))
    }

    /**
     * Only the type of the event matters here; nothing is read from it.
     */
    @Subscribe
    fun onLoginStateEvent(event: LoginStateEvent) {
        // Posted also while the view is gone; the next initContentView shows the state then
        if (view != null) showUser()
    }

    private fun showUser() {
        val login = UserManager.isLogin()
        tvLogin.visibility = if (login) View.GONE else View.VISIBLE
        tvPhone.visibility = if (login) View.VISIBLE else View.GONE
        // tvPhone's visibility stands for the login state, and the VIP, free-uses and logout rows
        // copy it, so all four show and hide together.
        tvVipEnd.visibility = tvPhone.visibility
        tvFreeTimes.visibility = tvPhone.visibility
        tvLogout.visibility = tvPhone.visibility
        // When logged out, only visibility changes; the hidden texts keep whatever the last
        // logged-in user put there.
        if (!login) return
        val user = UserManager.getUser()
        tvPhone.text = CommonUtils.maskMiddleDigits(user.phone)
        // A vip_end_time of 0 or below means no membership. Any other value is formatted as a
        // dash-separated date.
        tvVipEnd.text = if (user.vip_end_time > 0) {
            "会员到期：" + DateUtils.formatTimestamp(user.vip_end_time, DateUtils.DATE_DASH)
        } else {
            "未开通会员"
        }
        tvFreeTimes.text = "免费次数：${user.free_times}"
    }

    private fun getKefuQQ() {
        // The reply's info is used as the QQ number: it is copied to the clipboard and shown in a
        // toast. On failure, showError runs and nothing is copied.
        rxLifeScope.launch({
            val result = RxHttp.postEncryptForm(ApiPaths.kefuQqPath)
                .toParser(object : ResponseParser<String>() {}).await()
            CommonUtils.copyToClipboard(requireContext(), result.info)
            ToastUtils.showToast("客服QQ：${result.info}，已复制")
        }, {
            showError(it)
        })
    }

    private fun showCancelAccountDialog() {
        val dialog = Dialog(requireContext(), R.style.CustomDialogStyle)
        dialog.setCancelable(true)
        // The layout is set on the window after show(), and its views are looked up there with !!.
        // So dialog_cancel_account must contain tvCancel, tvConfirm and tvContent, or these
        // lookups throw.
        dialog.show()
        val window = dialog.window ?: return
        window.setContentView(R.layout.dialog_cancel_account)
        val tvCancel = window.findViewById<TextView>(R.id.tvCancel)!!
        val tvConfirm = window.findViewById<TextView>(R.id.tvConfirm)!!
        window.findViewById<TextView>(R.id.tvContent)!!.text = "注销后账号的会员和作品记录将无法恢复，确定注销账号吗？"
        tvCancel.text = "取消"
        tvConfirm.text = "确定注销"
        tvCancel.setOnClickListener { dialog.dismiss() }
        tvConfirm.setOnClickListener {
            // The dialog closes before the request is made. The outcome is shown only as a toast
            // of msg, and only success clears the user and posts LoginStateEvent.
            dialog.dismiss()
            Utils.instance.cancelAccount(object : Utils.OnResult() {
                override fun onResult(isSuccess: Boolean, msg: String?) {
                    if (isSuccess) {
                        UserManager.clearUser()
                        EventBus.getDefault().post(LoginStateEvent())
                    }
                    ToastUtils.showToast(msg)
                }
            })
        }
    }
}
