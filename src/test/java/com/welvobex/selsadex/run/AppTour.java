/*
 * Walks the app under Robolectric as a user would and prints every screen it reaches. It starts an
 * AppServer and resolves the package's launch intent to build the launcher activity. It then
 * clicks that screen's jump view and builds whichever activity was started next, then clicks
 * through two bottom tabs and prints after each step. When the tour.text system property is set,
 * it also opens WordToVoiceActivity, enters that text and clicks convert. It then prints either
 * the started SaveVoiceActivity or the latest toast. show prints an activity with its showing
 * dialogs, and dump prints one view tree.
 */
package com.welvobex.selsadex.run;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvobex.selsadex.R;
import com.welvobex.selsadex.TestHost;
import com.welvobex.selsadex.ui.SaveVoiceActivity;
import com.welvobex.selsadex.ui.WordToVoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Not a *Test (surefire skips it): the start command's walk through the app, printing each screen. */
@RunWith(RobolectricTestRunner.class)
public class AppTour {
    @Test
    public void tour() throws Exception {
        // The server is started before any activity is built, so their requests have something to
        // answer them; it is stopped at the end of the tour.
        AppServer server = TestHost.startServer();
        System.out.println("Server stand-in at " + server.getBaseUrl());
        // The launch intent names the launcher activity declared for this package, so the tour
        // begins where a real launch would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        TextView jump = start.findViewById(R.id.tvJump);
        // The wait ends either when the jump view appears or when the start screen finishes by
        // itself; in the second case nothing is clicked and the next started activity is whatever
        // the start screen launched on its own.
        TestHost.waitFor(() -> jump.getVisibility() == View.VISIBLE || start.isFinishing());
        show(start);
        if (!start.isFinishing()) jump.performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next
        // activity started after the one before.
        Intent next = shadowOf(start).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(activityClass(next), next).setup().get();
        TestHost.waitFor(() -> ((ViewGroup) main.findViewById(R.id.viewPager)).getChildCount() > 0);
        TestHost.waitFor(() -> true);
        show(main);
        // As MainScreenTest checks, rlExample moves the pager to page 1 and rlMy to page 2.
        main.findViewById(R.id.rlExample).performClick();
        TestHost.waitFor(() -> true);
        show(main);
        main.findViewById(R.id.rlMy).performClick();
        TestHost.waitFor(() -> true);
        show(main);

        // RunApp sets this property from its command-line arguments, joined with spaces.
        String text = System.getProperty("tour.text");
        if (text != null) {
            WordToVoiceActivity editor = Robolectric.buildActivity(WordToVoiceActivity.class).setup().get();
            TestHost.waitFor(() -> true);
            ((EditText) editor.findViewById(R.id.etContent)).setText(text);
            editor.findViewById(R.id.tvConvert).performClick();
            // peekNextStartedActivity does not remove the intent, so it is still there for
            // getNextStartedActivity below; the wait stops at either outcome of the conversion, a
            // new screen or a toast.
            TestHost.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
            show(editor);
            Intent saved = shadowOf(editor).getNextStartedActivity();
            // The save screen is built from the captured intent so it receives whatever extras the
            // editor put in it.
            if (saved != null) show(Robolectric.buildActivity(SaveVoiceActivity.class, saved).setup().get());
            else System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        server.stop();
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Throws ClassNotFoundException if the named class is not on the classpath, and
        // ClassCastException from asSubclass if it is not an Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void show(Activity a) {
        TestHost.waitFor(() -> true);
        System.out.println("=== " + a.getClass().getSimpleName() + " ===");
        dump(a.getWindow().getDecorView(), "");
        // getShownDialogs also returns dialogs that were dismissed since, which is why each one is
        // checked for isShowing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            System.out.println("--- dialog ---");
            dump(d.getWindow().getDecorView(), "");
        }
    }

    /**
     * Prints depth first. A view that is INVISIBLE or GONE is skipped together with its whole
     * subtree. A view is printed only if it has a positive id or non-empty text. Containers that
     * are not printed add no indent, so their children appear at the container's own level. For
     * example, an unnamed FrameLayout at indent "  " holding a TextView tvJump with text Go prints
     * only the line "  TextView#tvJump "Go"".
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? "#" + idName(v) : "";
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        boolean shown = !id.isEmpty() || !text.isEmpty();
        if (shown) System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // For example, with pages 1080 px wide and scrollX 1080, only the child whose left
            // edge is 1080, page 1, is printed.
            for (int i = 0; i < g.getChildCount(); i++) {
                // a pager shows only its current page
                if (g instanceof ViewPager && g.getChildAt(i).getLeft() != g.getScrollX()) continue;
                dump(g.getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }

    private static String idName(View v) {
        try {
            // Ids that were not declared as resources make this lookup throw, and the numeric id
            // is printed instead.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return String.valueOf(v.getId());
        }
    }
}
