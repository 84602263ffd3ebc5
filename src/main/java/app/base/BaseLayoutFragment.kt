/*
 * Base fragment that inflates a shared base layout holding a content frame plus loading, empty and
 * retry overlays, then inflates the subclass layout into that frame. onCreateView registers with
 * EventBus and keeps the root view across view recreations. onViewCreated fills the frame and
 * passes it to initContentView. Views are looked up by id through a cache that onDestroyView
 * clears. onResume/onPause and onHiddenChanged are mapped onto the onShow/onHide hooks.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.ui.dialog.LoadingDialog
import app.util.AppTextUtils
import com.welvobex.selsadex.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseLayoutFragment : Fragment(), View.OnClickListener {
    /**
     * Assigned anew in each onCreateView; as lateinit it throws if read before the first
     * onCreateView.
     */
    lateinit var loading_dialog: LoadingDialog

    /**
     * 宿主activity
     */
    var hostActivity: FragmentActivity? = null
    var rootView: View? = null
    /**
     * Maps view ids to found views; a null entry is looked up again on the next request instead of
     * being trusted.
     */
    private var viewCache: HashMap<Int, View?>? = null

    abstract fun initContentView(contentView: FrameLayout?, savedInstanceState: Bundle?)

    abstract fun onRetry()

    abstract val contentLayoutId: Int

    /**
     * 订阅事件 @Subscribe接收到通知后的操作
     * 子类重写此方法实现接收事件后的操做
     *
     * @param event
     */
    @Subscribe
    open fun onEmptyEvent(event: String?) {}
    override fun onClick(v: View?) {
        when (v?.id) {
            // The retry text view is the only id handled; clicks on any other view are ignored.
            R.id.tvResetTextView -> onRetry()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onCreateView runs again each time the view is recreated, while the registration lasts
        // until onDestroy, so registering twice is guarded against.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        hostActivity = activity
        loading_dialog = LoadingDialog(hostActivity, R.style.CustomDialogStyle)
        // rootView is not cleared in onDestroyView, so a recreated view reuses the same inflated
        // tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_base_layout, container, false)
        } else {
            // 复用已有的根布局时先从旧的父布局中移除 (if the old parent has not already removed it)
            (rootView!!.parent as? ViewGroup)?.removeView(rootView)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onShow()
        } else {
            onHide()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onPause() {
        // isVisible is true only when the fragment is added, not hidden and its view is shown,
        // which matches the condition under which onResume called onShow.
        if (this.isVisible) {
            onHide()
        }
        super.onPause()
    }

    open fun onHide() {}
    override fun onResume() {
        super.onResume()
        if (isAdded && !isHidden) {
            onShow()
        }
    }

    open fun onShow() {}
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subclass layout is attached inside the content frame of the base layout, so its
        // views must be added before initContentView runs; a reused root already holds them.
        val contentFrame = findCachedView(R.id.fraLayoutContent) as FrameLayout
        // A reused root already holds the subclass layout, so inflating again would add a second
        // copy to the frame.
        if (contentFrame.childCount == 0) LayoutInflater.from(activity).inflate(contentLayoutId, contentFrame, true)
        (findCachedView(R.id.tvResetTextView) as TextView).setOnClickListener(this)
        initContentView(findCachedView(R.id.fraLayoutContent) as FrameLayout?, savedInstanceState)
    }

    /**
     * 显示加载布局
     */
    open fun showLoading(notice: String?) {
        (findCachedView(R.id.rlLoadBarLayout) as RelativeLayout).visibility = View.VISIBLE
        // A null or blank notice falls back to the default loading text.
        if (AppTextUtils.isNotBlank(notice)) {
            (findCachedView(R.id.tvLoadingNotice) as TextView).text = notice
        } else {
            (findCachedView(R.id.tvLoadingNotice) as TextView).text = "取回中"
        }
    }
    open val nothingLayout: View?
        get() = findCachedView(R.id.rlNothingLayout) as RelativeLayout?

    open fun showResetLayout() {
        val resetView = findCachedView(R.id.rlResetLayout) as RelativeLayout?
        resetView!!.visibility = View.VISIBLE
    }

    open fun hideResetLayout() {
        val resetView = findCachedView(R.id.rlResetLayout) as RelativeLayout?
        resetView!!.visibility = View.GONE
    }

    /**
     * Example: the first call for an id runs view.findViewById and stores the result, and later
     * calls return the stored view; before the view exists the method returns null without caching
     * anything.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            val fragmentView = view
            if (fragmentView == null) return null
            v = fragmentView.findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    open fun clearViewCache() {
        if (viewCache != null)
            viewCache!!.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is emptied so lookups after the next onCreateView query the view tree that is
        // current then.
        clearViewCache()
    }

    open fun showNothingDefault() {
        // Passing 0 and an empty notice only makes the layout visible, leaving the image and text
        // as they were.
        showNothing(0, "")
    }

    open fun showNothingMessage(notice: String?) {
        showNothing(0, notice)
    }

    open fun showNothing(imageResId: Int, notice: String?) {
        val layout = findCachedView(R.id.rlNothingLayout) as RelativeLayout
        layout.visibility = View.VISIBLE
        // 0 means keep the current image; a non-zero id needs the fragment attached, because
        // activity!! throws otherwise.
        if (imageResId != 0) {
            val imgNothingShow = findCachedView(R.id.imgNothingShow) as ImageView?
            imgNothingShow!!.setImageDrawable(ContextCompat.getDrawable(activity!!, imageResId))
        }
        // A blank notice keeps the previous text, so showNothingIcon changes only the image.
        if (AppTextUtils.isNotBlank(notice)) {
            val nothingNotice = findCachedView(R.id.tvNothingShowNotice) as TextView
            nothingNotice.text = notice
        }
    }

    open fun showNothingIcon(imageResId: Int) {
        showNothing(imageResId, "")
    }

    open fun hideNothingLayout() {
        val layout = findCachedView(R.id.rlNothingLayout) as RelativeLayout
        layout.visibility = View.GONE
    }

    open fun showLoadingDefault() {
        showLoading("")
    }

    open fun hideLoading() {
        val loadingLayout = findCachedView(R.id.rlLoadBarLayout) as RelativeLayout
        loadingLayout.visibility = View.GONE
    }
}
