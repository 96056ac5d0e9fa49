/*
 * Hosts each K-line or news page in its own empty FragmentActivity, then polls with
 * Backend.waitFor until the chart's first point or the list rows arrive. Pages built without a
 * code take their stock from RalreTixLocation.orgCode, so that field is set before hosting. first
 * returns the time label of a chart's first point, or null while the chart is still empty, and
 * every wait keys on that null.
 */
package com.ralretix.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ralretix.app.Backend;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The K-line and news pages of a stock, hosted in a plain activity, load from the stand-in; the
 * week and month K-lines start their span before the date; the stock detail's page on show keeps
 * refreshing after a pause.
 */
@RunWith(RobolectricTestRunner.class)
public class KLineTest {
    @Rule
    public Backend backend = new Backend();

    private static <T extends Fragment> T host(T page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the page synchronously, so its view exists before the caller starts
        // waiting.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static String first(FragKLineBase page) {
        return page.chart.points.isEmpty() ? null : page.chart.points.get(0).getTime();
    }

    @Test
    public void pagesShowTheStockOnShow() {
        RalreTixLocation.orgCode = "600000";
        HourKlineFragment minutes = host(new HourKlineFragment());
        DayKLineFragment days = host(new DayKLineFragment());
        FragNews news = host(FragNews.newInstance());
        FragInfo info = host(FragInfo.newInstance());
        Backend.waitFor(() -> first(minutes) != null && first(days) != null && news.listView.getCount() > 0
                && info.listView.getCount() > 0);
        // The minute chart must open at the first trading minute, and the day chart must hold more
        // than 30 points.
        assertEquals("09:30", first(minutes));
        assertTrue(days.chart.points.size() > 30);
        assertTrue(news.listView.getItemAtPosition(0).toString().startsWith("浦发银行收"));
        assertEquals("公司名称：浦发银行", info.listView.getItemAtPosition(0));
    }

    @Test
    public void monthPageOnShowRefreshesAgainAfterAPause() {
        RalreTixLocation.orgCode = "600000";
        ActivityController<KlineChartActivity> detail = Robolectric.buildActivity(KlineChartActivity.class).setup();
        detail.get().findViewById(R.id.dcphGroup_topBtn04).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The month page is found by type among the detail's fragments, because the tap on
        // topBtn04 created it.
        MonthKLineFragment month = (MonthKLineFragment) detail.get().getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof MonthKLineFragment).findFirst().get();
        Backend.waitFor(() -> first(month) != null);
        detail.pause().resume();
        // Replacing the points with an empty list means the next wait only passes if resuming
        // fetched the month K-line again.
        month.chart.points = new ArrayList<>();
        Backend.waitFor(() -> first(month) != null);
    }

    @Test
    public void weekAndMonthReachTheirSpanBackFromTheDate() {
        WeekKLineFragment week = host(WeekKLineFragment.newInstance("600000"));
        MonthKLineFragment month = host(MonthKLineFragment.newInstance("600000"));
        Backend.waitFor(() -> first(week) != null && first(month) != null);
        // Reloading with an explicit date must move the first point back 420 days (60 weeks) on
        // the week page and five calendar years on the month page.
        week.loadData("600000", "2024-06-14");
        month.loadData("600000", "2024-06-14");
        Backend.waitFor(() -> "2023-04-21".equals(first(week)) && "2019-06-14".equals(first(month)));
    }
}
