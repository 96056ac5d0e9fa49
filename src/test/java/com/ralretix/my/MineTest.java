/*
 * Robolectric tests drive the my tab's secondary screens against a local test server held by the
 * Backend rule. Static helpers let the tests set up server state directly over HTTP (`call`,
 * `recharge`), launch a screen with a real lifecycle (`start`), read adapter rows (`rows`) and
 * read toasts (`toast`); MyTabTest reuses them too. Each test first builds server state, usually
 * an account logged in through `CardsTest.login`. It then opens a screen, polls with
 * `Backend.waitFor` until the asynchronous load is visible, and asserts on the views or on the
 * server account.
 */
package com.ralretix.my;

import static com.ralretix.my.CardsTest.PHONE;
import static com.ralretix.my.CardsTest.login;
import static com.ralretix.my.CardsTest.next;
import static com.ralretix.my.CardsTest.text;
import static com.ralretix.my.CardsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretix.app.AgreementActivity;
import com.ralretix.app.Backend;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.config.ApiUrls;
import com.ralretix.ui.base.ActCommon;
import com.ralretix.ui.frag.mine.broker.FragBroker;
import com.ralretix.ui.frag.settings.FragCertification;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The my tab's screens: bills, notices and messages, settings, about and feedback, real name, broker forms. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Valid ID number shared with MyTabTest; the certification test contrasts it with a number
     * that differs only in the final character, which the form rejects.
     */
    static final String ID_CARD = "11010519491231002X";

    /**
     * A fresh server per test, so accounts, flows and feedback never leak between tests.
     */
    @Rule
    public Backend backend = new Backend();

    /** Calls a stand-in path as the user: GET with a query, or POST with a form. */
    static void call(Backend backend, String token, String path, String... form) throws IOException {
        // The form is read as key/value pairs, so an odd number of arguments fails with an index
        // error on the last key.
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder request = new Request.Builder().header("Authorization", token);
        // A path carrying a query is sent as a GET with no body; any other path is POSTed with the
        // form, which may be empty.
        if (path.contains("?")) {
            request.url(backend.server.url() + path);
        } else {
            request.url(backend.server.url() + path).post(body.build());
        }
        // The response is closed unread, so callers rely only on what the server recorded.
        new OkHttpClient().newCall(request.build()).execute().close();
    }

    /** A bank recharge of amount, paid. */
    static void recharge(Backend backend, String token, String amount) throws IOException {
        // The query call creates an order, and `lastOrderNo` is expected to be that order, so
        // nothing may create another order between these two lines.
        call(backend, token, ApiUrls.quickBankPath + "?amount=" + amount);
        backend.server.markPaid(backend.server.lastOrderNo());
    }

    /**
     * Intents taken from `getNextStartedActivity` already name their target and are kept; a bare
     * `new Intent()` is pointed at `screen`. `setup()` runs create, start, resume and visible, so
     * the screen loads as if opened by the user.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        if (intent.getComponent() == null) {
            intent.setClass(RuntimeEnvironment.getApplication(), screen);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The list has header or footer views, so its adapter is a HeaderViewListAdapter; unwrapping
     * gives counts and positions without them. A list with no header or footer would fail this
     * cast.
     */
    static ListAdapter rows(Activity screen, int list) {
        return ((HeaderViewListAdapter) ((ListView) screen.findViewById(list)).getAdapter()).getWrappedAdapter();
    }

    /**
     * Toasts are posted to the main looper, so it is idled first; the result is null if no toast
     * was shown.
     */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void billsListTheFlowPageByPageAndOpenAnEntry() throws IOException {
        String token = login(backend);
        // Eleven recharges of 101 to 111 plus one stock buy make twelve flows, enough for a second
        // page of ten.
        for (int i = 1; i <= 11; i++) {
            recharge(backend, token, String.valueOf(100 + i));
        }
        call(backend, token, ApiUrls.stockBuyPath, "stockCode", "600000", "applyAmount", "10000");
        DetailActivity screen = start(DetailActivity.class, new Intent());
        // Both the first page and the summary figures load asynchronously, so the test waits for
        // both before asserting.
        Backend.waitFor(() -> rows(screen, R.id.listview2).getCount() == 10 && text(screen, R.id.day_in).length() > 0);
        assertEquals("666.00", text(screen, R.id.zmd_in));
        assertEquals("1000.00", text(screen, R.id.day_in));
        // The next page adds the remaining two rows: 10 + 2 = 12.
        screen.onLoadMore();
        Backend.waitFor(() -> rows(screen, R.id.listview2).getCount() == 12);
        // Switching the period reloads from the first page, so the count drops back to 10.
        screen.findViewById(R.id.week).performClick();
        Backend.waitFor(() -> rows(screen, R.id.listview2).getCount() == 10);

        // Rows are newest first: row 0 is the buy, and row 1 is the last recharge of 100 + 11 =
        // 111.
        View first = rows(screen, R.id.listview2).getView(0, null, null);
        assertEquals("-1000.00", ((TextView) first.findViewById(R.id.tv_amount)).getText().toString());
        rows(screen, R.id.listview2).getView(1, null, null).performClick();
        BillDtailActivity bill = start(BillDtailActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("充值金额", text(bill, R.id.tv_strategy));
        assertEquals("+111.00", text(bill, R.id.tv_income));
        assertEquals("充值方式", text(bill, R.id.tv_stock_name));
        assertEquals("快捷支付", text(bill, R.id.tv_bank_code));
        // That recharge is flow index 10 when flows are stored in call order (indexes 0 to 10 are
        // the recharges, 11 is the buy), so its serial number must match the shown one.
        assertEquals(backend.server.account(PHONE).flows.get(10).flowNo, text(bill, R.id.tv_serial_number));
    }

    @Test
    public void billsLoggedOutShowTheLoginPrompt() {
        // No login here, so the screen finds no session and shows the prompt instead of the date
        // filter.
        DetailActivity screen = start(DetailActivity.class, new Intent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nologin_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.date_layout).getVisibility());
        screen.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), next(screen));
    }

    @Test
    public void aboutSendsFeedbackAndOpensTheAgreement() {
        login(backend);
        AboutUsActivity about = start(AboutUsActivity.class, new Intent());
        about.findViewById(R.id.service_agreement).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("file:///android_asset/registrationProtocol.html", agreement.getStringExtra("url"));
        about.findViewById(R.id.feedback).performClick();
        FeedBackActivity feedback = start(FeedBackActivity.class, shadowOf(about).getNextStartedActivity());
        // The first send with empty content must be refused with a toast and leave the screen
        // open.
        feedback.findViewById(R.id.bt_send).performClick();
        assertEquals("请输入反馈内容", toast());
        type(feedback, R.id.et_content, "行情刷新再快一点");
        feedback.findViewById(R.id.bt_send).performClick();
        // The screen finishes only after the server accepted the feedback, so the stored entry can
        // be read right after.
        Backend.waitFor(feedback::isFinishing);
        assertEquals("行情刷新再快一点", backend.server.account(PHONE).feedbacks.get(0));
    }

    @Test
    public void certificationChecksTheIdNumberAndSetsTheRealName() {
        login(backend);
        ActCommon screen = start(ActCommon.class, ActCommon.newIntent(RuntimeEnvironment.getApplication(),
                FragCertification.class, "实名认证", null));
        type(screen, R.id.et_name, "张三");
        // Name and number are both filled in, so the toast is caused by the number alone.
        type(screen, R.id.et_idcard, "110105194912310021");
        screen.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入正确的身份证号", toast());
        type(screen, R.id.et_idcard, ID_CARD);
        screen.findViewById(R.id.tv_commit).performClick();
        Backend.waitFor(screen::isFinishing);
        assertEquals("张三", backend.server.account(PHONE).realName);
    }

    @Test
    public void brokerFormOpensTheApplicationWhichTogglesItsButton() {
        // The broker form needs no login here; its commit button starts a second ActCommon screen,
        // the application.
        ActCommon form = start(ActCommon.class, ActCommon.newIntent(RuntimeEnvironment.getApplication(), FragBroker.class, "经纪人", null));
        form.findViewById(R.id.tv_commit).performClick();
        ActCommon apply = start(ActCommon.class, shadowOf(form).getNextStartedActivity());
        apply.findViewById(R.id.tv_commit).performClick();
        // After commit, the button's own label changes, showing the pending state without leaving
        // the screen.
        assertEquals("正在审核", text(apply, R.id.tv_commit));
    }
}
