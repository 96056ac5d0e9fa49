/*
 * Robolectric tests of the my tab inside MainActivity and of the screens it opens: notices and
 * messages, settings and the real-name dialog that guards recharge. MainActivity is opened on tab
 * 4 through a kept controller, so `@After` can pause it. The home tab keeps refreshing quotes
 * while resumed. The two `tap` helpers click a view and return the intent it started, and the test
 * compares the intent's target class or extras. Server state is prepared through MineTest's `call`
 * and `recharge` and CardsTest's `login`, then checked on the account after the UI acts.
 */
package com.ralretix.my;

import static com.ralretix.my.CardsTest.PHONE;
import static com.ralretix.my.CardsTest.login;
import static com.ralretix.my.CardsTest.next;
import static com.ralretix.my.CardsTest.text;
import static com.ralretix.my.CardsTest.type;
import static com.ralretix.my.MineTest.ID_CARD;
import static com.ralretix.my.MineTest.call;
import static com.ralretix.my.MineTest.recharge;
import static com.ralretix.my.MineTest.rows;
import static com.ralretix.my.MineTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ralretix.app.Backend;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.MainActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.app.RegisActivity;
import com.ralretix.config.ApiUrls;
import com.ralretix.ui.base.ActCommon;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;

/** The my tab in MainActivity, the real-name gate of recharge, notices and messages, settings. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Set only by `myTab`; stays null in tests that never open MainActivity, which is why `pause`
     * checks it.
     */
    private ActivityController<MainActivity> controller;

    /** Pauses the home tab, whose quote refresh runs while it is resumed. */
    @After
    public void pause() {
        // Without the pause, the resumed home tab would keep refreshing quotes after the test
        // ends.
        if (controller != null) {
            controller.pause();
        }
    }

    private MainActivity myTab() {
        // Tab index 4 opens MainActivity directly on the my tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_item_key", 4);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /** Taps a view and returns the screen it starts. */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Some rows start their screen only after an asynchronous check, so the click alone may
        // not have started anything yet; this polls until an intent is queued. `peek` leaves the
        // intent queued, and the `get` below consumes it so the next tap sees only its own.
        Backend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String opens(Activity screen, int id) {
        return tap(screen, id).getComponent().getClassName();
    }

    @Test
    public void myTabLoggedInShowsBalanceAndUnreadDotAndOpensEachRow() throws IOException {
        // One recharge of 100 gives the balance and an unread notice, which shows the dot.
        recharge(backend, login(backend), "100");
        MainActivity main = myTab();
        Backend.waitFor(() -> main.findViewById(R.id.tv_dot).getVisibility() == View.VISIBLE
                && text(main, R.id.number_pic).startsWith("￥600"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.banking_layout).getVisibility());
        assertEquals(DetailActivity.class.getName(), opens(main, R.id.detail));
        // The holdings row is checked by its extra: it must start a screen with `goto` set to 0.
        assertEquals(0, tap(main, R.id.myhold).getIntExtra("goto", -1));
        assertEquals(GeneralizeActivity.class.getName(), opens(main, R.id.generalize));
        assertEquals(WithdrawActivity.class.getName(), opens(main, R.id.withdraw));
        assertEquals(AccountActivity.class.getName(), opens(main, R.id.head_layout));
        assertEquals(SetUpActivity.class.getName(), opens(main, R.id.set_up));
        Intent notices = tap(main, R.id.rl_notice);
        assertEquals(NoticeMessageActivity.class.getName(), notices.getComponent().getClassName());
        assertEquals(0, notices.getIntExtra("where", -1));
    }

    @Test
    public void myTabLoggedOutOffersLoginAndRegister() {
        MainActivity main = myTab();
        // Logged out, the balance shows a placeholder, the bank row is hidden, and gated rows such
        // as bills lead to login.
        assertEquals("--.--", text(main, R.id.number_pic));
        assertEquals(View.GONE, main.findViewById(R.id.banking_layout).getVisibility());
        assertEquals(LoginActivity.class.getName(), opens(main, R.id.my_login));
        assertEquals(RegisActivity.class.getName(), opens(main, R.id.my_regis));
        assertEquals(LoginActivity.class.getName(), opens(main, R.id.detail));
    }

    @Test
    public void rechargeAsksForRealNameFirst() {
        login(backend);
        MainActivity main = myTab();
        main.findViewById(R.id.recharge).performClick();
        // The account has no real name yet, so the click shows a dialog fragment tagged
        // DialogCommon instead of the recharge screen.
        Backend.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DialogCommon") != null);
        DialogFragment ask = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DialogCommon");
        assertEquals("您尚未进行实名认证，请先进行认证再充值", ((TextView) ask.getView().findViewById(R.id.tv_content)).getText().toString());
        // Confirming the dialog starts the certification form, which is then filled in and
        // submitted.
        ActCommon form = start(ActCommon.class, tap(ask.getView(), R.id.bt_ok, main));
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_idcard, ID_CARD);
        form.findViewById(R.id.tv_commit).performClick();
        Backend.waitFor(form::isFinishing);
        // With the real name now stored, the same click goes straight to the recharge screen.
        assertEquals(AccountChargeActivity.class.getName(), opens(main, R.id.recharge));
    }

    /**
     * Dialog variant: its view has no activity of its own, so started intents are read from the
     * host, and the start is immediate, so there is no wait.
     */
    private static Intent tap(View dialog, int id, Activity host) {
        dialog.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void noticesComeFromTheAccountMarkReadAndRouteByType() throws IOException {
        String token = login(backend);
        // The balance is set before the two buys, on top of the single recharge.
        backend.server.setBalance(PHONE, new BigDecimal("50000"));
        recharge(backend, token, "100");
        call(backend, token, ApiUrls.stockBuyPath, "stockCode", "600000", "applyAmount", "10000");
        call(backend, token, ApiUrls.optionBuyPath, "stockCode", "600036", "cycleId", "1", "nominalAmount", "200000");
        // Four calls, but the list expects three notices: the feedback is expected under messages
        // instead (checked at the end).
        call(backend, token, ApiUrls.feedbackPath, "content", "好用");
        NoticeMessageActivity screen = start(NoticeMessageActivity.class, new Intent().putExtra("where", 0));
        Backend.waitFor(() -> rows(screen, R.id.xlist).getCount() == 3);
        // Each expected notice: title, text its content must contain, and the screen a click on it
        // opens.
        String[][] expected = {{"充值通知", "100.00元", DetailActivity.class.getName()},
                {"点买通知", "浦发银行(600000)", NoticeHoldActivity.class.getName()},
                {"申购通知", "招商银行(600036)", MainActivity.class.getName()}};
        // Row order is not asserted, so each row is matched to its expectation by title.
        for (int i = 0; i < 3; i++) {
            View row = rows(screen, R.id.xlist).getView(i, null, null);
            String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            for (String[] e : expected) {
                if (e[0].equals(title)) {
                    CharSequence content = ((TextView) row.findViewById(R.id.tv_content)).getText();
                    assertTrue(content.toString().contains(e[1]) && content.toString().endsWith("点击查看详情>"));
                    // Each notice content carries exactly two coloured spans and ends with a fixed
                    // call-to-action.
                    assertEquals(2, ((Spanned) content).getSpans(0, content.length(), ForegroundColorSpan.class).length);
                    row.performClick();
                    Intent opened = shadowOf(screen).getNextStartedActivity();
                    assertEquals(e[2], opened.getComponent().getClassName());
                    // The subscription notice opens MainActivity on tab 2, sub-index 1, rather
                    // than a detail screen.
                    if (e[0].equals("申购通知")) {
                        assertEquals(2, opened.getIntExtra("tab_item_key", -1));
                        assertEquals(1, opened.getIntExtra("tab_item_index", -1));
                    }
                }
            }
        }
        // Each clicked notice is reported as read to the server, so three clicks give three read
        // entries.
        Backend.waitFor(() -> backend.server.account(PHONE).read.size() == 3);

        screen.findViewById(R.id.tv_message).performClick();
        Backend.waitFor(() -> rows(screen, R.id.message_list).getCount() == 1);
        rows(screen, R.id.message_list).getView(0, null, null).performClick();
        // Opening the single message adds a fourth read entry.
        Backend.waitFor(() -> backend.server.account(PHONE).read.size() == 4);
    }

    @Test
    public void settingsShowRealNameClearTheCacheAndLogOut() throws IOException {
        login(backend);
        // The real name is set on the server directly, so settings must read it back and disable
        // the certification row.
        backend.server.account(PHONE).realName = "张三";
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        // A 4096-byte file makes the shown cache size non-empty, so clearing has something to
        // remove.
        Files.write(cached.toPath(), new byte[4096]);
        SetUpActivity screen = start(SetUpActivity.class, new Intent());
        Backend.waitFor(() -> text(screen, R.id.tv_certification).equals("已认证"));
        assertFalse(screen.findViewById(R.id.layout_certification).isEnabled());
        assertFalse(text(screen, R.id.cache).isEmpty());
        screen.findViewById(R.id.clean_cache).performClick();
        // Clearing needs confirmation in a dialog; after it, both the shown size and the file are
        // gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertEquals("", text(screen, R.id.cache));
        assertFalse(cached.exists());
        assertEquals(AboutUsActivity.class.getName(), opens(screen, R.id.about_us));

        screen.findViewById(R.id.out).performClick();
        // Logout is confirmed through the alert's positive button; the screen finishes, login
        // opens, the local user is cleared and the server drops the token.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(screen::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(screen));
        assertNull(RalreTixLocation.getInstance().getInfoModel());
        assertNull(backend.server.account(PHONE).token);
    }
}
