/*
 * Drives the login, register, password-reset, agreement and test screens against the StandInServer
 * started by the Backend rule. Fields are filled key by key, and buttons are clicked only after
 * asserting they are enabled. SMS codes are read back from the server once it records them.
 * Results are checked on both sides: the server's account and the app's stored user, token and
 * preferences.
 */
package com.ralretix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretix.my.TestActivity;
import com.ralretix.server.Account;
import com.ralretix.ui.empty.EAgreementActivity;
import com.ralretix.ui.empty.ERegisActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-in screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Used by every test; each test gets a new server from the Backend rule, so accounts never
     * carry over.
     */
    private static final String PHONE = "13800000001";

    @Rule
    public Backend backend = new Backend();

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Types key by key, as a user does: some screens enable their button only on a later key. */
    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Cleared first, so each call replaces the text; an empty text leaves the field empty.
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private static void click(Activity activity, int id) {
        // performClick runs the listener even on a disabled view, so this assertion is what checks
        // the screen's enabled state.
        assertTrue(activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
    }

    private static void waitForToast(String text) {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String savedToken() {
        // Empty when the token preference is absent or cleared.
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("name", "");
    }

    private String sendCode(Activity activity, String type) {
        click(activity, R.id.send_code);
        // type picks the code kind: the register tests use "1" and the reset screens "2". The loop
        // waits until the server has recorded a code for that phone and kind.
        Backend.waitFor(() -> backend.server.smsCode(PHONE, type) != null);
        return backend.server.smsCode(PHONE, type);
    }

    private boolean logsIn(String password) {
        // A fresh login screen each call, so calls can follow one another in a test.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editText, PHONE);
        type(login, R.id.editTextpass, password);
        click(login, R.id.login_bt);
        // Finishing means success; any toast means the attempt ended otherwise.
        Backend.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        // Cleared so the next wait sees only new toasts.
        ShadowToast.reset();
        return login.isFinishing();
    }

    @Test
    public void loginStoresUserTokenAndRegistrationId() {
        backend.server.createAccount(PHONE, "abc123");
        assertTrue(logsIn("abc123"));
        Account account = backend.server.account(PHONE);
        assertEquals(account.token, savedToken());
        assertEquals(PHONE, new RalreTixLocation().getInfoModel().getPhone());
        // The server must have stored a registration id for the account after the login.
        assertNotNull(account.registrationId);
        // No Log message may contain the token.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(account.token)));
    }

    @Test
    public void loginWithWrongPasswordShowsMessageAndStays() {
        backend.server.createAccount(PHONE, "abc123");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editText, PHONE);
        type(login, R.id.editTextpass, "abc999");
        click(login, R.id.login_bt);
        waitForToast("手机号或密码错误");
        // The screen stays open, and no user is stored after a rejected password.
        assertFalse(login.isFinishing());
        assertNull(RalreTixLocation.getInstance().getInfoModel());
    }

    @Test
    public void loginRejectsShortPhoneWithoutRequest() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editText, "1380000");
        type(login, R.id.editTextpass, "abc123");
        click(login, R.id.login_bt);
        // Read right after the click, without waiting: the phone check runs before any request.
        assertEquals("请输入正确11位手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.account("1380000"));
    }

    @Test
    public void loginButtonFollowsFieldsAndEyeTogglesMasking() {
        LoginActivity login = open(LoginActivity.class);
        TextView button = login.findViewById(R.id.login_bt);
        assertFalse(button.isEnabled());
        type(login, R.id.editText, PHONE);
        type(login, R.id.editTextpass, "abc12");
        type(login, R.id.editTextpass, "abc123");
        assertTrue(button.isEnabled());
        type(login, R.id.editText, "");
        assertFalse(button.isEnabled());

        EditText password = login.findViewById(R.id.editTextpass);
        // The starting state is read rather than assumed, so one click must flip it either way.
        boolean masked = password.getTransformationMethod() instanceof PasswordTransformationMethod;
        click(login, R.id.look);
        assertEquals(!masked, password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void registerWithCodeAndInviteCode() {
        RegisActivity regis = open(RegisActivity.class);
        type(regis, R.id.editText, PHONE);
        String code = sendCode(regis, "1");
        type(regis, R.id.editTextpass, "abc123");
        // A code certain to differ from the one sent.
        type(regis, R.id.code, code.equals("0000") ? "1111" : "0000");
        click(regis, R.id.regis_bt);
        waitForToast("验证码错误");
        // The rejected attempt creates no account.
        assertNull(backend.server.account(PHONE));

        // The same screen retries with the real code.
        type(regis, R.id.code, code);
        click(regis, R.id.regis_bt);
        Backend.waitFor(regis::isFinishing);
        // No invite code is typed on this screen, yet the account must get the same orgCode the E
        // screen sends when "01012" is typed.
        assertEquals("01012", backend.server.account(PHONE).orgCode);
        assertEquals(PHONE, RalreTixLocation.getInstance().getInfoModel().getPhone());

        // The agreement link still opens AgreementActivity after registration has finished the
        // screen.
        click(regis, R.id.agre);
        assertEquals(AgreementActivity.class.getName(),
                shadowOf(regis).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eRegisterSendsTheInviteCode() {
        ERegisActivity regis = open(ERegisActivity.class);
        type(regis, R.id.editText, PHONE);
        String code = sendCode(regis, "1");
        type(regis, R.id.editTextpass, "abc123");
        type(regis, R.id.code, code);
        type(regis, R.id.invite_editText, "01012");
        click(regis, R.id.regis_bt);
        Backend.waitFor(regis::isFinishing);
        assertEquals("01012", backend.server.account(PHONE).orgCode);
        assertNotNull(RalreTixLocation.getInstance().getInfoModel());
    }

    @Test
    public void agreementPagesLoadAndBackWalksHistory() {
        AgreementActivity agreement = open(AgreementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class).putExtra("x", 1));
        WebView web = agreement.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/registrationProtocol.html", shadowOf(web).getLastLoadedUrl());
        // Two history entries make the first back a step back inside the WebView: onKeyDown
        // returns true and the screen stays open.
        shadowOf(web).pushEntryToHistory("file:///android_asset/registrationProtocol.html");
        shadowOf(web).pushEntryToHistory("file:///android_asset/eagreement.html");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(agreement.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(agreement.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // The second back finishes the screen.
        agreement.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(agreement.isFinishing());

        EAgreementActivity eAgreement = open(EAgreementActivity.class);
        assertEquals("file:///android_asset/eagreement.html",
                shadowOf((WebView) eAgreement.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void forgottenPasswordReplacesOldOne() {
        backend.server.createAccount(PHONE, "abc123");
        ForgetActivity forget = open(ForgetActivity.class);
        type(forget, R.id.editText, PHONE);
        String code = sendCode(forget, "2");
        type(forget, R.id.editTextpass, "new456");
        type(forget, R.id.code, code);
        click(forget, R.id.regis_bt);
        Backend.waitFor(forget::isFinishing);
        // The old password now fails and the new one works; each call opens its own login screen.
        assertFalse(logsIn("abc123"));
        assertTrue(logsIn("new456"));
    }

    @Test
    public void changedPasswordLogsOut() {
        backend.server.createAccount(PHONE, "abc123");
        // Logging in first gives the change a user to clear.
        assertTrue(logsIn("abc123"));
        UpdatePassActivity update = open(UpdatePassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdatePassActivity.class).putExtra("phone", PHONE));
        // The phone extra prefills the phone field.
        assertEquals(PHONE, ((TextView) update.findViewById(R.id.editText)).getText().toString());
        String code = sendCode(update, "2");
        type(update, R.id.editTextpass, "new456");
        type(update, R.id.code, code);
        click(update, R.id.regis_bt);
        Backend.waitFor(update::isFinishing);
        // The server holds the new password, and the app has dropped its user and saved token and
        // opened login.
        assertEquals("new456", backend.server.account(PHONE).password);
        assertNull(RalreTixLocation.getInstance().getInfoModel());
        assertEquals("", savedToken());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void testScreenShowsRawLoginReply() {
        // Creates the account whose login the test screen's button sends.
        backend.server.createAccount("13800000000", "<password>");
        TestActivity test = open(TestActivity.class);
        click(test, R.id.button);
        TextView text = test.findViewById(R.id.text);
        // The reply arrives asynchronously; any text ends the wait.
        Backend.waitFor(() -> text.getText().length() > 0);
        // The raw reply body is shown as text, starting with a success code.
        assertTrue(text.getText().toString().startsWith("{\"code\":\"200\""));
    }
}
