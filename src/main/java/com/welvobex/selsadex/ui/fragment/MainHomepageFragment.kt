/*
 * Home tab. Two buttons open the text-to-voice and multi-voice editors. Once the view is built,
 * the tab requests the hot example list, merges the examples of every category into one
 * ExampleListEntity, and passes it as an argument to a child MainExampleListFragment placed in
 * flHotExample. The host calls onPageHide, upProgress and onStageChange, and each is handed on to
 * that child through hotListFragment. Until a request has succeeded there is no child, so these
 * calls do nothing.
 */
package com.welvobex.selsadex.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.rxLifeScope
import app.base.BaseLayoutFragment
import app.example.fragment.MainExampleListFragment
import app.http.ApiPaths
import app.http.ResponseParser
import app.http.showError
import com.welvobex.selsadex.R
import com.welvobex.selsadex.entity.ExampleListEntity
import com.welvobex.selsadex.ui.MultiVoiceActivity
import com.welvobex.selsadex.ui.WordToVoiceActivity
import kotlinx.android.synthetic.main.fragment_main_homepage.*
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 * 首页: the two editors and the hot examples, shown by a MainExampleListFragment
 */
class MainHomepageFragment : BaseLayoutFragment() {

    private var hotListFragment: MainExampleListFragment? = null

    override val contentLayoutId: Int = R.layout.fragment_main_homepage

    override fun onRetry() {}

    override fun initContentView(contentView: FrameLayout?, savedInstanceState: Bundle?) {
        tvWordToVoice.setOnClickListener { startActivity(Intent(hostActivity, WordToVoiceActivity::class.java)) }
        tvMultiVoice.setOnClickListener { startActivity(Intent(hostActivity, MultiVoiceActivity::class.java)) }
        getHotExampleList()
    }

    private fun getHotExampleList() {
        // Shown before the list page is added, so the lookup finds this fragment's own loading layer
        showLoadingDefault()
        // rxLifeScope ties the request to the fragment's lifecycle. The second block gets any
        // exception thrown in the first, whether from the request or from building the list, and
        // hides the loading layer there too.
        rxLifeScope.launch({
            val result = RxHttp.postEncryptForm(ApiPaths.hotExampleListPath)
                .toParser(object : ResponseParser<ArrayList<ExampleListEntity>>() {}).await()
            hideLoading()
            // All categories of the reply in one list
            val hot = ExampleListEntity()
            // For example, a reply with two categories of 3 and 5 examples gives one list of 8, in
            // the order of the reply.
            result.info.forEach { hot.example_list.addAll(it.example_list) }
            val page = MainExampleListFragment()
            page.arguments = Bundle().apply { putSerializable(MainExampleFragment.EXAMPLE_TYPE_KEY, hot) }
            // commitAllowingStateLoss lets the transaction run even if the reply arrives after the
            // state was saved. Because this is a replace, a list page added by an earlier call is
            // dropped and only the newest one is kept in hotListFragment.
            childFragmentManager.beginTransaction().replace(R.id.flHotExample, page).commitAllowingStateLoss()
            hotListFragment = page
        }, {
            hideLoading()
            showError(it)
        })
    }

    /** Stops the hot example that plays, when the page is left */
    fun onPageHide() {
        hotListFragment?.onPageHide()
    }

    fun upProgress(playingPosition: Long, duration: Long) {
        hotListFragment?.upProgress(playingPosition, duration)
    }

    fun onStageChange(stage: String) {
        hotListFragment?.onStageChange(stage)
    }
}
