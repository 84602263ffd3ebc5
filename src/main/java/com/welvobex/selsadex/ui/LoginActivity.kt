/*
 * Logs in with a phone number and an SMS code. sendCode requests a code and then starts a
 * 60-second resend countdown. login posts the phone and the code, saves the returned user, sets
 * the VIP-tip flag, broadcasts LoginStateEvent and closes the screen. Both requests run in
 * rxLifeScope, and their error branches restore the controls and show the error.
 */
package com.welvobex.selsadex.ui

import android.os.CountDownTimer
import androidx.lifecycle.rxLifeScope
import app.base.BaseActivity
import app.http.ApiPaths
import app.http.ResponseParser
import app.http.showError
import app.model.LoginStateEvent
import app.util.CommonUtils
import app.util.MmkvStore
import app.util.ToastUtils
import app.util.UserManager
import com.welvobex.selsadex.R
import com.welvobex.selsadex.entity.UserEntity
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 * 登录: phone number and SMS code
 */
class LoginActivity : BaseActivity() {

    /**
     * Kept so that onDestroy can cancel a countdown that is still running.
     */
    private var codeTimer: CountDownTimer? = null

    override fun getLayoutId() = R.layout.activity_login

    override fun errorRetry() {}

    override fun initView() {
        initTitleBar()
        setModuleTitle("登录")
        tvGetCode.setOnClickListener { sendCode() }
        tvLogin.setOnClickListener { login() }
    }

    override fun initData() {}

    private fun sendCode() {
        val phone = etPhone.text.toString().trim()
        // An invalid number stops here, and no request is sent.
        if (!CommonUtils.validateMobileNumber(phone)) return
        // Disabled before the request so that repeated taps send no second request. It is enabled
        // again on error or when the countdown finishes.
        tvGetCode.isEnabled = false
        rxLifeScope.launch({
            RxHttp.postEncryptForm(ApiPaths.sendSmsPath)
                .add("phone", phone)
                .toParser(object : ResponseParser<String>() {}).await()
            ToastUtils.showToast("验证码已发送")
            // The button stays disabled for 60 s
            codeTimer = object : CountDownTimer(60_000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division, so 42,500 ms left shows as "42秒后重发".
                    tvGetCode.text = "${millisUntilFinished / 1000}秒后重发"
                }

                override fun onFinish() {
                    tvGetCode.text = "获取验证码"
                    tvGetCode.isEnabled = true
                }
            }.start()
        }, {
            tvGetCode.isEnabled = true
            showError(it)
        })
    }

    private fun login() {
        val phone = etPhone.text.toString().trim()
        val code = etCode.text.toString().trim()
        // Both the phone and the code must pass before the progress dialog or a request.
        if (!CommonUtils.validateMobileNumber(phone) || !CommonUtils.isValidVerifyCode(code)) return
        showProgress("登录中")
        rxLifeScope.launch({
            val result = RxHttp.postEncryptForm(ApiPaths.loginPath)
                .add("phone", phone)
                .add("code", code)
                .toParser(object : ResponseParser<UserEntity>() {}).await()
            hideProgress()
            val user = result.info
            // The reply's phone is overwritten with the number entered before the user is saved.
            user.phone = phone
            UserManager.saveUser(user)
            // MainActivity shows the VIP-ends-soon reminder once after a login
            MmkvStore.instance.put("show_vip_remaining_tip", true)
            EventBus.getDefault().post(LoginStateEvent())
            finish()
        }, {
            hideProgress()
            showError(it)
        })
    }

    override fun onDestroy() {
        // Cancelled so that no tick or finish touches tvGetCode after destroy.
        codeTimer?.cancel()
        super.onDestroy()
    }
}
