/*
 * Covers bank cards and withdrawal through the real screens. It also exposes the helpers
 * AccountTest imports: login, direct card binding, view text access and next-activity lookup.
 * bindCard skips the UI: it posts the sms and bind forms straight to the server with the user's
 * token and reads the code back from the server's sms record. Dialogs are found through
 * ShadowAlertDialog. Cards are addressed by list position, which follows the order they were bound
 * in.
 */
package com.ralretix.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretix.app.Backend;
import com.ralretix.app.R;
import com.ralretix.config.ApiUrls;
import com.ralretix.json.ResponseParser;
import com.ralretix.server.Account;
import com.ralretix.tool.BankCardValidator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Binding, listing, filling in and unbinding bank cards, and withdrawing to one. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * Public so that AccountTest logs in to the same account.
     */
    public static final String PHONE = "13800000001";
    /**
     * Card numbers that pass the binding form. Their last four digits, 0017 and 0029, show up in
     * the masked number and in the flow labels.
     */
    static final String ICBC = "6222021000000000017";
    static final String CCB = "6217001000000000029";
    /**
     * An ID number the binding form accepts; changing only its last character makes it invalid.
     */
    static final String ID_CARD = "11010519491231002X";

    @Rule
    public Backend backend = new Backend();

    /** A stand-in account with 500.00, stored as the logged-in user; returns its token. */
    public static String login(Backend backend) {
        return backend.logIn(PHONE, "500");
    }

    /** Binds a card straight through the stand-in. */
    static void bindCard(Backend backend, String token, String cardNo) throws IOException {
        // The sms is sent first so the server has a type 3 code on record; the bind form then
        // submits that code.
        post(backend, token, ApiUrls.sendSmsPath, new FormBody.Builder().add("phone", PHONE).add("type", "3"));
        post(backend, token, ApiUrls.bindBankCardPath, new FormBody.Builder().add("name", "张三").add("idCard", ID_CARD)
                .add("phone", PHONE).add("bankCard", cardNo).add("verificationCode", backend.server.smsCode(PHONE, "3")));
    }

    private static void post(Backend backend, String token, String path, FormBody.Builder form) throws IOException {
        // Synchronous call on the test thread. The response is closed at once, since only the
        // server-side effect matters.
        new OkHttpClient().newCall(new Request.Builder().url(backend.server.url() + path)
                .header("Authorization", token).post(form.build()).build()).execute().close();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** Waits for an alert other than before and the loading overlay. */
    static AlertDialog newAlert(AlertDialog before) {
        Backend.waitFor(() -> {
            AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
            return a != before && !(a instanceof ProgressDialog) && a.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a picker field and picks the entry at index. */
    private static void pick(Activity screen, int field, int index) {
        // The current alert is recorded before the tap, so the picker that opens is the one
        // clicked.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(field).performClick();
        shadowOf(newAlert(before)).clickOnItem(index);
    }

    @Test
    public void bindCardThenSetFirstPayPassword() {
        login(backend);
        BindingActivity screen = Robolectric.buildActivity(BindingActivity.class).setup().get();
        type(screen, R.id.ed_name, "张三");
        type(screen, R.id.ed_card, ID_CARD);
        type(screen, R.id.card_no, ICBC);
        type(screen, R.id.ed_phone, PHONE);
        screen.findViewById(R.id.send_code).performClick();
        // Waits until the sms has reached the server before reading its code.
        Backend.waitFor(() -> backend.server.smsCode(PHONE, "3") != null);
        type(screen, R.id.ed_code, backend.server.smsCode(PHONE, "3"));
        screen.findViewById(R.id.binding_bt).performClick();
        Backend.waitFor(screen::isFinishing);
        // With no pay password set, a successful bind finishes into InitPayPassActivity. The
        // server fills in the bank name from the card number alone, since the form sends none.
        assertEquals(InitPayPassActivity.class.getName(), next(screen));
        Account.Card card = backend.server.account(PHONE).cards.get(0);
        assertEquals(ICBC, card.bankCard);
        assertEquals("中国工商银行", card.bankName);
    }

    @Test
    public void bindingChecksCardNumberAndIdCard() {
        assertTrue(BankCardValidator.isValid(CCB));
        // The same digits with only the last one changed fail, and so does a number far too short.
        assertFalse(BankCardValidator.isValid("6217001000000000028"));
        assertFalse(BankCardValidator.isValid("62170"));
        login(backend);
        BindingActivity screen = Robolectric.buildActivity(BindingActivity.class).setup().get();
        type(screen, R.id.ed_phone, PHONE);
        // The card number is checked before the ID number: the bad card gives its toast first, and
        // only after the card is fixed does the bad ID number get reported.
        type(screen, R.id.card_no, "6217001000000000028");
        screen.findViewById(R.id.binding_bt).performClick();
        assertEquals("请输入合法的银行卡号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.card_no, CCB);
        type(screen, R.id.ed_card, "110105194912310021");
        screen.findViewById(R.id.binding_bt).performClick();
        assertEquals("请输入合法身份证号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCardsFillBranchShowDetailsAndUnbind() throws IOException {
        String token = login(backend);
        bindCard(backend, token, ICBC);
        bindCard(backend, token, CCB);
        ActivityController<MyBankCardActivity> controller = Robolectric.buildActivity(MyBankCardActivity.class).setup();
        MyBankCardActivity list = controller.get();
        ListView cards = list.findViewById(R.id.bank_list);
        Backend.waitFor(() -> cards.getAdapter() != null);
        assertEquals(2, cards.getAdapter().getCount());

        // No branch yet: the card opens the branch form; pick the second entry of each list.
        shadowOf(cards).performItemClick(0);
        Intent form = shadowOf(list).getNextStartedActivity();
        BankInfoActivity info = Robolectric.buildActivity(BankInfoActivity.class, form).setup().get();
        // The form's bank_name shows the card's bank with a no-branch suffix.
        assertEquals("中国工商银行-暂无支行信息", text(info, R.id.bank_name));
        // Province, city and branch are picked in that order, each through its own picker dialog.
        pick(info, R.id.ed_sheng, 1);
        assertEquals("浙江省", text(info, R.id.ed_sheng));
        pick(info, R.id.ed_city, 1);
        pick(info, R.id.ed_branch, 1);
        info.findViewById(R.id.rl_title_right).performClick();
        Backend.waitFor(info::isFinishing);
        assertEquals("中国工商银行宁波海曙支行", backend.server.account(PHONE).cards.get(0).branchName);

        // With its branch the card opens its details; unbinding asks first.
        Object before = cards.getAdapter();
        // Resuming reloads the list with a new adapter, so waiting for a different adapter object
        // marks the end of the reload.
        controller.pause().resume();
        Backend.waitFor(() -> cards.getAdapter() != before);
        shadowOf(cards).performItemClick(0);
        Intent detailsIntent = shadowOf(list).getNextStartedActivity();
        BankCardDetailsActivity details = Robolectric.buildActivity(BankCardDetailsActivity.class, detailsIntent).setup().get();
        // The masked number keeps only the last four digits, 0017.
        assertEquals("****  ****  ****  0017", text(details, R.id.bank_no));
        assertEquals("中国工商银行宁波海曙支行", text(details, R.id.tv_branch_name));
        details.findViewById(R.id.title_right).performClick();
        // bt_ok confirms. Afterwards only the second card remains, now at position 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        Backend.waitFor(details::isFinishing);
        assertEquals(CCB, backend.server.account(PHONE).cards.get(0).bankCard);
        assertEquals(1, backend.server.account(PHONE).cards.size());
    }

    @Test
    public void changingTheCityDropsThePickedBranch() throws IOException {
        bindCard(backend, login(backend), ICBC);
        MyBankCardActivity list = Robolectric.buildActivity(MyBankCardActivity.class).setup().get();
        ListView cards = list.findViewById(R.id.bank_list);
        Backend.waitFor(() -> cards.getAdapter() != null);
        shadowOf(cards).performItemClick(0);
        BankInfoActivity info = Robolectric.buildActivity(BankInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        pick(info, R.id.ed_sheng, 1);
        pick(info, R.id.ed_city, 1);
        pick(info, R.id.ed_branch, 1);
        // Picking another city after the branch clears the branch, so saving is refused and the
        // server's branchName stays null.
        pick(info, R.id.ed_city, 0);
        info.findViewById(R.id.rl_title_right).performClick();
        Backend.waitFor(() -> "请选择支行信息！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.server.account(PHONE).cards.get(0).branchName);
    }

    @Test
    public void lastCardWithoutBranchShowsNoneAndNoUnbind() {
        // A lone card, passed with size 1 and no branchName. The details show a placeholder for
        // the branch and hide the unbind button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankCardDetailsActivity.class)
                .putExtra("bankModel", ResponseParser.parseBankList("{\"result\":[{\"bankName\":\"中国银行\","
                        + "\"bankCard\":\"6216610000001234\",\"id\":\"7\"}]}").get(0)).putExtra("size", "1");
        BankCardDetailsActivity details = Robolectric.buildActivity(BankCardDetailsActivity.class, intent).setup().get();
        assertEquals("无", text(details, R.id.tv_branch_name));
        assertEquals(View.GONE, details.findViewById(R.id.rl_title_right).getVisibility());
    }

    /** Enters the amount, taps 提现 and waits for the pay-password dialog. */
    private static DialogFragment openPay(WithdrawActivity screen) {
        screen.findViewById(R.id.with_bt).performClick();
        // The Pay dialog fragment is added asynchronously. Idling after it appears lets its dialog
        // be created, so getDialog is not null.
        Backend.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("Pay") != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Pay");
    }

    @Test
    public void withdrawToTheChosenCardWithPayPassword() throws IOException {
        String token = login(backend);
        bindCard(backend, token, ICBC);
        bindCard(backend, token, CCB);
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        ListView cards = screen.findViewById(R.id.bank_list);
        Backend.waitFor(() -> cards.getAdapter() != null);
        // The balance shows the 500 that login gave, with two decimals.
        assertEquals("500.00", text(screen, R.id.balance));
        assertEquals(2, cards.getAdapter().getCount());
        // Picking position 1 makes the second card the withdrawal target.
        shadowOf(cards).performItemClick(1);
        type(screen, R.id.editText, "120");

        // No pay password yet: the dialog leads to setting one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // newAlert waits for the alert this tap shows, ignoring the earlier one and the loading
        // overlay. Its positive button is then tapped.
        screen.findViewById(R.id.with_bt).performClick();
        newAlert(before).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InitPayPassActivity.class.getName(), next(screen));

        backend.server.account(PHONE).paymentPassword = "135790";
        DialogFragment pay = openPay(screen);
        assertEquals("提现：¥ 120", ((TextView) pay.getDialog().findViewById(R.id.tv_content)).getText().toString());
        ((TextView) pay.getDialog().findViewById(R.id.pay_pwd)).setText("000000");
        Backend.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Backend.waitFor(() -> !pay.isAdded());

        DialogFragment again = openPay(screen);
        ((TextView) again.getDialog().findViewById(R.id.pay_pwd)).setText("135790");
        Backend.waitFor(screen::isFinishing);
        assertEquals(WithdrawSucceedActivity.class.getName(), next(screen));
        // 500.00 minus 120 leaves 380.00. The newest flow names the chosen second card with its
        // last four digits, 0029.
        Account account = backend.server.account(PHONE);
        assertEquals(new BigDecimal("380.00"), account.availableBalance);
        assertEquals("中国建设银行(0029)", account.flows.get(account.flows.size() - 1).paymentType);
    }

    @Test
    public void withdrawNeedsAnAmountAboveZero() throws IOException {
        bindCard(backend, login(backend), ICBC);
        backend.server.account(PHONE).paymentPassword = "135790";
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // Waits until with_bt is enabled, so that the taps reach the amount check.
        Backend.waitFor(() -> screen.findViewById(R.id.with_bt).isEnabled());
        for (String amount : new String[] {"0", "0.00", "."}) {
            // Resetting toasts before each amount makes the wait see this amount's message, not
            // the previous one.
            ShadowToast.reset();
            type(screen, R.id.editText, amount);
            screen.findViewById(R.id.with_bt).performClick();
            Backend.waitFor(() -> "请输入正确金额!".equals(ShadowToast.getTextOfLatestToast()));
        }
        // None of the three amounts opened the Pay dialog.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("Pay"));
    }

    @Test
    public void withdrawAfterTheChosenCardIsGoneUsesAListedCard() throws IOException {
        String token = login(backend);
        bindCard(backend, token, ICBC);
        bindCard(backend, token, CCB);
        backend.server.account(PHONE).paymentPassword = "135790";
        ActivityController<WithdrawActivity> controller = Robolectric.buildActivity(WithdrawActivity.class).setup();
        WithdrawActivity screen = controller.get();
        ListView cards = screen.findViewById(R.id.bank_list);
        Backend.waitFor(() -> cards.getAdapter() != null);
        shadowOf(cards).performItemClick(1);
        // The user unbinds the chosen card on the cards screen and comes back.
        backend.server.account(PHONE).cards.remove(1);
        // After resume reloads the list without that card, the withdrawal falls back to the card
        // still listed, ending in 0017.
        Object before = cards.getAdapter();
        controller.pause().resume();
        Backend.waitFor(() -> cards.getAdapter() != before);
        type(screen, R.id.editText, "120");
        ((TextView) openPay(screen).getDialog().findViewById(R.id.pay_pwd)).setText("135790");
        Backend.waitFor(screen::isFinishing);
        Account account = backend.server.account(PHONE);
        assertEquals("中国工商银行(0017)", account.flows.get(account.flows.size() - 1).paymentType);
    }
}
