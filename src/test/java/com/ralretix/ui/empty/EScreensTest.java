/*
 * Exercises the screens of the ui.empty channel: EMainActivity's tabs, the home page with its
 * banner, index tiles and recommended list, the my tab logged in and out, the account and about
 * screens, and the K-line chart. Login, next-screen lookup and text reading come from CardsTest,
 * so these tests share its phone number. Each action is followed by a check of the activity
 * started next, the server-side account, or the stored user. Where loading is asynchronous,
 * Backend.waitFor is used; where only a fragment transaction or posted work is pending, the main
 * looper is idled instead.
 */
package com.ralretix.ui.empty;

import static com.ralretix.my.CardsTest.PHONE;
import static com.ralretix.my.CardsTest.login;
import static com.ralretix.my.CardsTest.next;
import static com.ralretix.my.CardsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ralretix.app.Backend;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.config.ApiUrls;
import com.ralretix.model.StringCheckModel;
import com.ralretix.my.BindingActivity;
import com.ralretix.my.ChangPayPassActivity;
import com.ralretix.my.FeedBackActivity;
import com.ralretix.ui.frag.info.FragInformation;
import com.ralretix.util.FileUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/** The other channels' screens: main, home, my tab, account settings and about. */
@RunWith(RobolectricTestRunner.class)
public class EScreensTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Clicks a view and returns the class name of the screen that the click started, as reported
     * by CardsTest.next.
     */
    private static String open(Activity screen, int row) {
        screen.findViewById(row).performClick();
        return next(screen);
    }

    /**
     * Checking the radio only queues the fragment transaction, so the main looper is idled before
     * looking the fragment up by its tag.
     */
    private static Fragment tab(EMainActivity main, int button, String tag) {
        ((RadioButton) main.findViewById(button)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The home's recommended list, headers included. */
    private static ListView rows(Activity main) {
        // Headers count as items here, so counts above the header total mean that data rows have
        // arrived.
        return (ListView) main.findViewById(R.id.listview);
    }

    /** Taps an index tile and returns the index the chart opens on. */
    private static String tile(Activity main, int tile) {
        // The chart is opened with all three indices in "codeList", and exactly the tapped one is
        // marked checked. If none is checked the method returns null, which then fails the
        // comparison with the tile's text.
        main.findViewById(tile).performClick();
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(EActStockChart.class.getName(), chart.getComponent().getClassName());
        ArrayList<StringCheckModel> codes = chart.getParcelableArrayListExtra("codeList");
        assertEquals(3, codes.size());
        for (StringCheckModel code : codes) {
            if (code.isChecked()) {
                return code.getName();
            }
        }
        return null;
    }

    @Test
    public void mainSwitchesTabsKeepingThemAndRegistersPush() {
        login(backend);
        // The home fragment is tagged "0"; the other tabs use "2", "3" and "4".
        EMainActivity main = Robolectric.buildActivity(EMainActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(home instanceof EHomeFragment);
        assertTrue(tab(main, R.id.option, "2") instanceof EOptionalFragment);
        // Switching tabs hides the home fragment rather than removing it. Returning to it yields
        // the very same instance, which assertSame checks.
        assertTrue(home.isHidden());
        assertTrue(tab(main, R.id.info, "3") instanceof FragInformation);
        assertTrue(tab(main, R.id.my, "4") instanceof EMyFragment);
        assertSame(home, tab(main, R.id.homes, "0"));
        assertTrue(!home.isHidden());
        // Push registration is complete once the server account stores the registration ID that
        // JPush reports on this device.
        Backend.waitFor(() -> JPushInterface.getRegistrationID(main).equals(backend.server.account(PHONE).registrationId));
    }

    @Test
    public void homeShowsBannersIndicesAndRecommendedAndOpensThem() {
        EMainActivity main = Robolectric.buildActivity(EMainActivity.class).setup().get();
        // Polls until data rows exist past the headers, the second index tile has text, and the
        // index strip is in the layout.
        Backend.waitFor(() -> rows(main).getCount() > 2 && text(main, R.id.exchange2).length() > 0
                && main.findViewById(R.id.ll_index_bottom) != null);
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_index_bottom)).getChildCount());
        // The scrolling notice must include the first index's name.
        assertTrue(text(main, R.id.noto_text).contains(text(main, R.id.exchange1)));
        assertEquals(text(main, R.id.exchange2), tile(main, R.id.layout_exchange2));
        EHomeFragment home = (EHomeFragment) main.getSupportFragmentManager().findFragmentByTag("0");
        // A manual refresh must keep the tiles working. The third tile is checked only after the
        // list has reloaded.
        home.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.waitFor(() -> rows(main).getCount() > 2);
        assertEquals(text(main, R.id.exchange3), tile(main, R.id.layout_exchange3));

        ListView list = rows(main);
        int first = list.getHeaderViewsCount();
        // Clicks the first data row, which sits just past the headers.
        list.performItemClick(null, first, list.getAdapter().getItemId(first));
        assertEquals(EKlineChartActivity.class.getName(), next(main));
        String code = RalreTixLocation.orgCode;
        // In this channel the buy button on the second row opens the chart too, and it changes
        // RalreTixLocation.orgCode away from the first row's stock.
        list.getAdapter().getView(first + 1, null, list).findViewById(R.id.pointbuy).performClick();
        assertEquals(EKlineChartActivity.class.getName(), next(main));
        assertTrue(!code.equals(RalreTixLocation.orgCode));
        assertEquals(EStockSeekActivity.class.getName(), open(main, R.id.homeseek));
    }

    @Test
    public void homeJumpedToItsEndStopsTheBannerAndBackStartsIt() throws ReflectiveOperationException {
        EMainActivity main = Robolectric.buildActivity(EMainActivity.class).setup().get();
        Backend.waitFor(() -> rows(main).getCount() > 4 && main.findViewById(R.id.ll_index_bottom) != null);
        // The banner's private scheduler is read by reflection, since its running state is not
        // otherwise observable.
        Field scheduler = com.ralretix.view.EBannerM.class.getDeclaredField("scheduler");
        scheduler.setAccessible(true);
        View banner = main.findViewById(R.id.bm_banner);
        // Jumping to the last row scrolls the banner off screen, and the banner must stop its
        // scheduler.
        rows(main).setSelection(rows(main).getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ExecutorService) scheduler.get(banner)).isShutdown());
        rows(main).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A shut-down ExecutorService cannot restart, so a scheduler that is not shut down here
        // means the banner created a new one on coming back into view.
        assertTrue(!((ExecutorService) scheduler.get(banner)).isShutdown());
    }

    @Test
    public void myTabLoggedOutOffersLoginAndRegister() {
        EMainActivity main = Robolectric.buildActivity(EMainActivity.class).setup().get();
        tab(main, R.id.my, "4");
        // Without a user, the my tab shows the login block and hides the logout button. Its
        // holdings row leads to login.
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.set_up).getVisibility());
        assertEquals(LoginActivity.class.getName(), open(main, R.id.my_login));
        assertEquals(ERegisActivity.class.getName(), open(main, R.id.my_regis));
        assertEquals(LoginActivity.class.getName(), open(main, R.id.myhold));
    }

    @Test
    public void myTabLoggedInShowsTheAccountAndLogsOut() {
        login(backend);
        EMainActivity main = Robolectric.buildActivity(EMainActivity.class).setup().get();
        tab(main, R.id.my, "4");
        // The phone number is shown masked in the middle, while the balance arrives later from the
        // server.
        assertEquals("138****0001", text(main, R.id.phones));
        Backend.waitFor(() -> "￥500.00".equals(text(main, R.id.number_pic)));
        assertEquals(R.drawable.head, shadowOf(((ImageView) main.findViewById(R.id.head)).getDrawable()).getCreatedFromResId());
        assertEquals(EAccountActivity.class.getName(), open(main, R.id.myhold));
        assertEquals(EAboutUsActivity.class.getName(), open(main, R.id.detail));
        main.findViewById(R.id.generalize).performClick();
        // Confirming the cache dialog clears the cache, and the size label then reads 0K.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertEquals("0K", text(main, R.id.tv_cache));

        main.findViewById(R.id.set_up).performClick();
        // Logging out must clear the stored user, open login and make the server drop the
        // account's token.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> RalreTixLocation.getInstance().getInfoModel() == null);
        assertEquals(LoginActivity.class.getName(), next(main));
        assertNull(backend.server.account(PHONE).token);
    }

    @Test
    public void aboutOpensFeedbackAndTheAgreement() {
        EAboutUsActivity about = Robolectric.buildActivity(EAboutUsActivity.class).setup().get();
        assertEquals("关于我们", text(about, R.id.title_le));
        assertEquals(FeedBackActivity.class.getName(), open(about, R.id.feedback));
        assertEquals(EAgreementActivity.class.getName(), open(about, R.id.service_agreement));
    }

    @Test
    public void accountShowsStateOpensRowsUploadsAvatarAndLogsOut() throws IOException, ReflectiveOperationException {
        login(backend);
        // Setting a payment password on the server makes the payment-password row show its "set"
        // state once the settings have loaded.
        backend.server.account(PHONE).paymentPassword = "123456";
        EAccountActivity screen = Robolectric.buildActivity(EAccountActivity.class).setup().get();
        assertEquals(PHONE, text(screen, R.id.acount_phone));
        Backend.waitFor(() -> "已设置".equals(text(screen, R.id.pass_setting)));
        assertEquals(BindingActivity.class.getName(), open(screen, R.id.bank_car));
        assertEquals(ChangPayPassActivity.class.getName(), open(screen, R.id.pay_pass));
        assertEquals("com.ralretix.app.UpdatePassActivity", open(screen, R.id.upda_pass));

        // The crop app writes the avatar file the screen named. The gallery opener is left to
        // AccountTest: FileProvider keeps the first test's data directory for the whole run.
        Field name = EAccountActivity.class.getDeclaredField("avatarFileName");
        name.setAccessible(true);
        // The bytes start like a PNG signature but are kept short. The server must receive them
        // unchanged, which assertArrayEquals checks.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 4, 5, 6};
        Files.write(new File(FileUtils.getImageDir(screen), (String) name.get(screen)).toPath(), image);
        // Delivers a successful result for request code 400 with no data. The screen then uploads
        // the file it named and shows its success toast.
        screen.onActivityResult(400, Activity.RESULT_OK, null);
        Backend.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(image, backend.server.account(PHONE).headPortrait);

        screen.findViewById(R.id.out_login).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen finishes itself after logout, and the next started screen must be
        // LoginActivity.
        Backend.waitFor(screen::isFinishing);
        assertEquals("com.ralretix.app.LoginActivity", next(screen));
        assertNull(RalreTixLocation.getInstance().getInfoModel());
        assertNull(backend.server.account(PHONE).token);
    }

    @Test
    public void accountRowsWaitForTheSettings() {
        login(backend);
        // Pointing the settings URL at a failing path makes the screen's settings load fail, which
        // the network-error toast shows.
        ApiUrls.mobileTacticsUrl = backend.server.url() + "/down";
        EAccountActivity screen = Robolectric.buildActivity(EAccountActivity.class).setup().get();
        Backend.waitFor(() -> "网络异常，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        // With no settings loaded, none of these rows may start a screen, so the next started
        // activity stays null.
        for (int row : new int[] {R.id.bank_car, R.id.pay_pass, R.id.upda_pass}) {
            screen.findViewById(row).performClick();
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void klineNewIntentKeepsFourPages() {
        RalreTixLocation.orgCode = "600000";
        // A new intent for the already open chart must not add pages a second time, so the pager
        // still has four pages once the name loads.
        ActivityController<EKlineChartActivity> controller = Robolectric.buildActivity(EKlineChartActivity.class).setup();
        EKlineChartActivity chart = controller.get();
        controller.newIntent(new Intent(chart, EKlineChartActivity.class));
        Backend.waitFor(() -> "浦发银行".equals(text(chart, R.id.name)));
        assertEquals(4, ((ViewPager) chart.findViewById(R.id.gener_viewPager)).getAdapter().getCount());
    }
}
