package com.welvobex.selsadex.screens;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.welvobex.selsadex.R;
import com.welvobex.selsadex.TestHost;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.base.BaseActivity;
import app.ui.pager.CategoryPagerAdapter;
import app.util.MmkvStore;
import stubserver.AppServer;

import static com.welvobex.selsadex.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Small helpers of the screen tests. */
final class Screens {
    private Screens() {
    }

    /** The server stand-in with a test data file of this package (src/test/resources/screens/). */
    static AppServer server(String name) throws Exception {
        return TestHost.startServer(new File("src/test/resources/screens/" + name));
    }

    /** Runs the main looper with the clock moving on (layout frames, player progress, timers). */
    static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends BaseActivity> T open(Class<T> type) {
        MmkvStore.instance.put("app_first_open", false);
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The tab titles of a tab strip once it has tabs. */
    static List<String> tabs(View root) {
        SlidingTabLayout tabs = root.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleView(i).getText().toString());
        return titles;
    }

    /** The list of the page shown by a category pager (vpTab). */
    static RecyclerView page(View root) {
        ViewPager vp = root.findViewById(R.id.vpTab);
        waitFor(() -> vp.getAdapter() != null);
        Fragment f = ((CategoryPagerAdapter<?>) vp.getAdapter()).pageHolders.get(vp.getCurrentItem()).fragment;
        return f.getView().findViewById(R.id.rvList);
    }

    /** A laid-out row of a list. */
    static View row(RecyclerView rv, int i) {
        long end = System.currentTimeMillis() + 20000;
        while (rv.findViewHolderForAdapterPosition(i) == null) {
            pass(20);
            if (System.currentTimeMillis() > end) throw new AssertionError("no row " + i);
        }
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type);
    }
}
