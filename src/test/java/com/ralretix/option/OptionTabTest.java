/*
 * Drives the option tab inside MainActivity. main opens that tab with tab_item_key 2 and picks a
 * sub-page by index, and page and fragment search each top-level fragment's child fragments for a
 * page class. list, rows and row then read that page's list through its adapter. Holdings are
 * created by posting straight to the server's buy path with the sign-in token, or by changing the
 * server's records. Backend.waitFor then polls until the screen shows the result.
 */
package com.ralretix.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretix.app.Backend;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.MainActivity;
import com.ralretix.app.R;
import com.ralretix.config.ApiUrls;
import com.ralretix.ui.base.ActCommon;
import com.ralretix.ui.frag.option.FragOptionHold;
import com.ralretix.ui.frag.option.FragOptionSettle;
import com.ralretix.view.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The option tab: apply and confirm, the holdings with paging and exercise, the settlements.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionTabTest {
    /**
     * Account whose holdings the server is asked about with optionHoldings.
     */
    private static final String PHONE = "13800000001";

    @Rule
    public Backend backend = new Backend();

    /**
     * Returns the token the tests put in the Authorization header of direct buy requests.
     */
    private String login() {
        return backend.logIn(PHONE, "1000000");
    }

    /**
     * Index 0 shows the apply page, 1 the holdings and 2 the settlements; pager later reports 1
     * and 0 for the first two.
     */
    private static ActivityController<MainActivity> main(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tab_item_key", 2).putExtra("tab_item_index", index);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * The tab fragments live in the activity's manager and the pages in each tab's child manager.
     * Returns null until the page exists, which is why callers poll it.
     */
    private static View page(MainActivity main, Class<?> type) {
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return page.getView();
                }
            }
        }
        return null;
    }

    private static ListView list(MainActivity main, Class<?> type) {
        View page = page(main, type);
        // Passes null through so a waiting caller keeps polling instead of failing.
        return page == null ? null : (ListView) page.findViewById(R.id.listview);
    }

    private static int rows(ListView list) {
        // Returns -1 for a missing list so waits keep polling. Headers and footers are excluded:
        // an adapter count of 12 with one header and one footer gives 10 rows.
        return list == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        // Moves past the headers. A null convertView builds a new view on every call, so tests
        // keep the returned view to click it and read it again.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int pager(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.option_viewPager)).getCurrentItem();
    }

    @Test
    public void applyQuoteConfirmShowsTheHoldingOnItsPage() {
        login();
        ActivityController<MainActivity> controller = main(0);
        MainActivity main = controller.get();
        // Committing only makes sense once the quote for 000001 and the three entries in
        // time_gridView have loaded.
        Backend.waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_code).equals("000001")
                && ((AdapterView<?>) main.findViewById(R.id.time_gridView)).getCount() == 3);
        main.findViewById(R.id.tv_commit).performClick();
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(ActCommon.class.getName(), result.getComponent().getClassName());

        // The confirm screen is built from the intent the apply page started.
        ActCommon confirm = Robolectric.buildActivity(ActCommon.class, result).setup().get();
        confirm.findViewById(R.id.tv_confirm).performClick();
        Backend.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The confirm screen's next intent goes to the existing MainActivity through newIntent
        // between pause and resume; it must switch the pager to holdings.
        controller.pause().newIntent(shadowOf(confirm).getNextStartedActivity()).resume();
        Backend.waitFor(() -> rows(list(main, FragOptionHold.class)) == 1);
        assertEquals(1, pager(main));
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_option_hold)).isChecked());
        // A newly applied holding waits on the server in state WAITCONFIRMED.
        assertEquals("WAITCONFIRMED", backend.server.optionHoldings(PHONE).get(0).get("state"));
        assertEquals("20万元", text(row(list(main, FragOptionHold.class), 0), R.id.tv_principal));
    }

    @Test
    public void holdingsPageExerciseAndSettlements() throws Exception {
        String token = login();
        // Twelve buys. Index 11 is then made TURNOVER and index 10 FAILURE, leaving 11 held rows,
        // shown 10 to a page, and one failed holding that moves to settlements.
        for (int i = 0; i < 12; i++) {
            new OkHttpClient().newCall(new Request.Builder().url(backend.server.url() + ApiUrls.optionBuyPath)
                    .header("Authorization", token).post(new FormBody.Builder().add("stockCode", "600000")
                            .add("cycleId", "1").add("nominalAmount", "200000").build()).build()).execute().close();
        }
        List<Map<String, Object>> held = backend.server.optionHoldings(PHONE);
        backend.server.moveHolding(PHONE, (String) held.get(11).get("tradeNo"), "TURNOVER", 1);
        backend.server.moveHolding(PHONE, (String) held.get(10).get("tradeNo"), "FAILURE", 0);
        MainActivity main = main(1).get();
        Backend.waitFor(() -> rows(list(main, FragOptionHold.class)) == 10);
        XListView holds = (XListView) list(main, FragOptionHold.class);
        ((XListView.XListViewListener) fragment(main, FragOptionHold.class)).onLoadMore();
        Backend.waitFor(() -> rows(holds) == 11);
        ((XListView.XListViewListener) fragment(main, FragOptionHold.class)).onRefresh();
        Backend.waitFor(() -> rows(holds) == 10);

        // Row 0 is the TURNOVER holding and can be sold; row 1 cannot.
        View turnover = row(holds, 0);
        // rl_show_more expands the row to show tv_limit_time.
        turnover.findViewById(R.id.rl_show_more).performClick();
        assertEquals(View.VISIBLE, turnover.findViewById(R.id.tv_limit_time).getVisibility());
        assertTrue(turnover.findViewById(R.id.sale).isEnabled());
        assertTrue(!row(holds, 1).findViewById(R.id.sale).isEnabled());
        turnover.findViewById(R.id.sale).performClick();
        // Selling opens a confirm dialog with the days left to expiry; bt_ok exercises the
        // holding.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content).startsWith("距到期还有14天"));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        // After exercise, 10 holdings remain and the server records index 11 as SETTLEMENTED.
        Backend.waitFor(() -> rows(holds) == 10 && "SETTLEMENTED".equals(backend.server.optionHoldings(PHONE).get(11).get("state")));

        main.findViewById(R.id.rb_option_settle).performClick();
        // Two settlements: the exercised holding, then the failed one.
        Backend.waitFor(() -> rows(list(main, FragOptionSettle.class)) == 2);
        ListView settled = list(main, FragOptionSettle.class);
        Map<String, Object> exercised = backend.server.optionHoldings(PHONE).get(11);
        assertEquals("自主行权", text(row(settled, 0), R.id.tv_exercise_way));
        // The settlement column shows the server's profit; compareTo ignores scale.
        assertEquals(0, ((BigDecimal) exercised.get("profit")).compareTo(new BigDecimal(text(row(settled, 0), R.id.tv_settlement))));
        assertEquals("申购失败", text(row(settled, 1), R.id.tv_exercise_way));
        // A failed subscription shows minus its rightMoney, so a rightMoney of 100 appears as
        // -100.
        BigDecimal refunded = ((BigDecimal) held.get(10).get("rightMoney")).negate();
        assertEquals(0, refunded.compareTo(new BigDecimal(text(row(settled, 1), R.id.tv_exercise_money))));
        // The release-strategy button sends the pager back to the apply page.
        page(main, FragOptionSettle.class).findViewById(R.id.bt_release_strategy).performClick();
        assertEquals(0, pager(main));
    }

    /**
     * Makes the same buy request as the loop above, count times, closing each response.
     */
    private void buyOptions(String token, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            new OkHttpClient().newCall(new Request.Builder().url(backend.server.url() + ApiUrls.optionBuyPath)
                    .header("Authorization", token).post(new FormBody.Builder().add("stockCode", "600000")
                            .add("cycleId", "1").add("nominalAmount", "200000").build()).build()).execute().close();
        }
    }

    @Test
    public void turnoverWithoutBuyingTimeShowsItsRowUnsellable() throws Exception {
        buyOptions(login(), 1);
        // Changes the stored state directly and not through moveHolding, so the holding has no
        // buying time; the row then shows "---" and cannot be sold.
        backend.server.optionHoldings(PHONE).get(0).put("state", "TURNOVER");
        MainActivity main = main(1).get();
        Backend.waitFor(() -> rows(list(main, FragOptionHold.class)) == 1);
        View row = row(list(main, FragOptionHold.class), 0);
        assertEquals("---", text(row, R.id.tv_trading_time));
        assertFalse(row.findViewById(R.id.sale).isEnabled());
    }

    @Test
    public void settlementsShownAgainStartFromTheFirstPage() throws Exception {
        // Eleven failed holdings fill settlements: 10 on page one and 1 after onLoadMore.
        buyOptions(login(), 11);
        for (Map<String, Object> held : backend.server.optionHoldings(PHONE)) {
            backend.server.moveHolding(PHONE, (String) held.get("tradeNo"), "FAILURE", 0);
        }
        ActivityController<MainActivity> controller = main(2);
        MainActivity main = controller.get();
        Backend.waitFor(() -> rows(list(main, FragOptionSettle.class)) == 10);
        ((XListView.XListViewListener) fragment(main, FragOptionSettle.class)).onLoadMore();
        Backend.waitFor(() -> rows(list(main, FragOptionSettle.class)) == 11);
        // Coming back to the screen must reload from page one, so 11 rows become 10.
        controller.pause().resume();
        Backend.waitFor(() -> rows(list(main, FragOptionSettle.class)) == 10);
    }

    @Test
    public void applyPageStopsItsRefreshWhenTheScreenCloses() throws Exception {
        // No sign-in is needed to see the quote on the apply page.
        ActivityController<MainActivity> controller = main(0);
        MainActivity main = controller.get();
        Backend.waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_code).equals("000001"));
        main.findViewById(R.id.layout_name).performClick();
        // layout_name starts a picker; the result, sent back with RESULT_OK and code 300015,
        // replaces the quoted stock.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("code", "300015"));
        Backend.waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_code).equals("300015"));
        controller.pause().stop().destroy();
        String quote = ApiUrls.stockMarketPath + "300015";
        // After destroy, a request already in flight may still land, so the count is read after
        // 500 ms. Over the next 3.5 s it must not grow, which shows no quote refresh outlives the
        // screen.
        Thread.sleep(500);
        int hits = backend.server.hits(quote);
        Thread.sleep(3500);
        assertEquals(hits, backend.server.hits(quote));
    }

    @Test
    public void holdingsWithoutUserShowTheLoginPrompt() {
        // Signed out, the holdings page shows nologin_layout, and its login button opens
        // LoginActivity.
        MainActivity main = main(1).get();
        Backend.waitFor(() -> page(main, FragOptionHold.class) != null);
        View page = page(main, FragOptionHold.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.nologin_layout).getVisibility());
        page.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Same two-level search as page, but returns the fragment, so tests can call its list
     * listener.
     */
    private static Object fragment(MainActivity main, Class<?> type) {
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return page;
                }
            }
        }
        return null;
    }
}
