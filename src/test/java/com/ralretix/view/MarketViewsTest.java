/*
 * Builds the market views in a Robolectric activity and drives them as a user would: touch streams
 * and clicks for XListView, page turns for both banner views, row clicks on StockListAdapter and
 * an item click in CodeSelectPopup. Idling the main looper runs posted layout and callbacks
 * between steps. Counters and lists captured by the listeners carry the results to the assertions.
 */
package com.ralretix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralretix.adapter.StockListAdapter;
import com.ralretix.app.R;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.Banner;
import com.ralretix.model.BannerBean;
import com.ralretix.model.StringCheckModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The list rules the market screens rest on: XListView's header row, pull-to-refresh and load-more,
 * the favourite toggle of the search rows, and the index popup's selection; and the home banners'
 * pages with one or two banners.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketViewsTest {
    /**
     * Built through setup(), so the activity is resumed and the views given to setContentView are
     * measured and laid out; JUnit makes a fresh one for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sends one gesture at x = 10: down at from, a move to the midpoint 50 ms later, a move to to
     * at 100 ms and up at 150 ms; from 10 to 400 is a 390 px drag, and equal ends make a tap.
     */
    private void pull(XListView list, float from, float to) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, to, 0));
    }

    @Test
    public void xListViewKeepsItsHeaderAtZeroRefreshesOnPullAndLoadsMoreOnce() {
        XListView list = new XListView(activity, null);
        activity.setContentView(list);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        shadowOf(Looper.getMainLooper()).idle();
        int[] calls = new int[3];
        list.setOnItemClickListener((parent, row, position, id) -> calls[2]++);
        list.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        list.setPullRefreshEnable(false);
        // The refresh header takes position 0, so its id is -1 and the first data row "a" sits at
        // position 1.
        assertEquals(-1, list.getAdapter().getItemId(0));
        assertEquals("a", list.getAdapter().getItem(1));
        pull(list, 10, 400);
        assertEquals(0, calls[0]);

        list.setPullRefreshEnable(true);
        // A 20 px drag stays short of refreshing; the 390 px drag below passes the threshold and
        // calls onRefresh once.
        pull(list, 10, 30);
        assertEquals(0, calls[0]);
        pull(list, 10, 400);
        assertEquals(1, calls[0]);
        // the pulls started on row "a" and opened nothing; a tap there opens it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, calls[2]);
        // stopRefresh and an idle let the header close; the zero-length pull is then a tap on row
        // "a", and a second of idling lets the list's posted click run.
        list.stopRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        pull(list, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, calls[2]);

        // Enabling load-more adds a footer row, so the rows are header, "a", "b" and footer: a
        // count of 4, with the footer at 3.
        list.setPullLoadEnable(true);
        assertEquals(4, list.getAdapter().getCount());
        list.getAdapter().getView(3, null, list).performClick();
        // A second click while loading must not call onLoadMore again; only after stopLoadMore
        // does a click start another load.
        list.getAdapter().getView(3, null, list).performClick();
        assertEquals(1, calls[1]);
        list.stopLoadMore();
        list.getAdapter().getView(3, null, list).performClick();
        assertEquals(2, calls[1]);
    }

    /** Turns the pager a page at a time; the pages either side stand laid out where a swipe brings them in. */
    private void assertNeighboursShown(android.view.View banner) {
        ViewPager pager = banner.findViewById(R.id.vp_banner);
        // Each page is set without smooth scrolling, and the idle lets the pager lay out the pages
        // it keeps on either side.
        for (int page = 1; page <= 3; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            Set<Integer> lefts = new HashSet<>();
            for (int i = 0; i < pager.getChildCount(); i++) {
                lefts.add(pager.getChildAt(i).getLeft());
            }
            // The pager is scrolled to the current page's left edge, and pages are as wide as the
            // 400 px view the test sets, so the neighbours must start at scrollX - 400 and scrollX
            // + 400.
            int shown = pager.getScrollX();
            assertTrue(lefts.containsAll(Arrays.asList(shown - 400, shown, shown + 400)));
        }
    }

    @Test
    public void oneOrTwoBannersLeaveNoPageBlank() {
        // One and then two banners, the same banner object filling every slot, must still leave a
        // page laid out on each side of pages 1 to 3 in both banner classes.
        for (int count = 1; count <= 2; count++) {
            BannerM banner = new BannerM(activity);
            activity.setContentView(banner, new ViewGroup.LayoutParams(400, 200));
            banner.setBanners(new ArrayList<>(Collections.nCopies(count, new BannerBean(null, "", null)))).start();
            assertNeighboursShown(banner);
            EBannerM eBanner = new EBannerM(activity);
            activity.setContentView(eBanner, new ViewGroup.LayoutParams(400, 200));
            eBanner.setBannerList(new ArrayList<>(Collections.nCopies(count, new Banner()))).start();
            assertNeighboursShown(eBanner);
        }
    }

    @Test
    public void favouriteToggleAsksToAddAStockThatIsNotAFavouriteAndToRemoveOneThatIs() {
        List<String> asked = new ArrayList<>();
        // The JSON gives A (600000) as not a favourite and B (600036) as one; the listener records
        // the add flag it is handed with the code.
        StockListAdapter adapter = new StockListAdapter(activity, ResponseParser.parseSelectStockList("{\"code\":\"200\",\"result\":["
                + "{\"name\":\"A\",\"code\":\"600000\",\"favorite\":false},{\"name\":\"B\",\"code\":\"600036\",\"favorite\":true}]}"),
                (add, code) -> asked.add(add + " " + code));
        LinearLayout parent = new LinearLayout(activity);
        adapter.getView(0, null, parent).findViewById(R.id.stock_favorite).performClick();
        adapter.getView(1, null, parent).findViewById(R.id.stock_favorite).performClick();
        // Tapping A's star asks to add (true) and tapping B's asks to remove (false), in tap
        // order.
        assertEquals(Arrays.asList("true 600000", "false 600036"), asked);
    }

    @Test
    public void codePopupReportsTheTappedIndexAndCloses() {
        ArrayList<StringCheckModel> codes = new ArrayList<>();
        for (String name : new String[]{"上证指数", "深证成指", "创业板指"}) {
            StringCheckModel code = new StringCheckModel();
            code.setName(name);
            codes.add(code);
        }
        // A one-element array lets the lambda store the index; starting at -1, a listener that
        // never fires fails the check.
        int[] selected = {-1};
        CodeSelectPopup popup = new CodeSelectPopup(activity, codes);
        popup.setListener(index -> selected[0] = index);
        LinearLayout anchor = new LinearLayout(activity);
        activity.setContentView(anchor);
        popup.show(anchor);
        ListView list = (ListView) popup.getContentView();
        // Clicks the third row at position 2; the listener must receive 2 and the popup must have
        // dismissed itself.
        list.performItemClick(null, 2, 2);
        assertEquals(2, selected[0]);
        assertFalse(popup.isShowing());
    }
}
