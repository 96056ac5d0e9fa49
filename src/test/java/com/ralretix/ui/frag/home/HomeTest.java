/*
 * Tests the home tab as MainActivity shows it. Each test first creates an account with a balance
 * and one option subscription, then waits until the header, the recommended list and the notice
 * text have loaded. The tests cover switching between the recommended and option lists, refreshes
 * and network loss, keeping the chosen list across a new activity, the banner's scheduler, and
 * every click that leaves the tab. The controller field holds the activity that home() built;
 * next() and the @After hook both depend on it.
 */
package com.ralretix.ui.frag.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretix.app.Backend;
import com.ralretix.app.MainActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.config.ApiUrls;
import com.ralretix.home.CommonQuestionActivity;
import com.ralretix.home.SpeciaActivity;
import com.ralretix.kline.BuyActivity;
import com.ralretix.kline.KlineChartActivity;
import com.ralretix.model.StringCheckModel;
import com.ralretix.my.GeneralizeActivity;
import com.ralretix.ui.base.ActCommon;
import com.ralretix.ui.empty.EActStockChart;
import com.ralretix.ui.empty.EStockSeekActivity;
import com.ralretix.ui.frag.option.FragApply2;
import com.ralretix.ui.frag.option.optionGuize.OptionGuizeActivity;
import com.ralretix.view.BannerM;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The home tab as MainActivity opens it: header, lists and their refreshes, and every way out of it;
 * the experience offer and the guide page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public Backend backend = new Backend();
    private ActivityController<MainActivity> controller;
    private String token;

    @After
    public void pause() {
        // Every test calls home(), so the controller is set by the time this runs.
        controller.pause();
    }

    /**
     * The subscription made here gives the option list its single row. The wait requires 11
     * recommended rows, so later checks start from fully loaded lists.
     */
    private FragHome home() {
        token = backend.server.createAccount("13800000001", "abc123");
        backend.server.setBalance("13800000001", new BigDecimal("100000"));
        subscribe();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        FragHome home = (FragHome) controller.get().getSupportFragmentManager().findFragmentByTag("0");
        Backend.waitFor(() -> text(home, R.id.exchange3).length() > 0 && rows(home) == 11 && text(home, R.id.noto_text).length() > 0);
        return home;
    }

    private void subscribe() {
        try {
            // Subscribes to stock 600000 over HTTP with the stored token. Each call adds one row
            // to the option list.
            new OkHttpClient().newCall(new Request.Builder().url(backend.server.url() + ApiUrls.optionBuyPath).header("Authorization", token)
                    .post(new FormBody.Builder().add("stockCode", "600000").add("cycleId", "1").add("nominalAmount", "200000").build())
                    .build()).execute().close();
        } catch (java.io.IOException e) {
            // Rethrown unchecked so that callers, including lambdas and tests, need not declare
            // IOException.
            throw new AssertionError(e);
        }
    }

    private static String text(FragHome home, int id) {
        View view = home.getView().findViewById(id);
        // Header views may lie outside the fragment's own view, so a miss falls back to the
        // window's root view.
        return ((TextView) (view != null ? view : home.getView().getRootView().findViewById(id))).getText().toString();
    }

    private static int rows(FragHome home) {
        // The adapter always holds two entries that are not data rows, so subtracting 2 gives the
        // data count.
        return home.getView().<android.widget.ListView>findViewById(R.id.listview).getAdapter().getCount() - 2;
    }

    /** The next screen started, which the manifest declares. */
    private Intent next() {
        // Waits because some clicks start their screen only after asynchronous work.
        Backend.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // Intents with no component, such as the dial action, pass as they are. Explicit ones must
        // resolve through the package manager, so the target must be declared in the manifest.
        assertTrue(intent.getComponent() == null || controller.get().getPackageManager().resolveActivity(intent, 0) != null);
        return intent;
    }

    private void opens(Class<? extends Activity> screen) {
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    @Test
    public void headerListsAndRefreshes() {
        FragHome home = home();
        assertEquals("上证指数", text(home, R.id.exchange1));
        assertEquals(6, ((LinearLayout) home.getView().getRootView().findViewById(R.id.ll_index_bottom)).getChildCount());
        assertTrue(text(home, R.id.noto_text).contains("深证成指"));

        home.getView().getRootView().findViewById(R.id.dcphGroup_topBtn02).performClick();
        // The option list starts with the one subscription from home(). A second subscription
        // appears after onRefresh.
        Backend.waitFor(() -> rows(home) == 1);
        subscribe();
        home.onRefresh();
        Backend.waitFor(() -> rows(home) == 2);
        subscribe();
        // A third subscription must appear without another onRefresh call.
        Backend.waitFor(() -> rows(home) == 3);
        home.getView().findViewById(R.id.dcphGroup_topBtn01_fake).performClick();
        // Switching back shows 11 rows at once, with no wait, so the recommended list must not be
        // emptied by the switch.
        assertEquals(11, rows(home));

        // Clears the active network and broadcasts the change, after which the tab must show its
        // no-network banner.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.ll_no_network).getVisibility());
    }

    @Test
    public void aNewHomeShowsTheListOfTheHeaderKeptSelected() {
        FragHome home = home();
        home.getView().getRootView().findViewById(R.id.dcphGroup_topBtn02).performClick();
        Backend.waitFor(() -> rows(home) == 1);
        // The selected header must survive destroying the activity. The new home opens on the
        // option list with its single row and with the second header's underline visible.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        FragHome again = (FragHome) controller.get().getSupportFragmentManager().findFragmentByTag("0");
        Backend.waitFor(() -> rows(again) == 1);
        assertEquals(View.VISIBLE, again.getView().getRootView().findViewById(R.id.ter_lins2).getVisibility());
        again.getView().getRootView().findViewById(R.id.dcphGroup_topBtn01).performClick();
    }

    @Test
    public void bannerTurnsOnlyWhileOnTheWindow() throws Exception {
        FragHome home = home();
        BannerM banner = home.getView().getRootView().findViewById(R.id.bm_banner);
        Field scheduler = BannerM.class.getDeclaredField("scheduler");
        scheduler.setAccessible(true);
        android.widget.ListView list = home.getView().findViewById(R.id.listview);
        // Moving the list to its end takes the banner off the window and must shut down its
        // scheduler. Moving back must give it a live one.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ExecutorService) scheduler.get(banner)).isShutdown());
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((ExecutorService) scheduler.get(banner)).isShutdown());
    }

    @Test
    public void everyWayOutOpensItsScreen() throws Exception {
        FragHome home = home();
        View root = home.getView().getRootView();
        root.findViewById(R.id.layout_exchange2).performClick();
        Intent chart = next();
        assertEquals(EActStockChart.class.getName(), chart.getComponent().getClassName());
        List<StringCheckModel> codes = chart.getParcelableArrayListExtra("codeList");
        // The second tile opens the chart with only the second of the three indices checked.
        assertTrue(codes.get(1).isChecked() && !codes.get(0).isChecked() && !codes.get(2).isChecked());

        android.widget.ListView list = root.findViewById(R.id.listview);
        // Position 2 is the first recommended row. It opens the K-line chart and sets the current
        // stock.
        list.performItemClick(list.getChildAt(2), 2, 0);
        opens(KlineChartActivity.class);
        String first = RalreTixLocation.orgCode;
        list.getAdapter().getView(2, null, list).findViewById(R.id.pointbuy).performClick();
        opens(BuyActivity.class);
        // The buy button opens BuyActivity and leaves the stock that the row click set.
        assertEquals(first, RalreTixLocation.orgCode);
        root.findViewById(R.id.dcphGroup_topBtn02).performClick();
        Backend.waitFor(() -> rows(home) == 1);
        // On the option list, the buy button opens ActCommon hosting FragApply2 with stock code
        // 600000 in the nested bundle.
        list.getAdapter().getView(2, null, list).findViewById(R.id.pointbuy).performClick();
        Intent apply = next();
        assertEquals(ActCommon.class.getName(), apply.getComponent().getClassName());
        assertEquals(FragApply2.class.getName(), apply.getStringExtra("bundle_class"));
        assertEquals("600000", apply.getBundleExtra("bundle_data").getString("bundle_data"));

        root.findViewById(R.id.homeseek).performClick();
        opens(EStockSeekActivity.class);
        root.findViewById(R.id.guizes).performClick();
        opens(CommonQuestionActivity.class);
        root.findViewById(R.id.kf_layout).performClick();
        // The service row dials. That intent has no component, which next() allows.
        assertEquals(Intent.ACTION_DIAL, next().getAction());

        Field images = BannerM.class.getDeclaredField("imageViews");
        images.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<ImageView> banners = (List<ImageView>) images.get(root.findViewById(R.id.bm_banner));
        Class<?>[] screens = {KlineChartActivity.class, OptionGuizeActivity.class, GeneralizeActivity.class, SpeciaActivity.class,
                KlineChartActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Clearing orgCode before each click shows which banners set it. After the last of the
            // five it must be 000001.
            RalreTixLocation.orgCode = null;
            banners.get(i).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        assertEquals("000001", RalreTixLocation.orgCode);
        // The sixth banner opens nothing and shows the data-error toast instead.
        banners.get(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
    }
}
