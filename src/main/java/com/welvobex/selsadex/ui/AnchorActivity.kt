/*
 * Shows a pager of anchor lists and returns the user's pick to the caller. The list comes from the
 * launching intent, or is fetched with an encrypted form POST when that extra is absent or empty.
 * Playback state and progress from AudioUtils are forwarded to the page currently shown. Choosing
 * an anchor posts a ChosenAnchor event and closes the screen.
 */
package com.welvobex.selsadex.ui

import android.content.Context
import androidx.lifecycle.rxLifeScope
import com.welvobex.selsadex.R
import app.ui.pager.AnchorPagerAdapter
import app.ui.pager.CategoryPagerAdapter
import app.base.BaseActivity
import com.welvobex.selsadex.entity.AnchorListEntity
import app.model.ChosenAnchor
import app.http.ApiPaths
import app.http.showError
import app.example.fragment.AnchorListFragment
import app.util.AudioUtils
import kotlinx.android.synthetic.main.activity_anchor.*
import org.greenrobot.eventbus.EventBus
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 * 选择主播
 */

class AnchorActivity : BaseActivity() {

    companion object {
        const val CLASS_NAME_TAG = "AnchorActivity.class"

        /**
         * Intent extra key whose value must be a serializable ArrayList of AnchorListEntity; it is
         * read once in initView.
         */
        const val ANCHOR_LIST_KEY = "anchor_list"

        const val ANCHOR_TYPE_KEY = "anchor_type"
    }

    private var vpAdapter: AnchorPagerAdapter? = null

    private var dataList: ArrayList<AnchorListEntity>? = null

    var lastAnchorAuditionId: Long = 0

    /**
     * Returns null until initPage has set the adapter, so playback callbacks that arrive before
     * the pages exist are dropped.
     */
    private fun getCurrentPage(): AnchorListFragment? {
        return vpAdapter?.let {
            // instantiateItem returns the page already held for this position rather than building
            // a new one, so the listeners reach the fragment the user sees; the cast assumes every
            // page is a PageHolder wrapping an AnchorListFragment.
            val v = it.instantiateItem(vpTab, vpTab.currentItem) as CategoryPagerAdapter<String>.PageHolder
            v.fragment as AnchorListFragment
        }
    }

    override fun getLayoutId() = R.layout.activity_anchor

    override fun initData() {
        // Only the visible page receives state and progress updates; other pages get none.
        AudioUtils.getInstance().playBackByLife(this, lifecycle, object : AudioUtils.OnPlayBackListener {
            override fun onStateChanged(stage: String) {
                getCurrentPage()?.onStageChange(stage)
            }

            override fun onProgress(progress: Long, duration: Long) {
                getCurrentPage()?.upProgress(progress, duration)
            }
        })
    }

    override fun initView() {
        initTitleBar()
        setModuleTitle("主播")

        // A missing extra casts to null, which takes the fetch branch just like an empty list.
        dataList = intent.getSerializableExtra(ANCHOR_LIST_KEY) as ArrayList<AnchorListEntity>?
        if (dataList.isNullOrEmpty()) {
            reGetAnchorList()
        } else {
            initPage(dataList!!)
        }
    }

    private fun initPage(list: ArrayList<AnchorListEntity>) {
        // A fresh adapter is built on each call, replacing whatever pages were shown before.
        vpAdapter = AnchorPagerAdapter(supportFragmentManager, mContext as Context, list)
        vpTab.adapter = vpAdapter
        tabLayout.setViewPager(vpTab)
    }

    private fun reGetAnchorList() {
        showProgress()
        // The first lambda handles success and the second handles failure; both hide the progress
        // indicator.
        rxLifeScope.launch({
            val response = RxHttp.postEncryptForm(ApiPaths.anchorListPath)
                .toParser(AnchorListTypeToken())
                .await()
            dataList = response.info
            // A null or empty response shows the no-data layout instead of building pages.
            if (dataList.isNullOrEmpty()) {
                showNoDataLayout()
            } else {
                initPage(dataList!!)
            }
            hideProgress()
        }, {
            hideProgress()
            showError(it)
        })
    }

    fun onAnchorChoosed(chooseAnchor: AnchorListEntity.Example) {
        // Subscribers to ChosenAnchor receive the selection before the activity finishes.
        EventBus.getDefault().post(ChosenAnchor(chooseAnchor))
        finish()
    }

    override fun errorRetry() {

    }

}
