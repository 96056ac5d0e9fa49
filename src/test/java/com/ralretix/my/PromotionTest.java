/*
 * Robolectric tests of three screens opened from banners: promotion figures with a paged list of
 * promoted users, the experience offer and the guide web page. The promotion test builds a
 * promoter and twelve promoted accounts on the server, stores the promoter as the local user, and
 * then checks paging across load-more, pause/resume and a second launch. Each test waits for
 * asynchronous loads with `Backend.waitFor` before asserting.
 */
package com.ralretix.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretix.app.Backend;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.config.ApiUrls;
import com.ralretix.fragment.MyuserFragment;
import com.ralretix.home.SpeciaActivity;
import com.ralretix.json.ResponseParser;
import com.ralretix.kline.KlineChartActivity;
import com.ralretix.model.GeneralizeUserModel;
import com.ralretix.ui.frag.option.optionGuize.OptionGuizeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The banner screens: promotion figures with the promoted users' pages, the experience offer, the
 * guide page.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Counts data rows only: `getCount` includes header and footer views, so they are subtracted.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void figuresAndPromotedUsersPageFromZero() {
        String token = backend.server.createAccount("13800000001", "abc123");
        String code = backend.server.account("13800000001").promotionCode;
        // Twelve accounts (suffixes 10 to 21) get the promoter's code as their orgCode, so the
        // promoter's count is 12.
        for (int i = 10; i < 22; i++) {
            backend.server.createAccount("139000000" + i, "abc123");
            backend.server.account("139000000" + i).orgCode = code;
        }
        // The promoter is stored as the local user from a parsed login reply instead of going
        // through the login screen.
        RalreTixLocation.getInstance().saveUser(ResponseParser.parseInfo("{\"code\":\"200\",\"result\":{\"token\":\""
                + token + "\",\"availableBalance\":0,\"balance\":0,\"phone\":\"13800000001\"}}"));
        ActivityController<GeneralizeActivity> controller = Robolectric.buildActivity(GeneralizeActivity.class).setup();
        GeneralizeActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.user_listview);
        // First page: 10 of the 12 users, and the figures at the top have loaded.
        Backend.waitFor(() -> rows(list) == 10 && ((TextView) screen.findViewById(R.id.tv_count)).getText().length() > 0);
        assertEquals("推广人数：12", ((TextView) screen.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("推广码：" + code, ((TextView) screen.findViewById(R.id.tv_code)).getText().toString());
        // The user list is the activity's first fragment; `onLoadMore` is called on it directly to
        // fetch page two.
        MyuserFragment users = (MyuserFragment) screen.getSupportFragmentManager().getFragments().get(0);
        users.onLoadMore();
        Backend.waitFor(() -> rows(list) == 12);
        // coming back to the screen, or opening it again, shows the list once from its first page
        controller.pause().resume();
        Backend.waitFor(() -> rows(list) == 10);
        // Position 1, because position 0 is a header; the first user is the first account created,
        // with its phone masked in the middle.
        assertEquals("139****0010", ((GeneralizeUserModel) list.getItemAtPosition(1)).getPhone());
        users.onLoadMore();
        Backend.waitFor(() -> rows(list) == 12);
        // A second launch must also start from the first page, not from the two pages loaded
        // before.
        ListView again = Robolectric.buildActivity(GeneralizeActivity.class).setup().get().findViewById(R.id.user_listview);
        Backend.waitFor(() -> rows(again) == 10);
        assertEquals("139****0010", ((GeneralizeUserModel) again.getItemAtPosition(1)).getPhone());
    }

    @Test
    public void experienceOpensTheCheapestStockInTrialMode() {
        SpeciaActivity screen = Robolectric.buildActivity(SpeciaActivity.class).setup().get();
        TextView stock = screen.findViewById(R.id.tv_stock);
        // The stock name is filled in asynchronously, so the test waits for any text before
        // comparing.
        Backend.waitFor(() -> stock.getText().length() > 0);
        assertEquals("浦发银行(600000)", stock.getText().toString());
        screen.findViewById(R.id.bt_experience).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(KlineChartActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(true, detail.getBooleanExtra("from_SpeciaActivity", false));
        // Trial mode also writes the chosen stock's code into the static
        // `RalreTixLocation.orgCode`, which the detail screen reads.
        assertEquals("600000", RalreTixLocation.orgCode);
    }

    @Test
    public void guidePageLoadsItsUrl() {
        OptionGuizeActivity guide = Robolectric.buildActivity(OptionGuizeActivity.class).setup().get();
        // The web view must load the guide path on the test server's base URL.
        assertEquals(backend.server.url() + ApiUrls.newPersonGuidePath,
                shadowOf((WebView) guide.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
