/*
 * Drives the stock tab and the holdings notice screen through Robolectric against the in-process
 * backend that the Backend rule supplies. Orders are placed either from the UI or with direct
 * OkHttp posts to the buy path. The tests then reshape holdings through the backend's server and
 * check that the lists, radio buttons, pager pages and launched screens match the server's
 * records. Helpers locate a fragment's ListView and read rows while skipping headers and footers.
 * Because screens load asynchronously, each check after a load waits with Backend.waitFor instead
 * of asserting at once.
 */
package com.ralretix.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralretix.app.Backend;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.MainActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.config.ApiUrls;
import com.ralretix.fragment.HoldsFragment;
import com.ralretix.fragment.SettleFragment;
import com.ralretix.my.NoticeHoldActivity;
import com.ralretix.ui.frag.stock.ActOptional;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The stock tab: buying switches to the holdings; selling a holding moves it to the settled page;
 * a notice opens either page.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTabTest {
    /**
     * Used both for logging in and for looking up the server-side holdings and account, so the two
     * lookups always refer to the same user.
     */
    private static final String PHONE = "13800000001";

    @Rule
    public Backend backend = new Backend();

    /**
     * Returns the token that logIn hands back; the direct HTTP posts send it as the Authorization
     * header.
     */
    private String login() {
        return backend.logIn(PHONE, "1000000");
    }

    /**
     * Scans the activity's top-level fragments. A fragment that is itself of the wanted type is
     * tried alone; otherwise its child fragments are tried, which reaches pages held inside a
     * pager. The first match that already has a view yields its R.id.listview. The method returns
     * null while no such page exists yet, so callers poll it.
     */
    private static ListView list(FragmentActivity activity, Class<?> type) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : type.isInstance(tab) ? java.util.Collections.singletonList(tab) : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page) && page.getView() != null) {
                    return (ListView) page.getView().findViewById(R.id.listview);
                }
            }
        }
        return null;
    }

    private static int rows(ListView list) {
        // Returns -1 when the list is not found yet, so waits such as rows(...) == 1 stay false
        // rather than throwing. Header and footer views are subtracted because the adapter counts
        // them as items.
        return list == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        // Adapter positions include header views, so data row i sits at i plus the header count.
        // Passing a null convertView makes the adapter build a fresh row view.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void buyGoesToHoldingsAndRadiosFollowThePager() {
        // The buy click and the optional-stock link both need a logged-in user.
        login();
        RalreTixLocation.orgCode = "600000";
        // The "tab_item_key" extra of 1 opens MainActivity straight on the stock tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("tab_item_key", 1)).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.hold_viewPagerh);
        // The holdings page loads when it is made; its empty answer must not land after the buy's reload.
        Backend.waitFor(() -> list(main, HoldsFragment.class) != null && ((View) list(main, HoldsFragment.class).getParent())
                .findViewById(R.id.nodate_layout).getVisibility() == View.VISIBLE);
        ((EditText) main.findViewById(R.id.et_amount)).setText("100000");
        // The order is placed through the screen itself. The assertions that follow require the
        // pager to switch to page 1 and the holdings radio to become checked.
        main.findViewById(R.id.tv_buy).performClick();
        Backend.waitFor(() -> rows(list(main, HoldsFragment.class)) == 1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_hold)).isChecked());
        // The row's order number must be the tradeNo the server recorded for the only holding.
        assertEquals(backend.server.holdings(PHONE).get(0).get("tradeNo"), text(row(list(main, HoldsFragment.class), 0), R.id.tv_ordernum));
        // Radios drive the pager (settlement is page 2), and moving the pager back to 0 must check
        // the optional radio, so the link works both ways.
        main.findViewById(R.id.rb_settlement).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_optional)).isChecked());

        main.findViewById(R.id.tv_optional).performClick();
        assertEquals(ActOptional.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With the user cleared, the same link must send the user to login instead of opening
        // ActOptional.
        RalreTixLocation.getInstance().saveUser(null);
        main.findViewById(R.id.tv_optional).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyPageShownAgainShowsTheStockChosenMeanwhile() {
        RalreTixLocation.orgCode = "600000";
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("tab_item_key", 1)).setup().get();
        // Waits for the first stock's name to load before switching away, so the later wait cannot
        // pass on a stale name.
        Backend.waitFor(() -> ((TextView) main.findViewById(R.id.tv_name)).getText().toString().equals("浦发银行"));
        // Leaves the buy page, changes the chosen stock, then returns. On return, tv_name must
        // show the second stock, so the page has to reread RalreTixLocation.orgCode when shown
        // again.
        main.onItemClick(0);
        RalreTixLocation.orgCode = "600036";
        main.onItemClick(1);
        Backend.waitFor(() -> ((TextView) main.findViewById(R.id.tv_name)).getText().toString().equals("招商银行"));
    }

    @Test
    public void lossLineRoundsToCents() throws Exception {
        // Places the order over HTTP with no screen open, so the holdings screen below loads an
        // existing position.
        new OkHttpClient().newCall(new Request.Builder().url(backend.server.url() + ApiUrls.stockBuyPath)
                .header("Authorization", login()).post(new FormBody.Builder().add("stockCode", "600000")
                        .add("applyAmount", "100001").build()).build()).execute().close();
        // Sets the loss point after the buy so the displayed loss is 100001 × 0.085 = 8500.085,
        // which is exactly half a cent. The expected text 8500.09 requires rounding that half
        // upward.
        backend.server.holdings(PHONE).get(0).put("lossPoint", new BigDecimal("0.085"));
        // The "goto" extra of 0 opens NoticeHoldActivity on its holdings page.
        NoticeHoldActivity holds = Robolectric.buildActivity(NoticeHoldActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeHoldActivity.class).putExtra("goto", 0)).setup().get();
        Backend.waitFor(() -> rows(list(holds, HoldsFragment.class)) == 1);
        assertEquals("8500.09", text(row(list(holds, HoldsFragment.class), 0), R.id.loss));
    }

    @Test
    public void heldSinceYesterdaySellsInTradingHoursAndMovesToSettled() throws Exception {
        // The adapter allows selling only 09:30-11:30 and 13:00-14:50 on the device clock: the test
        // runs in a zone where it is 10:30 now.
        TimeZone zone = TimeZone.getDefault();
        // Gives the current minute of the day in UTC, because currentTimeMillis counts from the
        // UTC epoch and 1440 minutes make a day.
        long minute = System.currentTimeMillis() / 60000 % 1440;
        // Computes the minutes to add to UTC to reach 630, which is 10:30. If the offset exceeds
        // 720 it becomes negative, keeping it within ±12 hours and inside ZoneOffset's range.
        // Example: at 22:00 UTC the minute is 1320, the offset is (630 − 1320 + 1440) % 1440 =
        // 750, which becomes −690, and 22:00 − 11:30 gives 10:30.
        int offset = (int) ((630 - minute + 1440) % 1440);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((offset > 720 ? offset - 1440 : offset) * 60)));
        // The finally block restores the original default zone even when an assertion fails, so
        // later tests see the real clock zone.
        try {
            String token = login();
            for (int i = 0; i < 2; i++) {
                // Buys twice so there is one holding to lock and one to sell.
                new OkHttpClient().newCall(new Request.Builder().url(backend.server.url() + ApiUrls.stockBuyPath)
                        .header("Authorization", token).post(new FormBody.Builder().add("stockCode", "600000")
                                .add("applyAmount", "100000").build()).build()).execute().close();
            }
            List<Map<String, Object>> held = backend.server.holdings(PHONE);
            // One holding becomes an ordinary open position and the other becomes sell-locked. The
            // UI must then disable selling only on the locked one.
            backend.server.moveHolding(PHONE, (String) held.get(0).get("tradeNo"), "HOLDPOSITION", 1);
            backend.server.moveHolding(PHONE, (String) held.get(1).get("tradeNo"), "SELLLOCK", 1);

            NoticeHoldActivity holds = Robolectric.buildActivity(NoticeHoldActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NoticeHoldActivity.class).putExtra("goto", 0)).setup().get();
            assertEquals(0, ((ViewPager) holds.findViewById(R.id.viewpager)).getCurrentItem());
            Backend.waitFor(() -> rows(list(holds, HoldsFragment.class)) == 2);
            // The list shows the sell-locked holding first and the open one second, as the
            // assertions on rows 0 and 1 require.
            View locked = row(list(holds, HoldsFragment.class), 0);
            assertFalse(locked.findViewById(R.id.sale).isEnabled());
            // Checks the row's badge by the resource it was inflated from, since the drawable
            // objects themselves cannot be compared.
            assertEquals(R.drawable.maichusuoding, shadowOf(((ImageView) locked.findViewById(R.id.join_in)).getDrawable()).getCreatedFromResId());
            View sellable = row(list(holds, HoldsFragment.class), 1);
            assertTrue(sellable.findViewById(R.id.sale).isEnabled());
            // Confirms the sale through the dialog's positive button. The sold holding then leaves
            // the list, which the wait for one row detects.
            sellable.findViewById(R.id.sale).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Backend.waitFor(() -> rows(list(holds, HoldsFragment.class)) == 1);
            Map<String, Object> sold = backend.server.holdings(PHONE).get(0);
            assertEquals("UNWIND", sold.get("state"));
            BigDecimal profit = (BigDecimal) sold.get("profitOrLoss");
            // The balance must equal 990000 plus the sale's profit or loss. compareTo is used
            // because BigDecimal equals would also compare scale, so 990000 and 990000.00 would
            // differ.
            assertEquals(0, new BigDecimal(990000).add(profit).compareTo(backend.server.account(PHONE).availableBalance));

            // The "goto" extra of 1 opens the same activity on its settled page, which pager item
            // 1 confirms.
            NoticeHoldActivity settled = Robolectric.buildActivity(NoticeHoldActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NoticeHoldActivity.class).putExtra("goto", 1)).setup().get();
            assertEquals(1, ((ViewPager) settled.findViewById(R.id.viewpager)).getCurrentItem());
            Backend.waitFor(() -> rows(list(settled, SettleFragment.class)) == 1);
            View row = row(list(settled, SettleFragment.class), 0);
            // The settled row's profit and current price texts are parsed back to BigDecimal and
            // compared by value with the server's record, so formatting scale does not matter.
            assertEquals(0, profit.compareTo(new BigDecimal(text(row, R.id.ykui))));
            assertEquals(0, ((BigDecimal) sold.get("lastPrice")).compareTo(new BigDecimal(text(row, R.id.present))));
            assertEquals(R.drawable.yipingcang, shadowOf(((ImageView) row.findViewById(R.id.join_in)).getDrawable()).getCreatedFromResId());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
