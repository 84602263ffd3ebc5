/*
 * Hosts three fragments in a ViewPager that cannot be swiped, and changes pages only when a bottom
 * tab is clicked and onClick calls switchTab, which keeps currentPage, the pager and the tab
 * visuals in step. On setup it records a launch statistic once per day, shows a consent dialog on
 * first open or requests storage permissions otherwise, sends audio playback progress and state to
 * the visible fragment, may warn about VIP expiry and checks for an update. The update dialog
 * shares one Uri reference between UpdateDownloadPermissionCallback, which fills it after
 * downloading, and InstallClickListener, which reads it. Login is rechecked when the third tab is
 * selected and on resume while it is shown.
 */
package com.welvobex.selsadex.ui

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.rxLifeScope
import androidx.viewpager.widget.ViewPager
import com.welvobex.selsadex.R
import app.ui.pager.FragmentListPagerAdapter
import app.base.BaseActivity
import app.http.ApiPaths
import com.welvobex.selsadex.base.BaseApplication
import com.welvobex.selsadex.entity.VersionEntity
import com.welvobex.selsadex.ui.fragment.MainExampleFragment
import com.welvobex.selsadex.ui.fragment.MainHomepageFragment
import com.welvobex.selsadex.ui.fragment.MainMyFragment
import app.util.AppTextUtils
import app.util.AudioUtils
import app.util.DateUtils
import app.util.MmkvStore
import app.util.UserManager
import app.util.Utils
import com.welvobex.selsadex.widget.CustomViewPager
import com.gyf.immersionbar.ImmersionBar
import com.permissionx.guolindev.PermissionX
import kotlin.jvm.internal.Ref
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import java.util.Date

/**
 * 主页
 */
class MainActivity : BaseActivity() {

    companion object {
        const val TAG = "MainActivity.class"
    }

    /**
     * Index of the shown tab, 0 to 2; it starts at 0 to match the homepage label selected in
     * initView, and only switchTab changes it.
     */
    private var currentPage = 0
    /**
     * The activity keeps these instances, which are also the ones given to the adapter, so it can
     * call upProgress, onStageChange and onPageHide on them directly.
     */
    private val homepageFragment = MainHomepageFragment()
    private val exampleFragment = MainExampleFragment()
    private val myFragment = MainMyFragment()

    override fun errorRetry() {}

    override fun getLayoutId() = R.layout.activity_main

    override fun initView() {

        //统计启动量
        var lastStartTimeText = MmkvStore.instance.getString("app_start_count")
        val date = Date()
        // The stored value is the launch time in epoch milliseconds as text, and the day
        // comparison sends the statistic at most once per calendar day: a launch at 09:00 reports
        // and stores its time, a later launch the same day reports nothing, and the first launch
        // the next day reports again.
        if (!TextUtils.isEmpty(lastStartTimeText)) {
            val lastStartTime = lastStartTimeText!!.toLong()
            val lastDate = Date(lastStartTime)
            if (!DateUtils.isSameDay(date, lastDate)) {
                //统计app启动量
                Utils.instance.appStartStats()
                MmkvStore.instance.put("app_start_count", date.time.toString())
            }
        } else {
            // With no stored time, as on a first launch, the launch counts as a new day.
            Utils.instance.appStartStats()
            MmkvStore.instance.put("app_start_count", date.time.toString())
        }

        hideHeadView()
        showBarView()
        ImmersionBar.with(this).statusBarColor(R.color.transparent)
            .statusBarDarkFont(true).init()

        mIsExitApp = true

        // All three tab containers use this activity as their listener, and onClick maps their ids
        // to page indices.
        findViewById<RelativeLayout>(R.id.rlHomepage).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlExample).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlMy).setOnClickListener(this)

        findViewById<TextView>(R.id.tvHomepage).setSelected(true)

        val pagerAdapter = FragmentListPagerAdapter(
            supportFragmentManager, listOf(
                homepageFragment,
                exampleFragment,
                myFragment
            )
        )
        //viewPager不可滑动
        findViewById<CustomViewPager>(R.id.viewPager).setCanScroll(false)
        // Three pages leave at most two neighbours for any page, so a limit of 3 keeps every
        // fragment's view alive while playback callbacks keep calling into them.
        findViewById<ViewPager>(R.id.viewPager).setOffscreenPageLimit(3)
        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        // Swiping is off, so selections arrive only from switchTab's setCurrentItem.
        findViewById<CustomViewPager>(R.id.viewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The audio page that is not shown is hidden: page 0 hides the example page, page
                // 1 hides the homepage, and page 2 hides both.
                if (position == 0 || position == 2) exampleFragment.onPageHide()
                if (position == 1 || position == 2) homepageFragment.onPageHide()

                // Opening the third tab starts a login check with no result callback.
                if (position == 2) Utils.instance.checkLogin(null)
            }

        })
    }


    override fun onClick(v: View?) {
        // The base class handles the click first, and ids not listed below are ignored here.
        super.onClick(v)
        when (v?.id) {
            R.id.rlHomepage -> switchTab(0)
            R.id.rlExample -> switchTab(1)
            R.id.rlMy -> switchTab(2)
        }
    }

    /**
     * 切换主页
     * @param clickPage
     */
    private fun switchTab(clickPage: Int) {
        // Clicking the active tab returns early, so sizes and icons are not applied again.
        if (currentPage == clickPage) return

        currentPage = clickPage
        // Passing false jumps to the page without animation, and the page listener in initView
        // then hides the other audio fragments.
        findViewById<CustomViewPager>(R.id.viewPager).setCurrentItem(currentPage, false)

        // Every branch follows one pattern: the chosen container is dp_91 tall and the others
        // dp_60, the chosen icon is a dp_46 square and the others dp_20, and only the chosen
        // label, selected icon and background are on. Adding a tab means updating all three
        // branches.
        when (currentPage) {
            0 -> {
                setViewHeight(findViewById<RelativeLayout>(R.id.rlHomepage), resources.getDimension(R.dimen.dp_91).toInt(), false)
                setViewHeight(findViewById<RelativeLayout>(R.id.rlExample), resources.getDimension(R.dimen.dp_60).toInt(), false)
                setViewHeight(findViewById<RelativeLayout>(R.id.rlMy), resources.getDimension(R.dimen.dp_60).toInt(), false)

                findViewById<TextView>(R.id.tvHomepage).setSelected(true)
                findViewById<TextView>(R.id.tvExample).setSelected(false)
                findViewById<TextView>(R.id.tvMy).setSelected(false)
                setViewHeight(findViewById<ImageView>(R.id.ivHomepage), resources.getDimension(R.dimen.dp_46).toInt(), true)
                setViewHeight(findViewById<ImageView>(R.id.ivExample), resources.getDimension(R.dimen.dp_20).toInt(), true)
                setViewHeight(findViewById<ImageView>(R.id.ivMy), resources.getDimension(R.dimen.dp_20).toInt(), true)
                findViewById<ImageView>(R.id.ivHomepage).setImageResource(R.mipmap.icon_tab_home_selected)
                findViewById<ImageView>(R.id.ivExample).setImageResource(R.mipmap.icon_tab_yysl_default)
                findViewById<ImageView>(R.id.ivMy).setImageResource(R.mipmap.icon_tab_pc_default)
                findViewById<ImageView>(R.id.ivHomepageBg).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.ivExampleBg).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.ivMyBg).setVisibility(View.GONE)
            }
            1 -> {
                setViewHeight(findViewById<RelativeLayout>(R.id.rlHomepage), resources.getDimension(R.dimen.dp_60).toInt(), false)
                setViewHeight(findViewById<RelativeLayout>(R.id.rlExample), resources.getDimension(R.dimen.dp_91).toInt(), false)
                setViewHeight(findViewById<RelativeLayout>(R.id.rlMy), resources.getDimension(R.dimen.dp_60).toInt(), false)

                findViewById<TextView>(R.id.tvHomepage).setSelected(false)
                findViewById<TextView>(R.id.tvExample).setSelected(true)
                findViewById<TextView>(R.id.tvMy).setSelected(false)
                setViewHeight(findViewById<ImageView>(R.id.ivHomepage), resources.getDimension(R.dimen.dp_20).toInt(), true)
                setViewHeight(findViewById<ImageView>(R.id.ivExample), resources.getDimension(R.dimen.dp_46).toInt(), true)
                setViewHeight(findViewById<ImageView>(R.id.ivMy), resources.getDimension(R.dimen.dp_20).toInt(), true)
                findViewById<ImageView>(R.id.ivHomepage).setImageResource(R.mipmap.icon_tab_home_default)
                findViewById<ImageView>(R.id.ivExample).setImageResource(R.mipmap.icon_tab_yysl_selected)
                findViewById<ImageView>(R.id.ivMy).setImageResource(R.mipmap.icon_tab_pc_default)
                findViewById<ImageView>(R.id.ivHomepageBg).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.ivExampleBg).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.ivMyBg).setVisibility(View.GONE)
            }
            2 -> {
                setViewHeight(findViewById<RelativeLayout>(R.id.rlHomepage), resources.getDimension(R.dimen.dp_60).toInt(), false)
                setViewHeight(findViewById<RelativeLayout>(R.id.rlExample), resources.getDimension(R.dimen.dp_60).toInt(), false)
                setViewHeight(findViewById<RelativeLayout>(R.id.rlMy), resources.getDimension(R.dimen.dp_91).toInt(), false)

                findViewById<TextView>(R.id.tvHomepage).setSelected(false)
                findViewById<TextView>(R.id.tvExample).setSelected(false)
                findViewById<TextView>(R.id.tvMy).setSelected(true)
                setViewHeight(findViewById<ImageView>(R.id.ivHomepage), resources.getDimension(R.dimen.dp_20).toInt(), true)
                setViewHeight(findViewById<ImageView>(R.id.ivExample), resources.getDimension(R.dimen.dp_20).toInt(), true)
                setViewHeight(findViewById<ImageView>(R.id.ivMy), resources.getDimension(R.dimen.dp_46).toInt(), true)
                findViewById<ImageView>(R.id.ivHomepage).setImageResource(R.mipmap.icon_tab_home_default)
                findViewById<ImageView>(R.id.ivExample).setImageResource(R.mipmap.icon_tab_yysl_default)
                findViewById<ImageView>(R.id.ivMy).setImageResource(R.mipmap.icon_tab_pc_selected)
                findViewById<ImageView>(R.id.ivHomepageBg).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.ivExampleBg).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.ivMyBg).setVisibility(View.VISIBLE)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the activity while on tab 2 repeats the login check that onPageSelected
        // runs when the tab is entered.
        if (currentPage==2) Utils.instance.checkLogin(null)
    }


    /**
     * Changes the view's current layout params and assigns them back so the view lays itself out
     * again; with isNeedWidth the width is set to the height, so a dp_46 icon becomes 46 by 46.
     */
    private fun setViewHeight(view: View, height: Int, isNeedWidth: Boolean) {
        var layoutParams = view.layoutParams
        layoutParams.height = height
        if (isNeedWidth) layoutParams.width = height
        view.layoutParams = layoutParams
    }

    override fun initData() {
        // A missing key counts as a first open. Only the consent dialog's confirm button clears
        // it, so cancelling brings the dialog back on the next launch.
        val isFirstOpen = MmkvStore.instance.getBooleanOrDefault("app_first_open", true)!!
        if (isFirstOpen) showTipDialog()
        else requestPermission()

        // Playback follows this activity's lifecycle. Callbacks go to the fragment of the current
        // pager item, and item 2 receives none.
        AudioUtils.getInstance().playBackByLife(
            this@MainActivity,
            this@MainActivity.lifecycle,
            object : AudioUtils.OnPlayBackListener {
                override fun onProgress(
                    progress: Long,
                    duration: Long,
                ) {
                    if (findViewById<ViewPager>(R.id.viewPager).currentItem == 0) {
                        homepageFragment.upProgress(
                            progress,
                            duration
                        )
                    } else if (findViewById<ViewPager>(R.id.viewPager).currentItem == 1) {
                        exampleFragment.upProgress(progress, duration)
                    }
                }

                override fun onStateChanged(stage: String) {
                    if (findViewById<ViewPager>(R.id.viewPager).currentItem == 0) {
                        homepageFragment.onStageChange(stage)
                    } else if (findViewById<ViewPager>(R.id.viewPager).currentItem == 1) {
                        exampleFragment.onStageChange(stage)
                    }
                }
            },
        )

        // The reminder applies only to a logged-in user while the flag is true, and checkLogin
        // refreshes the user before the remaining time is read.
        if (UserManager.isLogin()) {
            val isShowRemainingTip =
                MmkvStore.instance.getBoolean("show_vip_remaining_tip")
            if (isShowRemainingTip == true) {
                Utils.instance.checkLogin(object : Utils.OnResult() {
                    override fun onResult(success: Boolean, errorMessage: String?) {
                        if (success) {
                            val user = UserManager.getUser()
                            // 会员剩余时间不足12小时时提示续费
                            if (user.vip_remaining_time > 0 && user.vip_remaining_time / 60 / 60 < 12) {
                                // For example, 40000 remaining gives 40000 / 60 / 60, about 11, so
                                // the dialog shows; a remaining time of 0 is excluded by the first
                                // test.
                                showVipRemainingDialog(user.vip_end_time)
                                // The flag is cleared right after showing, so the reminder does
                                // not return on later launches while the flag stays false.
                                MmkvStore.instance.put("show_vip_remaining_tip", false)
                            }
                        }
                    }
                })

            }
        }


        // The version check runs on every initData whatever the consent dialog's state, so the
        // update dialog can open on top of it.
        checkVersion()
    }

    private fun checkVersion() {
        // rxLifeScope ties the coroutine to this activity's lifecycle.
        rxLifeScope.launch {
            val request = RxHttp.postEncryptForm(ApiPaths.getVersionPath)
            // VersionCallback parses the response, and its info is cast to VersionEntity.
            val result = request.toParser(VersionCallback())
            val response = result.await()
            val entity = response.info as VersionEntity
            // An empty download url means no update is offered.
            if (!TextUtils.isEmpty(entity.down_url)) {
                showUpdateDialog(entity)
            }
        }
    }


    private fun showUpdateDialog(entity: VersionEntity) {
        val dialog = Dialog(this@MainActivity, R.style.CustomDialogStyle)
        // The dialog cannot be cancelled, so back and outside taps do not close it.
        dialog.setCancelable(false)
        dialog.show()
        val window = dialog.window

        if (window != null) {
            window.setContentView(R.layout.dialog_update)
            val tvContent = window.findViewById<TextView>(R.id.tvContent)
            val progressBar = window.findViewById<ProgressBar>(R.id.progressBar)
            val tvProgress = window.findViewById<TextView>(R.id.tvProgress)
            val tvInstall = window.findViewById<TextView>(R.id.tvInstall)
            // 下载完成后由下载回调写入，安装按钮读取同一引用
            val uri = Ref.ObjectRef<Uri?>()
            tvContent.text = entity.update_content
            // The listener reads the Uri reference when clicked, so it sees whatever the download
            // callback has written into it.
            tvInstall.setOnClickListener(InstallClickListener(uri))

            // The download starts only from this callback, once both storage permissions have been
            // granted.
            PermissionX.init(this@MainActivity)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(
                    UpdateDownloadPermissionCallback(
                        tvProgress,
                        uri,
                        progressBar,
                        tvInstall,
                        this@MainActivity,
                        entity
                    )
                )
        }

    }

    private fun showTipDialog() {
        val dialog = Dialog(this@MainActivity, R.style.CustomDialogStyle)
        // The dialog cannot be cancelled, so the user has to pick cancel or confirm.
        dialog.setCancelable(false)
        dialog.show()
        val window = dialog.window

        if (window != null) {
            window.setContentView(R.layout.dialog_main_tip)
            val tvCancel = window.findViewById<TextView>(R.id.tvCancel)
            val tvConfirm = window.findViewById<TextView>(R.id.tvConfirm)
            val tvContent = window.findViewById<TextView>(R.id.tvContent)
            // LinkMovementMethod is needed for the ClickableSpans in the text to receive taps.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance())
            tvContent.setText(getContentText())

            tvCancel.setOnClickListener {
                dialog.dismiss()
                // Cancelling leaves app_first_open unchanged and marks privacy as not agreed on
                // the application.
                BaseApplication.getInstance().setPrivacyAgreed(false)
            }

            tvConfirm.setOnClickListener {
                // Confirming requests permissions and records consent by setting the first-open
                // flag to false.
                requestPermission()
                dialog.dismiss()

                MmkvStore.instance.put("app_first_open", false)
            }
        }
    }

    /**
     * The span offsets below are counted against the literal sentence, so any edit to its wording
     * must move all four offset pairs.
     */
    private fun getContentText(): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append("在使用本软件前请认真阅读《用户协议》、《隐私协议》。当您点击“同意”并开始使用我们软件时，视为您已经充分理解并同意隐私政策和用户协议的条款规定，可能会用到以下权限：")
        // Each span opens WebViewLoadActivity with a fixed page url and a title extra.
        val userAgreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(mContext, WebViewLoadActivity::class.java)
                intent.putExtra("intent_title_name", "")
                intent.putExtra("intent_url", "http://m.app.example/mobile/voice/xieyi.html")
                this@MainActivity.startActivity(intent)
            }
        }
        val privacyAgreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(mContext, WebViewLoadActivity::class.java)
                intent.putExtra("intent_title_name", "")
                intent.putExtra("intent_url", "http://m.app.example/mobile/voice/yinsi.html")
                this@MainActivity.startActivity(intent)
            }
        }
        // 《用户协议》位于 12..18，《隐私协议》位于 19..25
        builder.setSpan(userAgreementSpan, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(privacyAgreementSpan, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The colour spans cover the same ranges as the clickable spans so the tappable words
        // stand out. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's edges outside the
        // span.
        builder.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_14A7F3)),
            12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_14A7F3)),
            19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    private fun requestPermission() {
        // PermissionCallback ignores the result, so nothing on this path depends on whether access
        // is granted.
        PermissionX.init(this@MainActivity)
            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request(PermissionCallback)
    }

    private fun showVipRemainingDialog(vipEndTime: Long) {
        val dialog = Dialog(this@MainActivity, R.style.CustomDialogStyle)
        // Unlike the other dialogs, this one can be dismissed with back or an outside tap.
        dialog.setCancelable(true)
        dialog.show()
        val window = dialog.window

        if (window != null) {
            // The account-cancel layout is reused, and its button texts are overwritten below.
            window.setContentView(R.layout.dialog_cancel_account)
            val tvCancel = window.findViewById<TextView>(R.id.tvCancel)
            val tvConfirm = window.findViewById<TextView>(R.id.tvConfirm)
            val tvContent = window.findViewById<TextView>(R.id.tvContent)
            tvCancel.text = ""
            tvConfirm.text = ""

            // The end time is formatted with DateUtils.formatDuration before it is put into the
            // message.
            val endTime = DateUtils.formatDuration(vipEndTime, "")
            tvContent.text = "您的会员套餐将于" + endTime + "到期，为了不影响您的正常使用，建议您及时续购套餐。"

            tvCancel.setOnClickListener { dialog.dismiss() }

            // Confirming opens a web page whose url comes from AppTextUtils.buildUserQuery, then
            // closes the dialog.
            tvConfirm.setOnClickListener {
                val intent = Intent(mContext, WebViewLoadActivity::class.java).apply {
                    putExtra("intent_title_name", "")
                    putExtra("intent_url", AppTextUtils.buildUserQuery())
                }
                this@MainActivity.startActivity(intent)
                dialog.dismiss()
            }
        }
    }
}
