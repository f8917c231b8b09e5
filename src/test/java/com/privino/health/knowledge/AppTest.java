/*
 * Tests MainActivity, the article page and CallServer under Robolectric against LoreServer, a
 * local HTTP server started once per class. Answers arrive on worker threads and are posted to the
 * paused main looper, so waitFor keeps advancing that looper until a condition holds. Helpers
 * reach the first page's XListView through the pager adapter, read rows by adapter position where
 * 0 is the header, and simulate a one-step drag.
 */
package com.privino.health.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privino.health.knowledge.nohttp.CallServer;
import com.privino.health.knowledge.nohttp.HttpListener;
import com.privino.health.knowledge.view.HomeViewPage;
import com.privino.health.knowledge.xview.XListView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lore.LoreServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    static final String[] NAMES = {"减肥瘦身", "女性保养", "男性健康", "孕婴育儿", "老人健康", "饮食健康", "心理健康", "运动健身"};

    @BeforeClass
    public static void serve() throws Exception {
        LoreServer.start();
    }

    /**
     * Checks up to 300 times. Each pass advances the looper clock 20 ms and sleeps 10 ms of real
     * time for server threads, about 3 s of real time in all. The final assert fails the test if
     * the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.radioGroup);
        // A count of 12 means the header, ten articles from the first page and the footer.
        waitFor(() -> tabs.getChildCount() == NAMES.length && list(activity).getCount() == 12);
        return activity;
    }

    static XListView list(MainActivity activity) {
        HomeViewPage pager = activity.findViewById(R.id.pager);
        // Takes the fragment straight from the adapter's list, so that fragment's view must
        // already be created.
        return ((PagerItemAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.listview);
    }

    static String title(XListView list, int position) {
        // Positions count the header, so position 1 is the first article.
        return ((ListData) list.getItemAtPosition(position)).getTitle();
    }

    static void drag(View view, float fromY, float toY) {
        // The move is a single step, so the whole distance toY minus fromY arrives as one deltaY.
        // For example, 300 to 200 is a 100 px pull up.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    static int color(Activity activity, int tab) {
        return ((RadioButton) ((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(tab)).getCurrentTextColor();
    }

    @Test
    public void categoryTabsAndPages() throws Exception {
        MainActivity activity = startMain();
        // Expects the latest dialog to be a loading ProgressDialog that was already dismissed when
        // startMain's wait ended.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RadioGroup tabs = activity.findViewById(R.id.radioGroup);
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(NAMES[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
            // Only the selected first tab should have color 0xFF2E9E6B; every other tab is black.
            assertEquals(i == 0 ? 0xFF2E9E6B : 0xFF000000, color(activity, i));
        }
        // Expects each radio button's id to be its index, so the checked id is 0 for the first
        // tab.
        assertEquals(0, tabs.getCheckedRadioButtonId());
        assertEquals(NAMES.length, ((HomeViewPage) activity.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void tabTapMovesPagerAndPageChangeChecksTab() throws Exception {
        MainActivity activity = startMain();
        RadioGroup tabs = activity.findViewById(R.id.radioGroup);
        HomeViewPage pager = activity.findViewById(R.id.pager);
        // A tab tap should move the pager, recolor the tabs and animate the indicator. A pager
        // change should check the matching tab in return.
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(0xFF2E9E6B, color(activity, 3));
        assertEquals(0xFF000000, color(activity, 0));
        assertNotNull(activity.findViewById(R.id.iv_nav_indicator).getAnimation());
        pager.setCurrentItem(5);
        assertEquals(5, tabs.getCheckedRadioButtonId());
        assertEquals(0xFF000000, color(activity, 3));
    }

    @Test
    public void arrowsFollowTheStripScroll() throws Exception {
        MainActivity activity = startMain();
        View strip = activity.findViewById(R.id.horizontalScrollView);
        View left = activity.findViewById(R.id.iv_nav_left);
        View right = activity.findViewById(R.id.iv_nav_right);
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        // HorizontalScrollView clamps this to its maximum scroll, which should leave only the left
        // arrow visible.
        strip.scrollTo(10000, 0);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());
    }

    @Test
    public void firstPageShowsTenRowsWithThumbnails() throws Exception {
        XListView list = list(startMain());
        // Position 10 holds the tenth and last article of the first page.
        assertEquals("少吃零食", title(list, 10));
        View row = list.getChildAt(1);
        assertEquals("早餐要吃好", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        // The thumbnail arrives asynchronously through an image request, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> ((ImageView) row.findViewById(R.id.iv_img)).getDrawable() != null);
    }

    @Test
    public void pullUpAtTheEndOrFooterTapLoadsTheNextPage() throws Exception {
        XListView list = list(startMain());
        // This drag happens before the last position is visible, so the pull-up branch is skipped
        // and nothing loads.
        drag(list, 300, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(12, list.getCount());
        list.setSelection(11);
        waitFor(() -> list.getLastVisiblePosition() == 11);
        // Once position 11 is on screen, the last child is the footer TextView.
        TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
        drag(list, 300, 200);
        // At the end a 100 px pull passes the 50 px threshold. onLoadMore fetches the next page,
        // which the test expects to add one row.
        waitFor(() -> list.getCount() == 13);
        assertEquals("力量训练", title(list, 11));
        // A tap right afterward should show the loading text until stopLoadMore restores the hint.
        footer.performClick();
        assertEquals("正在加载…", footer.getText().toString());
        waitFor(() -> footer.getText().toString().equals("查看更多"));
    }

    @Test
    public void pullDownRefreshReplacesRowsWithTheFirstPage() throws Exception {
        XListView list = list(startMain());
        // Position 11 is the footer, so getView returns the footer itself and it can be clicked
        // without scrolling.
        View footer = list.getAdapter().getView(11, null, list);
        footer.performClick();
        waitFor(() -> list.getCount() == 13);
        TextView time = list.findViewById(R.id.xlistview_header_time);
        // The time text is cleared so the wait below can tell when a refresh sets it again.
        time.setText("");
        // A 10 px drag opens the header only 5 px (10 / 1.8, truncated), below full height, so no
        // refresh happens.
        drag(list, 100, 110);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(13, list.getCount());
        // A 200 px drag opens about 111 px, which the test expects to pass full height. The
        // refresh then puts the first page back.
        drag(list, 100, 300);
        waitFor(() -> list.getCount() == 12 && time.length() > 0);
        assertEquals("早餐要吃好", title(list, 1));
        assertTrue(time.getText().toString().matches("\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d:\\d\\d"));
        // After the refresh the footer should load the second page again, showing that paging
        // restarted.
        footer.performClick();
        waitFor(() -> list.getCount() == 13);
        assertEquals("力量训练", title(list, 11));
    }

    @Test
    public void rowTapOpensTheArticleWithItsImage() throws Exception {
        MainActivity activity = startMain();
        XListView list = list(activity);
        // Clicking position 1 should start an activity whose info_id extra is that article's id.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("101", intent.getStringExtra("info_id"));
        Activity info = Robolectric.buildActivity(ZhiShiInfoActivity.class, intent).setup().get();
        TextView back = info.findViewById(R.id.btn_news_back);
        TextView body = info.findViewById(R.id.web_info);
        waitFor(() -> back.getText().toString().equals("早餐要吃好"));
        assertTrue(body.getText().toString().startsWith("早餐吃好。"));
        // The body is expected to be spanned text with an ImageSpan whose drawable has loaded.
        assertNotNull(((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class)[0].getDrawable());
        back.performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void emptyOrUnknownInfoIdLeavesThePageBlank() throws Exception {
        Intent intent = new Intent().putExtra("info_id", "");
        Activity empty = Robolectric.buildActivity(ZhiShiInfoActivity.class, intent).setup().get();
        // An empty id should send no request, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        Activity unknown = Robolectric.buildActivity(ZhiShiInfoActivity.class, intent.putExtra("info_id", "999")).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // An unknown id gets an answer with status false, and the page stays blank once its dialog
        // closes.
        waitFor(() -> !loading.isShowing());
        for (Activity page : new Activity[]{empty, unknown}) {
            assertEquals("", ((TextView) page.findViewById(R.id.btn_news_back)).getText().toString());
            assertEquals("", ((TextView) page.findViewById(R.id.web_info)).getText().toString());
        }
    }

    @Test
    public void canceledRequestsAreNeverDelivered() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> answered = new ArrayList<>();
        HttpListener<JSONObject> listener = new HttpListener<JSONObject>() {
            public void onSucceed(int what, Response<JSONObject> response) {
                answered.add(what);
            }

            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                answered.add(-what);
            }
        };
        CallServer server = CallServer.getRequestInstance();
        server.add(activity, 1, NoHttp.createJsonObjectRequest(ConfigUrl.CLASSIFY, RequestMethod.GET), listener, true, true);
        // Canceling the dialog cancels request 1 and cancelAll then drops request 2, so only
        // request 3 may answer.
        ShadowDialog.getLatestDialog().cancel();
        server.add(activity, 2, NoHttp.createJsonObjectRequest(ConfigUrl.CLASSIFY, RequestMethod.GET), listener, true, false);
        server.cancelAll();
        server.add(activity, 3, NoHttp.createJsonObjectRequest(ConfigUrl.CLASSIFY, RequestMethod.GET), listener, true, false);
        waitFor(() -> answered.contains(3));
        // The extra sleep and idle let late answers for 1 and 2 arrive if they were going to,
        // showing they are dropped rather than merely slow.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3), answered);
    }
}
