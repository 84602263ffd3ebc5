/*
 * Robolectric tests that exercise the app's shared UI pieces one at a time: a selection popup and
 * a loading dialog, the lyric parser, the banner adapter's repetition and spacing, a
 * rounded-corner Glide transformation, keyboard and navigation-bar helpers, the activity stack,
 * device info, and the base activity and base fragment with their loading, nothing and error
 * layers. Most tests use a plain AppCompatActivity from activity() as the host context. The
 * base-class tests instead build small subclasses declared here and read the three layers through
 * the shared layers() helper. Both ActivityStack tests share the singleton stack, so each one
 * begins with finishAll() to drop whatever earlier tests registered.
 */
package com.welvobex.selsadex.screens;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.welvobex.selsadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

import app.banner.adapter.BannerAdapter;
import app.base.BaseActivity;
import app.base.BaseLayoutFragment;
import app.ui.dialog.LoadingDialog;
import app.ui.dialog.SelectPopup;
import app.ui.dialog.lyric.LyricLine;
import app.ui.dialog.lyric.LyricParser;
import app.util.ActivityStack;
import app.util.DeviceInfo;
import app.util.KeyboardObserver;
import app.util.NavigationBarUtils;
import app.util.RoundedBitmapTransformation;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.welvobex.selsadex.screens.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UiPartsTest {

    /**
     * setup() drives the activity through create, start and resume, so its window and decor view
     * exist for popups, dialogs and added views.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void selectPopupShowsItemsAndReportsTheChosenOneLoadingDialogShowsItsMessage() {
        Activity a = activity();
        // A one-element array lets the lambda write the reported position; -1 means no choice has
        // been reported yet.
        int[] chosen = {-1};
        SelectPopup popup = new SelectPopup(a, Arrays.asList("0.5秒", "1秒", "2秒"), "插入停顿", p -> chosen[0] = p).build();
        popup.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View content = popup.getContentView();
        assertEquals("插入停顿", text(content, R.id.tv_title));
        RecyclerView rv = content.findViewById(R.id.recyclerView);
        // Screens.row idles the main looper until the popup's list has laid out row 1, and fails
        // after 20 seconds.
        View second = Screens.row(rv, 1);
        assertEquals("1秒", text(second, R.id.tvItem));
        // The click must report position 1 and also close the popup, which is why the popup is
        // shown again before the cancel button is tested.
        second.performClick();
        assertEquals(1, chosen[0]);
        assertFalse(popup.isShowing());
        popup.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        content.findViewById(R.id.tvCancel).performClick();
        assertFalse(popup.isShowing());

        LoadingDialog loading = new LoadingDialog(a, R.style.CustomDialogStyle);
        loading.showLoading();
        // The message is set after showLoading, while the dialog is showing, and is read back from
        // the dialog's tvMessage view.
        loading.setMessage("保存中50%");
        assertEquals("保存中50%", ((TextView) loading.findViewById(R.id.tvMessage)).getText().toString());
        loading.dismissLoading();
        assertFalse(loading.isShowing());
    }

    @Test
    public void lyricParserSortsEveryTimeTagAndFormatsTimes() {
        // The input holds a metadata tag, a line with two time tags out of order, an empty line
        // and a time tag with no text. The expected result has one entry per timed text, sorted by
        // time, so "二" appears at both 1000 and 2500. The [ti:] line and the text-less 00:03.00
        // tag produce no entry.
        String lrc = "[ti:标题]\n[00:02.50][00:01.00]二\n\n[00:00.10]一\n[00:03.00]\n";
        List<String> lines = new ArrayList<>();
        for (LyricLine l : LyricParser.parseStream(new ByteArrayInputStream(lrc.getBytes(StandardCharsets.UTF_8)))) {
            // Times are in milliseconds: [00:01.00] becomes 1000 and [00:00.10] becomes 100.
            lines.add(l.getTime() + " " + l.getText());
        }
        assertEquals(Arrays.asList("100 一", "1000 二", "2500 二"), lines);
        // A file that does not exist gives null rather than an empty list.
        assertNull(LyricParser.parseFile(new File("no-such.lrc")));
        // Times are shown in whole seconds as minutes:seconds. 137190 ms is 137 s, giving 02:17.
        // 3723000 ms is 3723 s, giving 62:03, so minutes do not roll over into hours.
        assertEquals("02:17", LyricParser.formatTime(137190));
        assertEquals("62:03", LyricParser.formatTime(3723000));
    }

    @Test
    public void bannerAdapterRepeatsItsDataAndSpacesTheOuterPages() {
        Activity a = activity();
        RecyclerView parent = new RecyclerView(a);
        parent.setLayoutManager(new LinearLayoutManager(a, LinearLayoutManager.HORIZONTAL, false));
        // The parent is laid out 1000 px wide, and the page width the holder gets below is derived
        // from that width.
        parent.layout(0, 0, 1000, 100);
        // A minimal holder creator: updateUI puts the bound data item into the view's tag, so the
        // test can read which item a position maps to.
        CBViewHolderCreator creator = new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new Holder<String>(itemView) {
                    @Override
                    public void updateUI(String data) {
                        itemView.setTag(data);
                    }
                };
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_voice_set_item;
            }
        };
        BannerAdapter<String> adapter = new BannerAdapter<>(creator, Arrays.asList("a", "b"), true);
        // With infinite mode on, two items give 6 positions, three copies of the data. Position 3
        // therefore maps to index 3 mod 2 = 1, which is "b".
        assertEquals(6, adapter.getItemCount());
        int[] clicked = {-1};
        adapter.setOnItemClickListener(p -> clicked[0] = p);
        // Edge spacing 5 and item spacing 10 apply to the holder created below. The finally block
        // sets both back to 0 even when an assertion fails.
        adapter.spacingHelper.setEdgeSpacing(5);
        adapter.spacingHelper.setItemSpacing(10);
        try {
            Holder holder = adapter.onCreateViewHolder(parent, 0); // default density 1: dp = px
            // The page width is the parent width minus edge spacing plus item spacing on each
            // side: 1000 - 2 * (5 + 10) = 970.
            assertEquals(1000 - 2 * (5 + 10), holder.itemView.getLayoutParams().width);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            adapter.onBindViewHolder(holder, 3);
            assertEquals("b", holder.itemView.getTag());
            // At the middle position 3 the view has a left padding of 5 and no margins.
            assertEquals("5 0 0", holder.itemView.getPaddingLeft() + " " + lp.leftMargin + " " + lp.rightMargin);
            holder.itemView.performClick();
            // The click reports the data index 1, not the adapter position 3.
            assertEquals(1, clicked[0]);
            adapter.onBindViewHolder(holder, 0);
            // Position 0, the first of the six, gets a left margin of 15 (edge 5 plus item 10) and
            // no right margin. Position 5, the last, gets the mirror image.
            assertEquals("15 0", lp.leftMargin + " " + lp.rightMargin);
            adapter.onBindViewHolder(holder, 5);
            assertEquals("0 15", lp.leftMargin + " " + lp.rightMargin);
        } finally {
            adapter.spacingHelper.setEdgeSpacing(0);
            adapter.spacingHelper.setItemSpacing(0);
        }
        // With infinite mode off, the count drops back to the two data items.
        adapter.setInfinite(false);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedTransformationCropsTheCentreAndRoundsTheChosenCorners() throws Exception {
        Activity a = activity();
        // The source is 100x80 and blue, with a red band across rows 15 to 64, which are its
        // middle 50 rows.
        Bitmap source = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        Canvas c = new Canvas(source);
        c.clipRect(0, 15, 100, 65);
        c.drawColor(Color.RED);
        RoundedBitmapTransformation round = new RoundedBitmapTransformation(a, 2);
        // The last three corners are rounded; the first, which the test shows to be top left,
        // stays square.
        round.setRoundedCorners(false, true, true, true);
        // The 20x10 target has a 2:1 aspect, so the output is 100x50. That is the source's full
        // width with its middle 50 rows, which is exactly the red band.
        Bitmap out = round.transform(a, BitmapResource.obtain(source, round.pool), 20, 10).get();
        assertEquals(100, out.getWidth());
        assertEquals(50, out.getHeight());
        // The radius field equals the value given to the constructor.
        assertEquals(2f, round.radius, 0.001f);
        assertEquals(Color.RED, out.getPixel(50, 0)); // the centre band of the source
        assertEquals(Color.RED, out.getPixel(0, 0)); // top left kept square
        // Zero alpha means the top-right, bottom-left and bottom-right corner pixels were cut away
        // by the rounding.
        assertEquals(0, Color.alpha(out.getPixel(99, 0)));
        assertEquals(0, Color.alpha(out.getPixel(0, 49)));
        assertEquals(0, Color.alpha(out.getPixel(99, 49)));
        Bitmap again = round.transform(a, BitmapResource.obtain(source, round.pool), 20, 10).get();
        // A pixel on the right edge, clear of the corners, stays red in a second run with the same
        // settings.
        assertEquals(Color.RED, again.getPixel(99, 12)); // same corners as the first image
        Bitmap tall = Bitmap.createBitmap(40, 100, Bitmap.Config.ARGB_8888);
        // A 40x100 source for a square target becomes 40x40, cropped at the source's width.
        Bitmap square = round.transform(a, BitmapResource.obtain(tall, round.pool), 10, 10).get();
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
        // One digest is fed by radius 2 and the other by radius 5. Different digests show that the
        // radius goes into the disk cache key, so Glide keeps separate cached results per radius.
        MessageDigest key = MessageDigest.getInstance("SHA-256"), other = MessageDigest.getInstance("SHA-256");
        round.updateDiskCacheKey(key);
        new RoundedBitmapTransformation(a, 5).updateDiskCacheKey(other);
        assertFalse(Arrays.equals(key.digest(), other.digest())); // the radius is in the cache key
    }

    @Test
    public void keyboardObserverReportsShownAndHiddenKeyboards() {
        Activity a = activity();
        List<String> events = new ArrayList<>();
        KeyboardObserver.attach(a, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                events.add("hidden " + height);
            }

            @Override
            public void onKeyboardShown(int height) {
                events.add("shown " + height);
            }
        });
        // Lowering the shadow display's height shrinks the visible frame the observer measures.
        // Each step then dispatches a global layout so the observer checks again.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int full = a.getResources().getDisplayMetrics().heightPixels;
        // The heights 0, 300, 400, 0, 150 give only two events. The first nonzero height is
        // reported as shown; the change from 300 to 400 is not reported; the return to 0 reports
        // hidden with 300, not 400; and the final 150 produces no event.
        for (int keyboard : new int[]{0, 300, 400, 0, 150}) { // the visible frame is the display's
            display.setHeight(full - keyboard);
            a.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertEquals(Arrays.asList("shown 300", "hidden 300"), events);
    }

    @Test
    public void navigationBarHeightFollowsTheBrandSettingAndTheBarView() {
        // Each brand maps to its settings key. The last row's empty brand gets the same key as
        // HUAWEI, and the brand is used as the assertion message.
        String[][] brands = {{"Xiaomi", "force_fsg_nav_bar"}, {"vivo", "navigation_gesture_on"},
                {"HUAWEI", "navigationbar_is_min"}, {"", "navigationbar_is_min"}};
        for (String[] b : brands) {
            ShadowBuild.setBrand(b[0]);
            assertEquals(b[0], b[1], NavigationBarUtils.getNavigationBarSettingKey());
        }
        Activity a = activity();
        View bar = new View(a);
        bar.setId(android.R.id.navigationBarBackground);
        // As the assertions below show, getNavigationBarHeight reports the resource height only
        // while a view with the platform's navigationBarBackground id is visible and the minimize
        // setting is off.
        a.addContentView(bar, new ViewGroup.LayoutParams(10, 10));
        int height = NavigationBarUtils.getNavigationBarHeightFromResources(a);
        assertTrue(height > 0);
        assertEquals(height, NavigationBarUtils.getNavigationBarHeight(a));
        bar.setVisibility(INVISIBLE);
        assertEquals(0, NavigationBarUtils.getNavigationBarHeight(a));
        bar.setVisibility(VISIBLE);
        // The loop left the brand set to "", whose key is navigationbar_is_min, so setting that
        // key to 1 makes the height 0.
        Settings.Global.putInt(a.getContentResolver(), "navigationbar_is_min", 1); // minimized
        assertEquals(0, NavigationBarUtils.getNavigationBarHeight(a));
    }

    public static class Plain extends Activity {
    }

    @Test
    public void activityStackTracksFindsAndFinishesActivities() {
        ActivityStack stack = ActivityStack.getInstance();
        stack.finishAll();
        // a and b are only created by get(), not set up; c goes through the full setup. a is then
        // reported as created twice.
        Activity a = Robolectric.buildActivity(Plain.class).get(), b = Robolectric.buildActivity(Plain.class).get(), c = activity();
        for (Activity x : new Activity[]{a, b, c, a}) stack.onActivityCreated(x);
        // c, created last and then started, is the top activity.
        stack.onActivityStarted(c);
        assertSame(c, stack.getTopActivity());
        assertSame(a, ActivityStack.findActivity(Plain.class));
        assertTrue(ActivityStack.isActivityAlive(Plain.class));
        // Only the first Plain instance, a, is finished. After that, findActivity returns b.
        ActivityStack.finishActivity(Plain.class); // only the first one
        assertTrue(a.isFinishing());
        assertFalse(b.isFinishing());
        assertSame(b, ActivityStack.findActivity(Plain.class));
        // Destroying c removes it from the stack, so b becomes the top.
        stack.onActivityDestroyed(c);
        assertSame(b, stack.getTopActivity());
        stack.onActivityCreated(c);
        // finishAll finishes every tracked activity and empties the stack, after which
        // getTopActivity gives null.
        stack.finishAll();
        assertTrue(b.isFinishing() && c.isFinishing());
        assertTrue(stack.isStackEmpty());
        assertNull(stack.getTopActivity());
    }

    public static class Other extends Activity {
    }

    @Test
    public void activityStackGivesAnyActivityAndKeepsEveryGivenClass() {
        ActivityStack stack = ActivityStack.getInstance();
        stack.finishAll();
        // An empty stack gives null here.
        assertNull(stack.getAnyActivity());
        Activity a = Robolectric.buildActivity(Plain.class).get(), b = Robolectric.buildActivity(Other.class).get(), c = activity();
        for (Activity x : new Activity[]{a, b, c}) stack.onActivityCreated(x);
        // getAnyActivity returns the first activity registered.
        assertSame(a, stack.getAnyActivity());
        // Instances of both listed classes are kept and everything else is finished. b, the last
        // one kept, becomes the top.
        stack.finishAllExcept(Plain.class, Other.class);
        assertFalse(a.isFinishing() || b.isFinishing());
        assertTrue(c.isFinishing());
        assertSame(b, stack.getTopActivity());
        stack.finishAll();
    }

    @Test
    public void deviceInfoReadsScreenAndVersionAndHashes() {
        Activity a = activity();
        // initScreen fills the static screenWidth and screenHeight from the display metrics, so it
        // must run before they are read.
        DeviceInfo.initScreen(a);
        DisplayMetrics m = a.getResources().getDisplayMetrics();
        assertEquals(m.widthPixels + "x" + m.heightPixels, DeviceInfo.screenWidth + "x" + DeviceInfo.screenHeight);
        assertEquals(app.selsadex.BuildConfig.VERSION_NAME, DeviceInfo.versionName);
        // md5 is expected to return the digest as 32 uppercase hex digits.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", DeviceInfo.md5("abc"));
    }

    /**
     * A minimal BaseActivity that counts retries and top-right button clicks. Its initView builds
     * the title bar and sets the title.
     */
    public static class Screen extends BaseActivity {
        int retries, rightClicks;

        /**
         * The base class calls this when the top-right button is clicked, as the click counter
         * checked below shows.
         */
        public void onClickedTopRightButtton(View v) {
            rightClicks++;
        }

        public int getLayoutId() {
            return R.layout.layout_nothing_to_show;
        }

        public void errorRetry() {
            retries++;
        }

        public void initView() {
            initTitleBar();
            setModuleTitle("标题");
        }

        public void initData() {
        }
    }

    /** The loading, nothing and error layers: shown or not, and the texts of the first two. */
    private static String layers(IntFunction<View> find) {
        // Each of the five ids adds one token: the text for the two notice TextViews, otherwise
        // "+" if the view is VISIBLE and "-" if not. For example, "+ 加载中 + 暂无数据 +" means all three
        // layers are showing with those two notices.
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.rlLoadBarLayout, R.id.tvLoadingNotice, R.id.rlNothingLayout, R.id.tvNothingShowNotice, R.id.rlResetLayout}) {
            View v = find.apply(id);
            b.append(v instanceof TextView ? ((TextView) v).getText() : v.getVisibility() == VISIBLE ? "+" : "-").append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void baseActivityTitleBarAndStateLayers() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals("标题", text(s.getWindow().getDecorView(), R.id.tvModuleTitleTextView));
        assertEquals(VISIBLE, s.findViewById(R.id.btnTopLeftButton).getVisibility());
        s.showTopRightButtonText("保存");
        s.findViewById(R.id.btnTopRightButton).performClick();
        assertEquals(1, s.rightClicks);
        s.hiddenTopRightButton();
        assertEquals(INVISIBLE, s.findViewById(R.id.btnTopRightButton).getVisibility());
        s.hideHeadView();
        assertEquals(GONE, s.findViewById(R.id.fraLayoutHeadView).getVisibility());
        assertEquals(GONE, s.findViewById(R.id.bar_0_view).getVisibility());
        s.showHeadView();
        assertEquals(VISIBLE, s.findViewById(R.id.bar_0_view).getVisibility());

        s.showProgress("加载中");
        s.showNoDataLayout("暂无数据");
        // Called without text, it keeps the notice set by the previous call. All three layers can
        // show at the same time.
        s.showNoDataLayout(); // keeps the notice
        s.showErrorLayout();
        assertEquals("+ 加载中 + 暂无数据 +", layers(s::findViewById));
        // Called without text, it puts back the default loading notice "取回中", which stays in place
        // after the layer is hidden.
        s.showProgress();
        s.hideProgress();
        s.hideNoDataLayout();
        s.hideErrorLayout();
        assertEquals("- 取回中 - 暂无数据 -", layers(s::findViewById));
        // The reset text calls errorRetry even while the error layer is hidden.
        s.findViewById(R.id.tvResetTextView).performClick();
        assertEquals(1, s.retries);

        boolean[] left = {false};
        // Once a left-click handler is set, the back button runs it and does not finish the
        // activity. Without a handler, the button finishes the activity.
        s.setOnLeftViewClick(() -> left[0] = true);
        s.findViewById(R.id.btnTopLeftButton).performClick();
        assertTrue(left[0]);
        assertFalse(s.isFinishing());
        Screen other = Robolectric.buildActivity(Screen.class).setup().get();
        other.findViewById(R.id.btnTopLeftButton).performClick();
        assertTrue(other.isFinishing());
        Screen hiddenFirst = Robolectric.buildActivity(HiddenFirst.class).setup().get();
        hiddenFirst.findViewById(R.id.btnTopLeftButton).performClick();
        assertTrue(hiddenFirst.isFinishing());
    }

    /**
     * Its initView replaces Screen's, so initTitleBar and setModuleTitle are not called. The test
     * shows that the left button still finishes the activity after being hidden and shown again.
     */
    public static class HiddenFirst extends Screen {
        public void initView() {
            hiddenTopLeftButton();
            showTopLeftButton();
        }
    }

    /**
     * A minimal BaseLayoutFragment that keeps the frame it is given in initContentView and counts
     * retries.
     */
    public static class Page extends BaseLayoutFragment {
        int retries;
        FrameLayout content;

        public int getContentLayoutId() {
            return R.layout.layout_nothing_to_show;
        }

        public void initContentView(FrameLayout contentView, Bundle savedInstanceState) {
            content = contentView;
        }

        public void onRetry() {
            retries++;
        }
    }

    private static Page page(AppCompatActivity a) {
        Page page = new Page();
        // commitNow makes the fragment's view exist as soon as this method returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void baseLayoutFragmentPutsItsContentInTheFrameAndShowsLayers() {
        AppCompatActivity a = (AppCompatActivity) activity();
        Page page = page(a);
        // The frame given to initContentView is the fragment view's fraLayoutContent, and it holds
        // exactly the one inflated content layout.
        assertSame(page.getView().findViewById(R.id.fraLayoutContent), page.content);
        assertEquals(1, page.content.getChildCount());
        assertSame(a, page.getHostActivity());

        page.showLoading("加载中");
        page.showNothingMessage("暂无数据");
        page.showNothingDefault(); // keeps the notice
        page.showResetLayout();
        assertEquals("+ 加载中 + 暂无数据 +", layers(page::findCachedView));
        // getNothingLayout returns the same view that findCachedView gives for rlNothingLayout.
        assertSame(page.findCachedView(R.id.rlNothingLayout), page.getNothingLayout());
        page.showLoadingDefault();
        page.hideLoading();
        page.hideNothingLayout();
        page.hideResetLayout();
        assertEquals("- 取回中 - 暂无数据 -", layers(page::findCachedView));
        page.findCachedView(R.id.tvResetTextView).performClick();
        assertEquals(1, page.retries);
    }

    @Test
    public void baseLayoutFragmentReusesItsRootOnceWhenItsViewIsRecreated() {
        AppCompatActivity a = (AppCompatActivity) activity();
        Page page = page(a);
        View root = page.getView();
        // Detaching destroys the fragment's view, and findCachedView then returns null.
        a.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        assertNull(page.findCachedView(R.id.rlResetLayout));
        a.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // Reattaching creates the view again, but it returns the same root object. Lookups find
        // that root's views again, and the content layout is still its only child.
        assertSame(root, page.getView());
        assertSame(root.findViewById(R.id.rlResetLayout), page.findCachedView(R.id.rlResetLayout));
        assertEquals(1, page.content.getChildCount()); // the content is not added twice
    }
}
