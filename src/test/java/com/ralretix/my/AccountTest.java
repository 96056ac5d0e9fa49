/*
 * Drives the pay-password screens and AccountActivity as a logged-in user, reusing CardsTest's
 * login, card binding and view helpers. Server state such as the payment password and bound cards
 * is set directly on the account record. The screen is then paused and resumed so it loads that
 * state again. Replies arrive asynchronously, so every check that depends on one polls with
 * Backend.waitFor.
 */
package com.ralretix.my;

import static com.ralretix.my.CardsTest.PHONE;
import static com.ralretix.my.CardsTest.login;
import static com.ralretix.my.CardsTest.next;
import static com.ralretix.my.CardsTest.text;
import static com.ralretix.my.CardsTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.ralretix.app.Backend;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.config.ApiUrls;
import com.ralretix.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The pay password and the account settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public Backend backend = new Backend();

    /** Taps a row and returns the screen it starts. */
    private static Intent open(Activity screen, int row) {
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void changePayPasswordWithSmsCode() {
        login(backend);
        backend.server.account(PHONE).paymentPassword = "111111";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangPayPassActivity.class).putExtra("phone", PHONE);
        ChangPayPassActivity screen = Robolectric.buildActivity(ChangPayPassActivity.class, intent).setup().get();
        // The phone comes from the phone extra and is shown in editText.
        assertEquals(PHONE, text(screen, R.id.editText));
        screen.findViewById(R.id.send_code_chang).performClick();
        // The code is read from the server's record of the type 5 sms, the way the user would
        // receive it.
        Backend.waitFor(() -> backend.server.smsCode(PHONE, "5") != null);
        type(screen, R.id.code, backend.server.smsCode(PHONE, "5"));
        screen.findViewById(R.id.regis_bt).performClick();
        Backend.waitFor(screen::isFinishing);
        // After the code is verified, the screen finishes and hands over to PayPassActivity. That
        // screen is built from the same Intent, so its extras carry over.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayPassActivity.class.getName(), next.getComponent().getClassName());

        PayPassActivity pay = Robolectric.buildActivity(PayPassActivity.class, next).setup().get();
        type(pay, R.id.pay_pass1, "246810");
        type(pay, R.id.pay_pass2, "246810");
        pay.findViewById(R.id.pay_pass_bt).performClick();
        Backend.waitFor(pay::isFinishing);
        assertEquals("246810", backend.server.account(PHONE).paymentPassword);
    }

    @Test
    public void initPayPassSetsTheFirstPassword() {
        login(backend);
        InitPayPassActivity screen = Robolectric.buildActivity(InitPayPassActivity.class).setup().get();
        type(screen, R.id.pay_pass1, "123456");
        // Mismatched entries are refused with a toast before any request, so the server password
        // stays unset.
        type(screen, R.id.pay_pass2, "123457");
        screen.findViewById(R.id.pay_pass_bt).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.pay_pass2, "123456");
        screen.findViewById(R.id.pay_pass_bt).performClick();
        Backend.waitFor(screen::isFinishing);
        assertEquals("密码设置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", backend.server.account(PHONE).paymentPassword);
    }

    @Test
    public void settingsShowStateAndOpenEachRow() throws IOException {
        String token = login(backend);
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity screen = controller.get();
        assertEquals(PHONE, text(screen, R.id.acount_phone));
        // A new account has no pay password and no cards. The card count therefore stays hidden,
        // and the bank and pay rows lead to binding and to first-password setup.
        Backend.waitFor(() -> "未设置".equals(text(screen, R.id.pass_setting)));
        assertEquals(View.GONE, screen.findViewById(R.id.car_setting).getVisibility());
        assertEquals(BindingActivity.class.getName(), open(screen, R.id.bank_car).getComponent().getClassName());
        assertEquals(InitPayPassActivity.class.getName(), open(screen, R.id.pay_pass).getComponent().getClassName());
        Intent update = open(screen, R.id.upda_pass);
        assertEquals("com.ralretix.app.UpdatePassActivity", update.getComponent().getClassName());
        assertEquals(PHONE, update.getStringExtra("phone"));

        // Binding a card and setting a password on the server, then pausing and resuming, must
        // flip both rows. One card is counted, and the rows now open the card list and the
        // change-password screen with the phone.
        CardsTest.bindCard(backend, token, CardsTest.ICBC);
        backend.server.account(PHONE).paymentPassword = "123456";
        controller.pause().resume();
        Backend.waitFor(() -> "已设置".equals(text(screen, R.id.pass_setting)));
        assertEquals("1", text(screen, R.id.car_setting));
        assertEquals(MyBankCardActivity.class.getName(), open(screen, R.id.bank_car).getComponent().getClassName());
        Intent change = open(screen, R.id.pay_pass);
        assertEquals(ChangPayPassActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(PHONE, change.getStringExtra("phone"));
    }

    @Test
    public void rowsNeedingTheSettingsWaitWhenTheirLoadFails() {
        login(backend);
        // A URL that nothing answers on makes the settings load fail with the network toast, whose
        // text ends in a space.
        ApiUrls.mobileTacticsUrl = "http://127.0.0.1:1";
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Backend.waitFor(() -> "网络异常！ ".equals(ShadowToast.getTextOfLatestToast()));
        // While the settings are not loaded, none of these three rows starts anything.
        for (int row : new int[] {R.id.bank_car, R.id.pay_pass, R.id.upda_pass}) {
            assertNull(open(screen, row));
        }
    }

    @Test
    public void avatarUploadStoresTheCroppedImage() throws IOException {
        login(backend);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The upload row starts an intent naming an output Uri in EXTRA_OUTPUT; that Uri tells the
        // test where the picture must go.
        Uri output = open(screen, R.id.rl_upload_heed).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop app writes the picture where the screen asked, then reports success.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Written into FileUtils.getImageDir under the Uri's last path segment, which is where the
        // screen reads the picture back.
        Files.write(new File(FileUtils.getImageDir(screen), output.getLastPathSegment()).toPath(), image);
        // Request code 400 with RESULT_OK triggers the upload, after which the server must hold
        // exactly these bytes.
        screen.onActivityResult(400, Activity.RESULT_OK, null);
        Backend.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(image, backend.server.account(PHONE).headPortrait);
    }

    @Test
    public void logoutClearsTheUser() {
        login(backend);
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        screen.findViewById(R.id.out_login).performClick();
        // Logout asks first. Confirming and idling the looper lets the request run, after which
        // the screen finishes into LoginActivity.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.waitFor(screen::isFinishing);
        assertEquals("com.ralretix.app.LoginActivity", next(screen));
        assertNull(RalreTixLocation.getInstance().getInfoModel());
        // The saved login name is overwritten with an empty string rather than removed, since a
        // missing key would return the null default. The server token is cleared as well.
        assertEquals("", screen.getSharedPreferences("login", Context.MODE_PRIVATE).getString("name", null));
        assertNull(backend.server.account(PHONE).token);
    }
}
