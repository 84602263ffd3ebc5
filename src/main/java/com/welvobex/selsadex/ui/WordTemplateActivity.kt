/*
 * Loads the example categories and shows each one as a tab. A list fragment calls setCopywriting,
 * which returns the text with RESULT_OK and closes the screen. WordToVoiceActivity starts this
 * screen for a result and puts the text into its editor.
 */
package com.welvobex.selsadex.ui

import android.content.Intent
import androidx.lifecycle.rxLifeScope
import app.base.BaseActivity
import app.http.ApiPaths
import app.http.ResponseParser
import app.http.showError
import app.ui.pager.ExampleTabPagerAdapter
import com.welvobex.selsadex.R
import com.welvobex.selsadex.entity.ExampleListEntity
import kotlinx.android.synthetic.main.activity_word_template.*
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 * 文案模板: the example categories' texts as templates; the chosen one goes back to the caller
 */
class WordTemplateActivity : BaseActivity() {

    companion object {
        /** Result extra: the chosen template text (with RESULT_OK) */
        const val COPYWRITING_KEY = "copywriting"
    }

    override fun getLayoutId() = R.layout.activity_word_template

    override fun errorRetry() {}

    override fun initView() {
        initTitleBar()
        setModuleTitle("文案模板")
    }

    override fun initData() {
        // The progress dialog is hidden in both the success branch and the error branch.
        showProgress()
        rxLifeScope.launch({
            val result = RxHttp.postEncryptForm(ApiPaths.exampleListPath)
                .toParser(object : ResponseParser<ArrayList<ExampleListEntity>>() {}).await()
            hideProgress()
            // A null or empty list shows the no-data layout instead of tabs.
            if (result.info.isNullOrEmpty()) {
                showNoDataLayout()
            } else {
                vpTab.adapter = ExampleTabPagerAdapter(supportFragmentManager, this@WordTemplateActivity, result.info)
                // Bound after the adapter is set, so the tab strip can read its pages.
                tabLayout.setViewPager(vpTab)
            }
        }, {
            hideProgress()
            showError(it)
        })
    }

    /**
     * Called by WordTemplateListFragment when a template is used
     */
    fun setCopywriting(text: String) {
        // Finishing right after setResult returns the text to the caller at once.
        setResult(RESULT_OK, Intent().putExtra(COPYWRITING_KEY, text))
        finish()
    }
}
