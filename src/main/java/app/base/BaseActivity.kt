package app.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.welvobex.selsadex.R
import app.util.ActivityStack
import app.util.AppTextUtils
import app.util.ToastUtils
import app.ui.dialog.LoadingDialog
import com.welvobex.selsadex.base.BaseApplication
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base screen for subclasses. onCreate puts a shared root layout in place, inflates the subclass
 * layout into the content frame and the header layout into the head frame, then calls initView and
 * initData. The activity is its own click listener, and onClick sends the top-left, top-right and
 * retry views to their handlers.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * javaClass gives the runtime subclass, so this holds the concrete screen's simple name and
     * not BaseActivity.
     */
    val TAG: String? = javaClass.kotlin.simpleName

    /**
     * Stays null until onCreate assigns this after the loading dialog, event bus and status bar
     * setup.
     */
    protected var mContext: BaseActivity? = null

    /**
     * When true, onBackPressed goes to exitApp's double-press check instead of the default back
     * behavior.
     */
    protected var mIsExitApp: Boolean = false

    /**
     * 记录时间-可以监听短时间内是否执行了2次点击
     */
    protected var mExitTime: Long = 0L

    /**
     * The header layout inflated into the head frame during onCreate. Only a change made before
     * that inflation takes effect, which means from onOnSetNewHeadView through setHeadView.
     */
    private var headViewResId = R.layout.layout_header_base_layout

    /**
     * Found lazily by the top-left button methods. The first of them to run also registers this
     * activity as the click listener, so the listener is attached once.
     */
    private var topLeftButton: Button? = null

    /**
     * Found lazily on the first call to setTitleBarBackgroundColor and reused after that.
     */
    private var relTitleBar: RelativeLayout? = null

    /**
     * Cache shared by every module-title setter. Whichever setter runs first does the findViewById
     * lookup.
     */
    private var moduleTextView: TextView? = null

    /**
     * Assigned in onCreate. Because it is lateinit, reading it before onCreate throws.
     */
    lateinit var loading_dialog: LoadingDialog

    /**
     * Shared by getTopRightButton and the show and hide methods for the right button. Whichever
     * runs first finds the view and registers the click listener.
     */
    private var topRightButton: Button? = null

    /**
     * On the first call, finds the button in the inflated header and registers this activity, so
     * taps reach onClickedTopRightButtton through onClick. It works only after onCreate has
     * inflated the header.
     */
    protected open fun getTopRightButton(): Button? {
        if (topRightButton == null) {
            topRightButton = findViewById(R.id.btnTopRightButton) as Button
            topRightButton!!.setOnClickListener(this)
        }
        return topRightButton
    }

    /**
     * Returns the frame that hosts the header, not the root view of the inflated header layout.
     */
    open fun getHeadView(): View? {
        return findViewById<FrameLayout>(R.id.fraLayoutHeadView)
    }


    /**
     * Inflated into the content frame during onCreate, before the header and before initView.
     */
    abstract fun getLayoutId(): Int

    /**
     * Called from onClick when the retry text in the error layer is tapped. showErrorLayout is
     * what makes that text reachable.
     */
    abstract fun errorRetry()

    /**
     * 当左上角按钮被点击时
     *
     * @param v
     */
    protected open fun onClickedTopLeftButtton(v: View?) {
        // Default top-left action. It is skipped whenever a listener was installed through
        // setOnLeftViewClick.
        this.finish()
    }

    /**
     * 点击左上角按钮
     */
    private fun onBtnTopLeftClick(v: View) {
        // A registered listener replaces finish entirely instead of running in addition to it.
        if (null != mLeftViewClickListener) {
            mLeftViewClickListener!!.onLeftViewClick()
        } else {
            onClickedTopLeftButtton(v)
        }
        // Runs after either branch, so the soft keyboard is dismissed whether the screen finished
        // or a custom listener ran.
        setSoftInputWindow()
    }

    /***
     * 顶部右侧按钮点击事件
     *
     * @param v
     */
    open fun onClickedTopRightButtton(v: View?) {

    }

    /**
     * 事件
     *
     * @param event
     */
    @Subscribe
    open fun onEmptyEvent(event: String?) {
    }

    /**
     * Lets a caller replace what the top-left button does. It is installed with
     * setOnLeftViewClick.
     */
    interface OnLeftViewClickListener {
        fun onLeftViewClick()
    }

    /**
     * When null, the top-left button falls back to onClickedTopLeftButtton.
     */
    private var mLeftViewClickListener: OnLeftViewClickListener? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the screen with ActivityStack. finish and onDestroy both report its removal,
        // and onResume reports it as started.
        ActivityStack.getInstance().onActivityCreated(this)
        // The root layout supplies the content and head frames, the status bar view, and the
        // loading, empty and error layers that the methods below look up by id.
        setContentView(R.layout.activity_base_root_layout)
        //初始化 loadingDialog
        loading_dialog = LoadingDialog(this@BaseActivity, R.style.CustomDialogStyle)
        // Registration depends on the @Subscribe method onEmptyEvent declared here, because
        // EventBus rejects a subscriber with no annotated methods. Any String posted to the
        // default bus reaches that method.
        EventBus.getDefault().register(this)
        // Applies ImmersionBar to the placeholder view bar_0_view with dark status bar icons.
        // hideBarView, showBarView and the head view methods toggle this same view.
        ImmersionBar.with(this).statusBarView(R.id.bar_0_view).statusBarDarkFont(true).init()
        mContext = this

        // The retry label in the error layer. It is wired here because onClick maps its id to
        // errorRetry.
        val tvResetTextView = findViewById(R.id.tvResetTextView) as TextView
        tvResetTextView.setOnClickListener(this)
        // attachToRoot is true, so the subclass layout becomes a child of the content frame
        // immediately.
        LayoutInflater.from(this)
                .inflate(getLayoutId(), findViewById(R.id.fraLayoutContent) as FrameLayout, true)

        // This hook runs before the header inflation below. A subclass can override it and call
        // setHeadView to swap the header; calling setHeadView after onCreate changes nothing on
        // screen.
        onOnSetNewHeadView()

        // 初始化头部
        LayoutInflater.from(this).inflate(headViewResId,
                findViewById(R.id.fraLayoutHeadView) as FrameLayout, true)

        // Both layouts are already inflated, so initView can find views from the content as well
        // as the header.
        initView()
        initData()
    }

    protected open fun onOnSetNewHeadView() {}

    abstract fun initView()

    abstract fun initData()

    override fun onBackPressed() {
        // With mIsExitApp set, the back key never closes the screen directly. exitApp decides
        // between showing a toast and exiting.
        if (mIsExitApp) {
            exitApp()
        } else {
            super.onBackPressed()
        }
    }

    override fun finish() {
        // Reports removal to ActivityStack as soon as finish is requested, before onDestroy
        // reports it again.
        ActivityStack.getInstance().onActivityDestroyed(this)
        super.finish()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Also reported here to cover destruction that does not pass through finish.
        ActivityStack.getInstance().onActivityDestroyed(this)
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }

    public override fun onPause() {
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        // Reported on every resume, not only the first time the screen shows.
        ActivityStack.getInstance().onActivityStarted(this)
    }

    /**
     * 双击退出
     */
    open fun exitApp() {
        // Worked example: mExitTime is 0 and a press comes at t=10000, so the gap is over 2000 and
        // the toast shows. A second press at 11500 is 1500 ms later, so the app exits; a press at
        // 12500 would show the toast again. A gap of exactly 2000 counts as the second press.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            ToastUtils.show("再按一次退出!")
        } else {
            BaseApplication.getInstance().exitApp(false)
        }
        // Updated after both branches, so each press starts a new window measured from itself.
        mExitTime = System.currentTimeMillis()
    }

    /**
     * 隐藏键盘
     */
    private fun setSoftInputWindow() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v = window.decorView
        // The decor view's window token is used, so no particular focused view is needed.
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /******************************************************* 顶部标题 */

    /**
     * 替换头部布局
     */
    protected open fun setHeadView(layoutResID: Int) {
        // Only stores the id. It takes effect only if called before the header inflation in
        // onCreate.
        headViewResId = layoutResID
    }

    /***
     * 显示顶部中间模块名称图标
     *
     * @param resId -图标的res信息
     */
    open fun setModuleTitleImg(resId: Int) {
        if (moduleTextView == null) {
            // A custom header set with setHeadView needs a view with this id, or the cast throws.
            moduleTextView = findViewById(R.id.tvModuleTitleTextView) as TextView
        }
        if (moduleTextView != null) {
            moduleTextView!!.visibility = View.VISIBLE
            // Clears the text so that only the start drawable shows.
            moduleTextView!!.text = ""
            moduleTextView!!.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
        }
    }

    /**
     * 设置模块标题字体大小
     *
     * @param textSize
     */
    open fun setModuleTitleSize(textSize: Float) {
        if (moduleTextView == null) {
            moduleTextView = findViewById(R.id.tvModuleTitleTextView) as TextView
        }
        if (moduleTextView != null) {
            moduleTextView!!.visibility = View.VISIBLE
            // The TextView textSize setter interprets the value in sp.
            moduleTextView!!.textSize = textSize
        }
    }

    /***
     * 设置模块名称
     *
     * @param s
     */
    open fun setModuleTitle(s: String?) {
        if (moduleTextView == null) {
            moduleTextView = findViewById(R.id.tvModuleTitleTextView) as TextView
        }
        if (moduleTextView != null) {
            moduleTextView!!.visibility = View.VISIBLE
            moduleTextView!!.text = s
        }
    }

    /**
     * 设置模块标题
     *
     * @param resourceId
     */
    open fun setModuleTitle(resourceId: Int) {
        if (moduleTextView == null) {
            moduleTextView = findViewById(R.id.tvModuleTitleTextView) as TextView
        }
        if (moduleTextView != null) {
            // Unlike the String overload, this does not touch visibility, so a hidden title stays
            // hidden.
            moduleTextView!!.setText(resourceId)
        }
    }

    open fun setModuleTitleColor(color: Int) {
        if (moduleTextView == null) {
            moduleTextView = findViewById(R.id.tvModuleTitleTextView) as TextView
        }
        if (moduleTextView != null) {
            // color is a color resource id resolved through resources.
            // showTopRightButtonTextAndColor, by contrast, takes a ready color int.
            moduleTextView!!.setTextColor(resources.getColor(color))
        }
    }

    /**
     * 隐藏模块标题
     */
    open fun hiddenModuleTitle() {
        if (moduleTextView == null) {
            moduleTextView = findViewById(R.id.tvModuleTitleTextView) as TextView
        }
        if (moduleTextView != null) {
            moduleTextView!!.visibility = View.GONE
        }
    }

    open fun setModuleTitleAndImg(s: String?, resId: Int) {
        if (moduleTextView == null) {
            moduleTextView = findViewById(R.id.tvModuleTitleTextView) as TextView
        }
        if (moduleTextView != null) {
            moduleTextView!!.visibility = View.VISIBLE
            moduleTextView!!.text = s
            moduleTextView!!.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
        }
    }

    /**
     * 设置模块标题栏
     *
     * @param s
     * @param textSize
     */
    open fun setModuleTitleAndSize(s: String?, textSize: Float) {
        if (moduleTextView == null) {
            moduleTextView = findViewById(R.id.tvModuleTitleTextView) as TextView
        }
        if (moduleTextView != null) {
            moduleTextView!!.visibility = View.VISIBLE
            moduleTextView!!.textSize = textSize
            moduleTextView!!.text = s
        }
    }

    /**
     * 改变标题栏背景色
     *
     * @param color
     */
    open fun setTitleBarBackgroundColor(color: Int) {
        if (relTitleBar == null) {
            relTitleBar = findViewById(R.id.relTitleBar) as RelativeLayout
        }
        if (relTitleBar != null) {
            // Like setModuleTitleColor, this expects a color resource id.
            relTitleBar!!.setBackgroundColor(resources.getColor(color))
        }
    }

    open fun setBarBackgroundColor(i: Int) {
        val v = findViewById<View>(R.id.bar_0_view)
        // Only this bar method checks for null. hideBarView and showBarView use the view directly.
        if (v != null) {
            v.setBackgroundColor(resources.getColor(i))
        }
    }

    open fun hideBarView() {
        val v = findViewById<View>(R.id.bar_0_view)
        v.visibility = View.GONE
    }

    open fun showBarView() {
        val v = findViewById<View>(R.id.bar_0_view)
        v.visibility = View.VISIBLE
    }

    open fun hideHeadView() {
        // Hides the header frame and the status bar placeholder together. showHeadView restores
        // both.
        val h = findViewById(R.id.fraLayoutHeadView) as FrameLayout
        h.visibility = View.GONE
        val v = findViewById<View>(R.id.bar_0_view)
        v.visibility = View.GONE
    }

    open fun showHeadView() {
        val h = findViewById(R.id.fraLayoutHeadView) as FrameLayout
        h.visibility = View.VISIBLE
        val v = findViewById<View>(R.id.bar_0_view)
        v.visibility = View.VISIBLE
    }

    /**
     * 进度条
     *
     * @param text
     */
    open fun showProgress(text: String?) {
        val rl = findViewById(R.id.rlLoadBarLayout) as RelativeLayout
        rl.visibility = View.VISIBLE
        // When AppTextUtils.isNotBlank rejects the text, the fixed default label is used.
        // showProgress() reaches this path by passing "".
        if (AppTextUtils.isNotBlank(text)) {
            val tvLoadingNotice = findViewById(R.id.tvLoadingNotice) as TextView
            tvLoadingNotice.text = text
        } else {
            val tvLoadingNotice = findViewById(R.id.tvLoadingNotice) as TextView
            tvLoadingNotice.text = "取回中"
        }
    }

    open fun hideProgress() {
        val rl = findViewById(R.id.rlLoadBarLayout) as RelativeLayout
        rl.visibility = View.GONE
    }

    /**
     * Changes the label only. Visibility of the loading layer stays as it is.
     */
    open fun setProgressText(msg: String) {
        val tvLoadingNotice = findViewById(R.id.tvLoadingNotice) as TextView
        tvLoadingNotice.text = msg
    }

    open fun showProgress() {
        showProgress("")
    }


    open fun showNoDataLayout(text: String?) {
        showNoDataLayout(0, text)
    }

    open fun showNoDataLayout(res:Int) {
        showNoDataLayout(res, "")
    }

    /**
     * 显示没有数据图层
     *
     * @param res
     * @param text
     */
    open fun showNoDataLayout(res: Int, text: String?) {
        val rl = findViewById(R.id.rlNothingLayout) as RelativeLayout
        rl.visibility = View.VISIBLE
        // Passing 0 keeps whatever image the layer already shows, so the overloads that pass 0
        // leave the image unchanged.
        if (res != 0) {
            val imgNothingShow = findViewById(R.id.imgNothingShow) as ImageView
            imgNothingShow.setImageDrawable(ContextCompat.getDrawable(this, res))
        }
        // Blank text keeps the previous notice, including text set by an earlier call.
        if (AppTextUtils.isNotBlank(text)) {
            val tvLoadingNotice = findViewById(R.id.tvNothingShowNotice) as TextView
            tvLoadingNotice.text = text
        }
    }

    open fun showNoDataLayout() {
        showNoDataLayout(0, "")
    }

    open fun hideNoDataLayout() {
        val rlNothingLayout = findViewById(R.id.rlNothingLayout) as RelativeLayout
        rlNothingLayout.visibility = View.GONE
    }

    open fun showErrorLayout() {
        val rlResetLayout = findViewById(R.id.rlResetLayout) as RelativeLayout
        // Showing this layer exposes the retry label wired in onCreate, which leads to errorRetry.
        rlResetLayout.visibility = View.VISIBLE
    }

    open fun hideErrorLayout() {
        val rlResetLayout = findViewById(R.id.rlResetLayout) as RelativeLayout
        rlResetLayout.visibility = View.GONE
    }

    open fun showTopLeftButton(s: String?, imgId: Int) {
        if (topLeftButton == null) {
            topLeftButton = findViewById(R.id.btnTopLeftButton) as Button
            topLeftButton!!.setOnClickListener(this)
        }
        if (topLeftButton != null) {
            topLeftButton!!.visibility = View.VISIBLE
            // Blank input becomes "", and an imgId of 0 removes the start drawable.
            topLeftButton!!.text = if (AppTextUtils.isBlank(s)) "" else s
            topLeftButton!!.setCompoundDrawablesWithIntrinsicBounds(imgId, 0, 0, 0)
        }
    }


    open fun hiddenTopLeftButton() {
        if (topLeftButton == null) {
            topLeftButton = findViewById(R.id.btnTopLeftButton) as Button
            topLeftButton!!.setOnClickListener(this)
        }
        if (topLeftButton != null) {
            topLeftButton!!.visibility = View.GONE
        }
    }


    open fun showTopLeftButton() {
        // Shows the back icon with no text.
        showTopLeftButton("", R.mipmap.icon_back)
    }

    /** 标题栏: header with the back button */
    open fun initTitleBar() {
        // Makes the header and status bar placeholder visible, then shows the default back button.
        showHeadView()
        showTopLeftButton()
    }


    open fun showTopLeftText(str: String?) {
        // Passes 0 as the image, so any earlier icon is removed and only the text remains.
        showTopLeftButton(str, 0)
    }

    /** 带图片的按钮 */
    open fun showTopLeftButton(str: String?) {
        // Text next to the same back icon that showTopLeftButton() uses.
        showTopLeftButton(str, R.mipmap.icon_back)

    }

    /**
     * 显示顶部右上角
     *
     * @param color
     * @param text
     */
    open fun showTopRightButtonTextAndColor(text: String?, color: Int) {
        if (topRightButton == null) {
            topRightButton = findViewById(R.id.btnTopRightButton) as Button
            topRightButton!!.setOnClickListener(this)
        }
        if (topRightButton != null) {
            topRightButton!!.visibility = View.VISIBLE
            // color goes straight to setTextColor, so it must be a color int, not a resource id.
            topRightButton!!.setTextColor(color)
            topRightButton!!.text = if (AppTextUtils.isBlank(text)) "" else text
        }
    }

    open fun showTopRightButtonTextAndSize(text: String?, size: Float) {
        if (topRightButton == null) {
            topRightButton = findViewById(R.id.btnTopRightButton) as Button
            topRightButton!!.setOnClickListener(this)
        }
        if (topRightButton != null) {
            topRightButton!!.visibility = View.VISIBLE
            // Interpreted in sp, as with the module title.
            topRightButton!!.textSize = size
            topRightButton!!.text = if (AppTextUtils.isBlank(text)) "" else text
        }
    }

    open fun showTopRightButtonTextAndImg(text: String?, imgId: Int) {
        if (topRightButton == null) {
            topRightButton = findViewById(R.id.btnTopRightButton) as Button
            topRightButton!!.setOnClickListener(this)
        }
        if (topRightButton != null) {
            topRightButton!!.visibility = View.VISIBLE
            // Places the drawable at the start. An imgId of 0 clears any earlier drawable.
            topRightButton!!.setCompoundDrawablesWithIntrinsicBounds(imgId, 0, 0, 0)
            topRightButton!!.text = if (AppTextUtils.isBlank(text)) "" else text
        }
    }

    /***
     * 隐藏右上角按钮
     */
    open fun hiddenTopRightButton() {
        if (topRightButton == null) {
            topRightButton = findViewById(R.id.btnTopRightButton) as Button
            topRightButton!!.setOnClickListener(this)
        }
        if (topRightButton != null) {
            // Uses INVISIBLE, unlike the left button's GONE, so the button still takes up its
            // space in the layout.
            topRightButton!!.visibility = View.INVISIBLE
        }
    }

    /***
     * 显示图片按钮
     *
     * @param imgId
     */
    open fun showTopRightButtonImg(imgId: Int) {
        // Empty text produces an image-only button.
        showTopRightButtonTextAndImg("", imgId)
    }

    /***
     * 显示文本按钮
     *
     * @param text
     */
    open fun showTopRightButtonText(text: String?) {
        // An image id of 0 produces a text-only button and removes any earlier icon.
        showTopRightButtonTextAndImg(text, 0)
    }


    override fun onClick(v: View?) {
        // A null view matches no branch, so v!! below runs only with a non-null view. Other ids
        // are ignored, so a subclass that overrides onClick for its own views should call super to
        // keep these routes.
        when (v?.id) {
            R.id.btnTopLeftButton -> onBtnTopLeftClick(v!!)
            R.id.btnTopRightButton -> onClickedTopRightButtton(v)
            R.id.tvResetTextView -> errorRetry()
        }
    }

    /**
     * 设置返回事件
     *
     * @param clickListener
     */
    open fun setOnLeftViewClick(clickListener: OnLeftViewClickListener) {
        // Replaces any earlier listener. The parameter is non-null, so this method cannot restore
        // the default finish behavior.
        this.mLeftViewClickListener = clickListener
    }

}
