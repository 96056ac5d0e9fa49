/*
 * Drives the recharge screens through Robolectric against the server held by the Backend rule.
 * Each test signs in when it needs a user, builds a screen with start, acts on its views, then
 * reads the next started intent, the latest toast, the web view's shadow state or the server's
 * orders. next polls because a click may reach the server before the screen navigates. JUnit
 * builds a new test object for every test method, so every test gets a new Backend, and the tests
 * share nothing else.
 */
package com.ralretix.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretix.app.Backend;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.server.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Recharge: channel choice, the amount rules, the pay page and its bridge, Alipay transfer and the
 * two screens nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * Account every test signs in as; the pay flow checks that a created order records it as
     * payer.
     */
    private static final String PHONE = "13800000001";

    /**
     * Holds the server and the sign-in state; tests reach orders through backend.server.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Returns the token that both pay pages must send as the Authorization header.
     */
    private String login() {
        return backend.logIn(PHONE, "20");
    }

    /**
     * setClass writes the component into the given intent, so a caller can pass bare extras or an
     * intent another screen started. setup runs create, start and resume, so views can be found as
     * soon as this returns.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /**
     * peek leaves the intent queued while polling; getNext then removes it, so the following call
     * sees only the next screen started.
     */
    private static Intent next(Activity from) {
        Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Runs pending main-looper work first, so a toast posted from a server callback has been shown
     * before it is read.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void channelRowsOpenTheirScreens() {
        AccountChargeActivity charge = start(AccountChargeActivity.class, new Intent());
        // Row order sets the channel: ll_yinlian gives 1, ll_qq gives 2 and ll_jingdong gives 3,
        // which i + 1 checks.
        int[] rows = {R.id.ll_yinlian, R.id.ll_qq, R.id.ll_jingdong};
        for (int i = 0; i < rows.length; i++) {
            charge.findViewById(rows[i]).performClick();
            // Each click's intent is taken off the queue here, so every row is checked on its own
            // intent.
            Intent recharge = next(charge);
            assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
            assertEquals(i + 1, recharge.getIntExtra("bundle_data", 0));
        }
        // The Alipay row opens the transfer screen and not RechargeActivity with a channel number.
        charge.findViewById(R.id.ll_zhifubao).performClick();
        assertEquals(ZfbTransferActivity.class.getName(), next(charge).getComponent().getClassName());
    }

    @Test
    public void amountInRangeOpensPayPageAndPaidOrderOpensSuccess() {
        String token = login();
        // Channel 2 rejects 2000.01 in the range test, so 2000, sitting exactly on its ceiling,
        // must pass.
        RechargeActivity recharge = start(RechargeActivity.class, new Intent().putExtra("bundle_data", 2));
        type(recharge, R.id.editText, "2000");
        recharge.findViewById(R.id.rech_bt).performClick();
        Intent page = next(recharge);
        // The click creates exactly one order; compareTo is used because BigDecimal.equals also
        // compares scale, so 2000 and 2000.00 would differ.
        String orderNo = backend.server.lastOrderNo();
        StandInServer.Order order = backend.server.order(orderNo);
        assertEquals(0, order.amount.compareTo(new BigDecimal(2000)));
        assertEquals(PHONE, order.payer);
        // The pay page gets its URL as the "path" extra: the server URL, then /pay/, then the
        // order number.
        assertEquals(backend.server.url() + "/pay/" + orderNo, page.getStringExtra("path"));

        // The pay page is built from the very intent the recharge screen started.
        PayWebViewActivity pay = start(PayWebViewActivity.class, page);
        ShadowWebView web = shadowOf((WebView) pay.findViewById(R.id.web_view));
        assertEquals(page.getStringExtra("path"), web.getLastLoadedUrl());
        assertEquals(token, web.getLastAdditionalHttpHeaders().get("Authorization"));
        // appInterface is the name the page script calls; the test calls the bridge directly as
        // that script would.
        PayWebViewActivity.JsBridge bridge = (PayWebViewActivity.JsBridge) web.getJavascriptInterface("appInterface");
        // A status other than paid is only shown as a toast, and the page stays open.
        bridge.rechargeCallback(orderNo, "未支付");
        assertEquals("未支付", toast());
        assertFalse(pay.isFinishing());

        // The server marks the order paid before the paid callback arrives, so the two agree.
        backend.server.markPaid(orderNo);
        bridge.rechargeCallback(orderNo, "已支付");
        assertEquals(RechargeSuccessdActivity.class.getName(), next(pay).getComponent().getClassName());
        assertTrue(pay.isFinishing());
        // Payment closes the recharge screen that opened the page as well as the page itself.
        assertTrue(recharge.isFinishing());

        // The success screen needs no extras; its button only finishes it.
        RechargeSuccessdActivity done = start(RechargeSuccessdActivity.class, new Intent());
        done.findViewById(R.id.success_bt).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void amountOutsideItsChannelRangeShowsTheRuleAndSendsNothing() {
        login();
        // Each case gives a channel, the typed amount and the expected toast. 99.99 is one cent
        // under channel 1's floor of 100, 2000.01 is one cent over channel 2's ceiling of 2000,
        // and 4.99 is under channel 3's floor of 5. A lone "." counts as no amount on every
        // channel.
        String[][] cases = {{"1", "99.99", "充值金额不能低于100元!"}, {"2", "2000.01", "QQ充值金额不能高于2000元!"},
                {"3", "4.99", "京东充值金额不能低于5元!"}, {"1", ".", "请输入充值金额"}, {"2", ".", "请输入充值金额"},
                {"3", ".", "请输入充值金额"}};
        for (String[] c : cases) {
            RechargeActivity recharge = start(RechargeActivity.class,
                    new Intent().putExtra("bundle_data", Integer.parseInt(c[0])));
            type(recharge, R.id.editText, c[1]);
            recharge.findViewById(R.id.rech_bt).performClick();
            assertEquals(c[2], toast());
            // A rejected amount starts no screen.
            assertNull(shadowOf(recharge).getNextStartedActivity());
        }
        // None of the six rejected cases created an order on the server.
        assertNull(backend.server.lastOrderNo());
    }

    @Test
    public void rechargeWithoutUserGoesToLogin() {
        // No sign-in here: the click shows the sign-in toast and opens LoginActivity, and no order
        // is made.
        RechargeActivity recharge = start(RechargeActivity.class, new Intent().putExtra("bundle_data", 1));
        type(recharge, R.id.editText, "100");
        recharge.findViewById(R.id.rech_bt).performClick();
        assertEquals("请先登录！", toast());
        assertEquals(LoginActivity.class.getName(), next(recharge).getComponent().getClassName());
    }

    @Test
    public void alipayTransferOpensTheForwardUrl() {
        login();
        ZfbTransferActivity transfer = start(ZfbTransferActivity.class, new Intent());
        type(transfer, R.id.et_zfb_account, "payer@mail.example");
        type(transfer, R.id.et_fill_money, "50");
        // The button is checked only after both the account and amount fields are filled.
        assertTrue(transfer.findViewById(R.id.rech_bt).isEnabled());
        transfer.findViewById(R.id.rech_bt).performClick();
        Intent view = next(transfer);
        String orderNo = backend.server.lastOrderNo();
        // The transfer hands the pay URL to an outside ACTION_VIEW handler and does not use an
        // in-app web view.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(backend.server.url() + "/pay/" + orderNo, view.getDataString());
        // The payer is the typed account, not PHONE.
        assertEquals("payer@mail.example", backend.server.order(orderNo).payer);
        // The order number must appear in no log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(orderNo)));
    }

    @Test
    public void paySelectOpensBankRecharge() {
        login();
        PaySelectActivity select = start(PaySelectActivity.class, new Intent());
        // This row only shows the "not yet open" toast and starts nothing.
        select.findViewById(R.id.zfb_re).performClick();
        assertEquals("暂未开通，敬请期待!", toast());
        type(select, R.id.editText, "300");
        // Paying from this screen always opens bank channel 1 and closes the select screen.
        select.findViewById(R.id.rech_bt).performClick();
        Intent recharge = next(select);
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(1, recharge.getIntExtra("bundle_data", 0));
        assertTrue(select.isFinishing());
    }

    @Test
    public void paySelectWithoutUserShowsNoBalance() {
        PaySelectActivity select = start(PaySelectActivity.class, new Intent());
        // Signed out, the balance shows a placeholder and not an amount.
        assertEquals("--.--", ((TextView) select.findViewById(R.id.balance)).getText().toString());
    }

    /** What the web view asks its client about: a main-frame or subresource load of url. */
    private static WebResourceRequest load(String url, boolean mainFrame) {
        // Only the URL and the main-frame flag vary; every request is a plain GET with no
        // redirect, no gesture and a fresh empty header map.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void payPagesHandOverWalletLinksAndSurviveSubresourceErrors() {
        login();
        // Both pay screens must follow the same web view rules, so the same checks run on each.
        String path = backend.server.url() + "/pay/R1";
        Activity[] pages = {start(PayWebViewActivity.class, new Intent().putExtra("path", path)),
                start(YingLianPayActivity.class, new Intent().putExtra("path", path))};
        for (Activity pay : pages) {
            WebView web = pay.findViewById(R.id.web_view);
            // HTTP content is never loaded into the pay page.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
            WebViewClient client = shadowOf(web).getWebViewClient();
            // A wallet scheme such as weixin: returns true, so the web view does not load it, and
            // the screen starts ACTION_VIEW on that exact URL.
            assertTrue(client.shouldOverrideUrlLoading(web, load("weixin://wap/pay?prepayid=7", true)));
            Intent wallet = shadowOf(pay).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, wallet.getAction());
            assertEquals("weixin://wap/pay?prepayid=7", wallet.getDataString());
            // A failed subresource, here a favicon with a null error, must leave the page open;
            // only the main frame matters.
            client.onReceivedError(web, load(path + "/favicon.ico", false), null);
            assertFalse(pay.isFinishing());
        }
    }

    @Test
    public void payPageGoesBackOnlyOnTheBackKey() {
        login();
        PayWebViewActivity pay = start(PayWebViewActivity.class, new Intent().putExtra("path", backend.server.url() + "/pay/R1"));
        ShadowWebView web = shadowOf((WebView) pay.findViewById(R.id.web_view));
        // History is made to exist, so goBack can only be skipped by the key check itself.
        web.setCanGoBack(true);
        // A volume key must not trigger goBack; only KEYCODE_BACK does, once.
        pay.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, web.getGoBackInvocations());
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void paidPagesOpenSuccessAfterTheRechargeScreenIsGone() {
        login();
        // The recharge screen is fully destroyed first, so both pages must still open the success
        // screen without it.
        Robolectric.buildActivity(RechargeActivity.class, new Intent().putExtra("bundle_data", 1)).setup().pause().stop().destroy();
        String path = backend.server.url() + "/pay/R1";
        PayWebViewActivity pay = start(PayWebViewActivity.class, new Intent().putExtra("path", path));
        ((PayWebViewActivity.JsBridge) shadowOf((WebView) pay.findViewById(R.id.web_view)).getJavascriptInterface("appInterface"))
                .rechargeCallback("R1", "已支付");
        assertEquals(RechargeSuccessdActivity.class.getName(), next(pay).getComponent().getClassName());
        // YingLianPayActivity's bridge is a different class and takes "true" as its first argument
        // where the other takes an order number.
        YingLianPayActivity yingLian = start(YingLianPayActivity.class, new Intent().putExtra("path", path));
        ((YingLianPayActivity.PayCallbackBridge) shadowOf((WebView) yingLian.findViewById(R.id.web_view))
                .getJavascriptInterface("appInterface")).rechargeCallback("true", "已支付");
        assertEquals(RechargeSuccessdActivity.class.getName(), next(yingLian).getComponent().getClassName());
    }

    @Test
    public void yingLianPayLoadsWithTokenAndReportsPaid() {
        String token = login();
        // Opened first so the test can check that payment also finishes it.
        RechargeActivity recharge = start(RechargeActivity.class, new Intent().putExtra("bundle_data", 1));
        String path = backend.server.url() + "/pay/R1";
        YingLianPayActivity pay = start(YingLianPayActivity.class, new Intent().putExtra("path", path));
        ShadowWebView web = shadowOf((WebView) pay.findViewById(R.id.web_view));
        assertEquals(path, web.getLastLoadedUrl());
        assertEquals(token, web.getLastAdditionalHttpHeaders().get("Authorization"));
        // The token also goes into a cookie for the page URL, in the form Authorization=token.
        assertTrue(CookieManager.getInstance().getCookie(path).contains("Authorization=" + token));
        ((YingLianPayActivity.PayCallbackBridge) web.getJavascriptInterface("appInterface"))
                .rechargeCallback("true", "已支付");
        assertEquals(RechargeSuccessdActivity.class.getName(), next(pay).getComponent().getClassName());
        assertTrue(pay.isFinishing());
        assertTrue(recharge.isFinishing());
    }
}
