/*
 * Dialog that satisfies LoadingController by showing and dismissing itself, with its content view
 * and message text view created in onCreate.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.welvobex.selsadex.R;

public class LoadingDialog extends Dialog implements LoadingController {

    public TextView messageView;

    public LoadingDialog(Context context) {
        // Theme 0 lets Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setMessage(String message) {
        // messageView is only set in onCreate, which runs on the first show, so this must be
        // called after the dialog has been shown.
        messageView.setText(message);
    }

    @Override
    public void showLoading() {
        this.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_layout);
        messageView = findViewById(R.id.tvMessage);
    }

    @Override
    public void dismissLoading() {
        this.dismiss();
    }
}
