/*
 * Watches an Activity's decor view on every layout pass and reports soft-keyboard show and hide
 * events by tracking how the window's visible height changes. The constructor registers a global
 * layout listener that keeps the previous height in lastVisibleHeight. attach pairs a new observer
 * with a listener and does not keep the observer; the registered layout callback holds it.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardObserver {

    public interface KeyboardListener {
        void onKeyboardHidden(int keyboardHeight);

        void onKeyboardShown(int keyboardHeight);
    }

    public KeyboardListener listener;
    public View decorView;
    public int lastVisibleHeight = 0;

    public KeyboardObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 判断窗口可见区域大小
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();
                // The first layout only records a baseline, so no event fires for it.
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }

                // 可见区域没有变化
                if (lastVisibleHeight == visibleHeight) {
                    return;
                }

                // 判断软键盘状态
                if ((lastVisibleHeight - visibleHeight) > 200) {
                    // 软键盘显示了,visibleHeight变小
                    if (listener != null) {
                        listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                } else if ((visibleHeight - lastVisibleHeight) > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                }
            }
        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static void attach(Activity activity, KeyboardListener listener) {
        new KeyboardObserver(activity)
                .setListener(listener);
    }
}
