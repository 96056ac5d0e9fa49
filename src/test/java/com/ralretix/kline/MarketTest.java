/*
 * Runs the market screens end to end against the Backend rule's server. Each activity is started
 * with a prepared Intent, and the checks look at views, started intents, RalreTixLocation.orgCode
 * and the server's account records. Replies arrive asynchronously, so every check that needs one
 * polls with Backend.waitFor, while clicks that only start an activity are checked at once. logIn
 * stores a user whose account starts with a balance of 100000, and the free-trial test checks that
 * figure is untouched.
 */
package com.ralretix.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretix.app.Backend;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.MainActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.home.FreeEventActivity;
import com.ralretix.model.StringCheckModel;
import com.ralretix.ui.base.ActCommon;
import com.ralretix.ui.empty.EActStockChart;
import com.ralretix.ui.empty.EStockSeekActivity;
import com.ralretix.ui.frag.option.FragApply2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The market jobs against the stand-in: index chart, stock detail, search, point buy, option apply
 * from a stock and the free trial.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    /**
     * The account logIn creates; server records such as favourites and holdings are looked up by
     * this phone.
     */
    private static final String PHONE = "13800000002";

    @Rule
    public Backend backend = new Backend();

    private void logIn() {
        backend.logIn(PHONE, "100000");
    }

    /**
     * Sets the target class on the given Intent and runs the activity through setup, so any extras
     * put on the Intent reach onCreate.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started activity; each call consumes one intent, so two taps need two calls.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The index chart as the home tab opens it, on 深证成指. */
    private static EActStockChart startIndexChart() {
        // Each entry pairs a display name with a code, and exactly one entry carries the checked
        // flag.
        ArrayList<StringCheckModel> codes = new ArrayList<>();
        for (String[] index : new String[][] {{"上证指数", "000001"}, {"深证成指", "399001"}, {"创业板指", "399006"}}) {
            StringCheckModel model = new StringCheckModel();
            model.setName(index[0]);
            model.setCode(index[1]);
            model.setChecked(index[1].equals("399001"));
            codes.add(model);
        }
        return start(EActStockChart.class, new Intent().putParcelableArrayListExtra("codeList", codes));
    }

    @Test
    public void indexChartShowsQuoteRankingAndOpensAStock() {
        EActStockChart chart = startIndexChart();
        ListView ranking = chart.findViewById(R.id.act_stock_xlv);
        // Five entries and a filled tv_num mean both the ranking and the index quote have arrived.
        Backend.waitFor(() -> ranking.getCount() == 5 && text(chart, R.id.tv_num).length() > 0);
        // rankType 1 lists the biggest rise first, a second tap on the column (2) the biggest fall
        String first = ((com.ralretix.model.NewmarketModel) ranking.getItemAtPosition(1)).getInstrumentId();
        chart.findViewById(R.id.tv_stockrank).performClick();
        // The test treats positions 1 to 4 as the ranked rows. After the column tap, the stock
        // read at 1 in the rising order must sit last, at 4.
        Backend.waitFor(() -> ranking.getCount() == 5 && ((com.ralretix.model.NewmarketModel) ranking.getItemAtPosition(4))
                .getInstrumentId().equals(first));
        // Tapping row 1 of the re-sorted list opens the stock detail and stores that row's
        // instrument id in orgCode.
        ranking.performItemClick(ranking.getChildAt(1), 1, 0);
        assertEquals(KlineChartActivity.class.getName(), started(chart));
        assertEquals(((com.ralretix.model.NewmarketModel) ranking.getItemAtPosition(1)).getInstrumentId(), RalreTixLocation.orgCode);
    }

    @Test
    public void indexSwitchReloadsTheRankingAndEveryChartPage() {
        EActStockChart chart = startIndexChart();
        ListView ranking = chart.findViewById(R.id.act_stock_xlv);
        Backend.waitFor(() -> ranking.getCount() == 5);
        // Showing the topBtn04 page first creates a second K-line page, so the index switch has to
        // reach a page that is not on screen.
        chart.findViewById(R.id.dcphGroup_topBtn04).performClick();
        chart.findViewById(R.id.title_center).performClick();
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Picking position 0 of the title popup must switch to 000001. After that the ranking
        // reloads with codes starting with 60.
        popup.performItemClick(null, 0, 0);
        Backend.waitFor(() -> ranking.getCount() == 5 && ((com.ralretix.model.NewmarketModel) ranking.getItemAtPosition(1))
                .getInstrumentId().startsWith("60"));
        chart.findViewById(R.id.dcphGroup_topBtn01).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int pages = 0;
        // Only pages with a view count. The two pages that have been shown must both carry the new
        // stockCode, and no others may exist.
        for (android.support.v4.app.Fragment page : chart.getSupportFragmentManager().getFragments()) {
            if (page instanceof FragKLineBase && page.getView() != null) {
                assertEquals("000001", ((FragKLineBase) page).stockCode);
                pages++;
            }
        }
        assertEquals(2, pages);
    }

    @Test
    public void stockDetailTogglesFavouriteAndOpensBuyAndApply() {
        RalreTixLocation.orgCode = "600036";
        KlineChartActivity detail = start(KlineChartActivity.class, new Intent());
        Backend.waitFor(() -> text(detail, R.id.name).equals("招商银行"));
        // Without a logged-in user, the favourite tap starts LoginActivity and adds nothing on the
        // server.
        detail.findViewById(R.id.collect).performClick();
        assertEquals(LoginActivity.class.getName(), started(detail));
        logIn();
        detail.findViewById(R.id.collect).performClick();
        Backend.waitFor(() -> backend.server.account(PHONE).favorites.contains("600036"));
        // the reloaded quote marks it a favourite before the next tap removes it
        android.graphics.drawable.Drawable.ConstantState remove = detail.getDrawable(R.drawable.jian).getConstantState();
        Backend.waitFor(() -> remove.equals(detail.findViewById(R.id.collect_img).getBackground().getConstantState()));
        detail.findViewById(R.id.collect).performClick();
        Backend.waitFor(() -> backend.server.account(PHONE).favorites.isEmpty());
        // Stock buy opens BuyActivity directly. Option buy goes through ActCommon, with FragApply2
        // named in bundle_class and the code inside the bundle_data bundle.
        detail.findViewById(R.id.tv_buy_stock).performClick();
        assertEquals(BuyActivity.class.getName(), started(detail));
        detail.findViewById(R.id.tv_buy_options).performClick();
        Intent apply = shadowOf(detail).getNextStartedActivity();
        assertEquals(FragApply2.class.getName(), apply.getStringExtra("bundle_class"));
        assertEquals("600036", apply.getBundleExtra("bundle_data").getString("bundle_data"));
    }

    /** Taps 自选 as soon as the detail is resumed, before its quote's reply has been handled. */
    private static void tapFavouriteAtOnce(Class<? extends Activity> detail) {
        // Stops at resume, skipping setup's visible step, and clicks without idling the main
        // looper first.
        Robolectric.buildActivity(detail).create().start().postCreate(null).resume().get().findViewById(R.id.collect).performClick();
    }

    @Test
    public void favouriteTappedBeforeTheQuoteArrivesIsAdded() {
        logIn();
        RalreTixLocation.orgCode = "600036";
        // Both detail screens must still send the add, even though their favourite state is not
        // known at tap time.
        tapFavouriteAtOnce(KlineChartActivity.class);
        Backend.waitFor(() -> backend.server.account(PHONE).favorites.contains("600036"));
        RalreTixLocation.orgCode = "000858";
        tapFavouriteAtOnce(com.ralretix.ui.empty.EKlineChartActivity.class);
        Backend.waitFor(() -> backend.server.account(PHONE).favorites.contains("000858"));
    }

    @Test
    public void searchListsMatchesKeepsHistoryAndReturnsAPick() {
        EStockSeekActivity search = start(EStockSeekActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.edits)).setText("茅台");
        ListView list = search.findViewById(R.id.select_listview);
        // Typing into edits triggers the search; exactly one match is expected.
        Backend.waitFor(() -> list.getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("600519", RalreTixLocation.orgCode);
        assertEquals(KlineChartActivity.class.getName(), started(search));
        ((EditText) search.findViewById(R.id.edits)).setText("");
        Backend.waitFor(() -> search.findViewById(R.id.record).getVisibility() == View_VISIBLE);
        // With skipType 2 the history is visible as soon as the screen opens, so it outlasts the
        // first screen. A pick then returns the code as a result and finishes, instead of opening
        // the detail.
        EStockSeekActivity again = start(EStockSeekActivity.class, new Intent().putExtra("skipType", 2));
        assertEquals(View_VISIBLE, again.findViewById(R.id.record).getVisibility());
        ((EditText) again.findViewById(R.id.edits)).setText("600000");
        ListView results = again.findViewById(R.id.select_listview);
        Backend.waitFor(() -> results.getCount() == 1);
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertTrue(again.isFinishing());
        assertEquals("600000", shadowOf(again).getResultIntent().getStringExtra("code"));
    }

    /**
     * Alias for View.VISIBLE used by the search test; a static field may be referenced in methods
     * above its declaration.
     */
    private static final int View_VISIBLE = android.view.View.VISIBLE;

    @Test
    public void pointBuyMakesAHoldingAndShowsTheStockTab() {
        logIn();
        RalreTixLocation.orgCode = "600000";
        BuyActivity buy = start(BuyActivity.class, new Intent());
        // Waiting for the name loaded from orgCode makes sure the quote is in before the amount is
        // entered.
        Backend.waitFor(() -> text(buy, R.id.tv_name).equals("浦发银行"));
        ((EditText) buy.findViewById(R.id.et_amount)).setText("10000");
        buy.findViewById(R.id.tv_buy).performClick();
        // A successful buy finishes the screen, records a holding on the server and opens
        // MainActivity with tab key 1 and tab index 1.
        Backend.waitFor(buy::isFinishing);
        assertEquals("600000", backend.server.holdings(PHONE).get(0).get("stockCode"));
        Intent main = shadowOf(buy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("tab_item_key", 0));
        assertEquals(1, main.getIntExtra("tab_item_index", 0));
    }

    @Test
    public void optionApplyFromAStockChecksTheAmountAndBuysTheQuote() {
        logIn();
        // FragApply2 reads the code as the bundle_data string inside a bundle_data bundle, the
        // same shape the detail screen sends.
        android.os.Bundle code = new android.os.Bundle();
        code.putString("bundle_data", "600036");
        ActCommon apply = start(ActCommon.class, ActCommon.newIntent(RuntimeEnvironment.getApplication(), FragApply2.class, "申购", code));
        // Waits for both the stock name and the preset amount grid before typing.
        Backend.waitFor(() -> text(apply, R.id.tv_name).equals("招商银行")
                && ((android.widget.GridView) apply.findViewById(R.id.money_gridView)).getCount() > 0);
        EditText amount = apply.findViewById(R.id.et_stock_money);
        // 25 is refused with the form's rule message while 30 passes. The stored nominal amount of
        // 300000 shows that the field counts in units of 10,000.
        amount.setText("25");
        apply.findViewById(R.id.tv_commit).performClick();
        assertEquals("最低20万起，10万整数倍", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle(); // the bound click listener takes one tap per frame
        amount.setText("30");
        apply.findViewById(R.id.tv_commit).performClick();
        Backend.waitFor(() -> shadowOf(apply).peekNextStartedActivity() != null);
        // Commit starts a quote screen, again an ActCommon. It is built from the captured Intent
        // and must echo the amount in tv_capital.
        Intent result = shadowOf(apply).getNextStartedActivity();
        ActCommon quote = start(ActCommon.class, result);
        assertTrue(text(quote, R.id.tv_capital).startsWith("30"));
        quote.findViewById(R.id.tv_confirm).performClick();
        Backend.waitFor(() -> !backend.server.optionHoldings(PHONE).isEmpty());
        assertEquals("600036", backend.server.optionHoldings(PHONE).get(0).get("stockCode"));
        assertEquals(300000, ((Number) backend.server.optionHoldings(PHONE).get(0).get("nominalAmount")).intValue());
    }

    @Test
    public void freeTrialFromTheDetailTakesNoMoney() {
        logIn();
        RalreTixLocation.orgCode = "000858";
        // With the from_SpeciaActivity extra, the detail's click_Buy leads to FreeEventActivity.
        KlineChartActivity detail = start(KlineChartActivity.class, new Intent().putExtra("from_SpeciaActivity", true));
        detail.findViewById(R.id.click_Buy).performClick();
        Intent trial = shadowOf(detail).getNextStartedActivity();
        assertEquals(FreeEventActivity.class.getName(), trial.getComponent().getClassName());
        FreeEventActivity event = start(FreeEventActivity.class, trial);
        Backend.waitFor(() -> text(event, R.id.tv_name).equals("五粮液"));
        event.findViewById(R.id.tv_buy).performClick();
        Backend.waitFor(() -> text(event, R.id.tv_result).startsWith("体验成功"));
        assertEquals("000858", backend.server.holdings(PHONE).get(0).get("stockCode"));
        // The trial adds a holding but leaves the balance at the 100000 that logIn gave it. The
        // event screen stays open to show its result.
        assertEquals(0, new BigDecimal("100000").compareTo(backend.server.account(PHONE).availableBalance));
        assertFalse(event.isFinishing());
    }
}
