package com.welvobex.selsadex.ui

import android.webkit.WebViewClient
import app.base.BaseActivity
import com.welvobex.selsadex.R
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * 网页: loads the extra "intent_url", titled with "intent_title_name"
 */
class WebViewLoadActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_web_view

    override fun errorRetry() {}

    override fun initView() {
        initTitleBar()
        setModuleTitle(intent.getStringExtra("intent_title_name"))
        webView.settings.javaScriptEnabled = true
        // Links open inside this view instead of leaving the app
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        webView.loadUrl(intent.getStringExtra("intent_url") ?: "")
    }
}
