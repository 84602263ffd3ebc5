package com.welvobex.selsadex.ui.fragment

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.rxLifeScope
import com.welvobex.selsadex.R
import com.welvobex.selsadex.adapter.viewpager.FixedPagerAdapter
import com.welvobex.selsadex.adapter.viewpager.MainExampleVpAdapter
import com.welvobex.selsadex.base.BaseFragment
import com.welvobex.selsadex.entity.ExampleListEntity
import app.http.ResponseParser
import com.welvobex.selsadex.http.showError
import kotlinx.android.synthetic.main.fragment_main_example.*
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class MainExampleFragment : BaseFragment() {

    private var dataList: ArrayList<ExampleListEntity>? = null
    private var vpAdapter: MainExampleVpAdapter? = null

    companion object {
        /**
         * Shared by every instance through the companion object; -1 marks no playback yet.
         */
        var playingPosition = -1L
        var duration = -1L

        const val EXAMPLE_TYPE_KEY = "example_type"
    }

    override fun getLayoutId(): Int = R.layout.fragment_main_example

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun errorRetry() {

    }

    override fun initView(mFraLayoutContent: FrameLayout?, savedInstanceState: Bundle?) {
        getExampleList()
    }

    private fun getExampleList() {
        showLoadingDefault()
        rxLifeScope.launch({
            val param = RxHttp.postEncryptForm("api/voice/exampleList")
            val result = param.toParser(object : ResponseParser<ArrayList<ExampleListEntity>>() {}).await()
            dismissProgress()
            dataList = result.info
            // A null or empty list shows the empty state and leaves vpAdapter null, so later page
            // calls do nothing.
            if (dataList.isNullOrEmpty().not()) {
                // hostContext is cast to non-null Context; the list is non-empty here, so the !!
                // cannot fail.
                vpAdapter = MainExampleVpAdapter(childFragmentManager, hostContext as Context, dataList!!)
                vpTab.adapter = vpAdapter
                tabLayout.setViewPager(vpTab)
            } else {
                showNothingDefault()
            }
        }, { e ->
            dismissProgress()
            e.showError()
        })
    }

    /**
     * Stops playback only on the visible page; other pages are left untouched.
     */
    fun onPageHide() {
        getCurrentPage()?.stopPlay()
    }

    // The list page shown at the pager's current position, or null before the list has loaded
    private fun getCurrentPage(): MainExampleListFragment? {
        return if (vpAdapter != null) {
            // instantiateItem is used to look up the page already created for the current
            // position; the cast assumes every page is a MainExampleListFragment held in a
            // FixedPagerAdapter<String>.ItemObject.
            val pageHolder = vpAdapter!!.instantiateItem(vpTab, vpTab.currentItem) as FixedPagerAdapter<String>.ItemObject
            pageHolder.fragment as MainExampleListFragment
        } else {
            return null
        }
    }

    fun upProgress(playingPosition: Long, duration: Long) {
        val currentPage = getCurrentPage()
        currentPage?.upProgress(playingPosition, duration)
    }

    fun onStageChange(stage: String) {
        val currentPage = getCurrentPage()
        currentPage?.onStageChange(stage)
    }

}
