/*
 * Full-screen bottom popup listing string options in a three-column grid, with a title and a
 * cancel button. build() inflates and wires everything on its first call only and returns this, so
 * it must be called before the popup is shown. Choosing an item passes its index to the
 * VoiceSelectListener and closes the popup; the cancel button or a tap on the dimmed background
 * also closes it. A ProgressDialog can be shown and hidden over it through showLoading and
 * dismissLoading.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvobex.selsadex.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.ui.adapter.VoiceSetAdapter;
import app.util.CommonUtils;
import app.util.GridSpacingItemDecoration;
import app.util.NavigationBarUtils;

import java.util.List;

public class SelectPopup extends PopupWindow implements View.OnClickListener {
    public Activity activity;
    public String title;
    public View contentView;
    public List<String> items;
    public ProgressDialog loadingDialog;

    public SelectPopup(Activity activity, List<String> items, String title, VoiceSelectListener listener) {
        super(activity, null, 0);
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.listener = listener;
    }

    /**
     * This constructor sets only the activity; items, title and listener stay null until assigned
     * through the public fields.
     */
    public SelectPopup(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        this.activity = activity;
    }

    /**
     * Receives the index of the chosen item within the list passed to the constructor.
     */
    public VoiceSelectListener listener;

    public interface VoiceSelectListener {
        void onSelected(int position);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are ignored so one dismissal is not triggered twice.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tvCancel) {
            dismiss();
        }
    }

    /**
     * Lazily builds the content; because contentView is kept, later calls return the same popup
     * without inflating again.
     */
    public SelectPopup build() {
        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.popup_voice_set_layout, null, false);
            contentView.findViewById(R.id.tvCancel).setOnClickListener(this);
            final LinearLayout contentLayout = contentView.findViewById(R.id.llContent);
            RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
            TextView tv_title = contentView.findViewById(R.id.tv_title);
            tv_title.setText(title);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            final BaseQuickAdapter<String, BaseViewHolder> adapter = new VoiceSetAdapter();
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, (int) activity.getResources().getDimension(R.dimen.dp_13), false));
            recyclerView.setAdapter(adapter);
            // The adapter receives the caller's list of labels, shown in order so an item's
            // position matches its index in items.
            adapter.setList(items);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // Without a listener a tap does nothing, and the popup also stays open.
                    if (listener != null) {
                        listener.onSelected(position);
                        dismiss();
                    }
                }
            });
            // Posted so it runs after the layout is attached and has layout params; the bottom
            // margin lifts the content above the navigation bar, which this unclipped full-screen
            // popup would otherwise cover.
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                    layoutParams.bottomMargin = NavigationBarUtils.getNavigationBarHeight(activity);
                    contentLayout.setLayoutParams(layoutParams);
                }
            });
            // The root view fills the screen behind the content, so a tap outside the options
            // dismisses the popup.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setContentView(contentView);

            setContentView(contentView);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

            setFocusable(true);  //设置PopupWindow可获得焦点
            // Disabling clipping lets the popup extend past the screen bounds, including behind
            // the system bars.
            setClippingEnabled(false);
            setBackgroundDrawable(new ColorDrawable(0x66000000));  //设置PopupWindow的背景为半透明色
            setAnimationStyle(R.style.AnimBottom);   //设置PopWindows进入和退出动画
        }
        return this;
    }

    /**
     * Static accessors returning the popup's activity and listener as currently held.
     */
    static public Activity getActivity(SelectPopup selectPopup) {
        return selectPopup.activity;
    }

    static public VoiceSelectListener getListener(SelectPopup selectPopup) {
        return selectPopup.listener;
    }

    public void showLoading(String message) {

        // A single ProgressDialog is created on first use and reused, with its message replaced on
        // each call.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dismissLoading() {

        // Dismisses only a dialog that exists and is showing, so calling this before showLoading
        // does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
