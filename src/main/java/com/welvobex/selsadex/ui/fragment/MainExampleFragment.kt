/*
 * Fetches an example list over HTTP when the content view is set up, then fills a tabbed pager
 * with it, or shows an empty state when nothing comes back. Progress, stage and page-hide calls
 * from outside go only to the page at the pager's current position. These calls are dropped while
 * no adapter exists. The loading indicator is shown before the request and hidden on both success
 * and failure.
 */
package com.welvobex.selsadex.ui.fragment

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.rxLifeScope
import com.welvobex.selsadex.R
import app.ui.pager.CategoryPagerAdapter
import app.ui.pager.ExamplePagerAdapter
import app.base.BaseLayoutFragment
import app.example.fragment.MainExampleListFragment
import com.welvobex.selsadex.entity.ExampleListEntity
import app.http.ApiPaths
import app.http.ResponseParser
import app.http.showError
import kotlinx.android.synthetic.main.fragment_main_example.*
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class MainExampleFragment : BaseLayoutFragment() {

    /**
     * Stays null until a request succeeds; each load replaces it.
     */
    private var dataList: ArrayList<ExampleListEntity>? = null
    /**
     * Set only when a non-empty list arrives; getCurrentPage checks it before forwarding anything.
     */
    private var vpAdapter: ExamplePagerAdapter? = null

    companion object {
        /**
         * Both start at -1 and live in the companion, so every instance of this fragment shares
         * them.
         */
        var lastCountedExampleId = -1L
        var lastCountedAnchorId = -1L

        const val EXAMPLE_TYPE_KEY = "example_type"
    }

    override val contentLayoutId: Int = R.layout.fragment_main_example

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRetry() {

    }

    override fun initContentView(contentView: FrameLayout?, savedInstanceState: Bundle?) {
        getExampleList()
    }

    private fun getExampleList() {
        showLoadingDefault()
        rxLifeScope.launch({
            val request = RxHttp.postEncryptForm(ApiPaths.exampleListPath)
            // The anonymous subclass keeps the full generic list type for the parser; await
            // suspends until the response is parsed.
            val result = request.toParser(object : ResponseParser<ArrayList<ExampleListEntity>>() {}).await()
            // Hidden before the result check, so the indicator goes away for both a filled and an
            // empty list.
            hideLoading()
            dataList = result.info
            // A null and an empty list both lead to the nothing view, which is what makes the !!
            // below hold.
            if (dataList.isNullOrEmpty().not()) {
                vpAdapter = ExamplePagerAdapter(childFragmentManager, hostActivity as Context, dataList!!)
                vpTab.adapter = vpAdapter
                tabLayout.setViewPager(vpTab)
            } else {
                showNothingDefault()
            }
        }, { e ->
            hideLoading()
            // A failed request also clears the loading indicator before the error is reported.
            showError(e)
        })
    }

    fun onPageHide() {
        getCurrentPage()?.onPageHide()
    }

    // The list page shown at the pager's current position, or null before the list has loaded
    private fun getCurrentPage(): MainExampleListFragment? {
        return if (vpAdapter != null) {
            // instantiateItem is used to look up the page already created for the current
            // position; the cast assumes every page is a MainExampleListFragment held in a
            // CategoryPagerAdapter<String>.PageHolder.
            val pageHolder = vpAdapter!!.instantiateItem(vpTab, vpTab.currentItem) as CategoryPagerAdapter<String>.PageHolder
            pageHolder.fragment as MainExampleListFragment
        } else {
            return null
        }
    }

    /**
     * Does nothing before the list has loaded, because getCurrentPage then returns null.
     */
    fun upProgress(playingPosition: Long, duration: Long) {
        val currentPage = getCurrentPage()
        currentPage?.upProgress(playingPosition, duration)
    }

    fun onStageChange(stage: String) {
        val currentPage = getCurrentPage()
        currentPage?.onStageChange(stage)
    }

}
