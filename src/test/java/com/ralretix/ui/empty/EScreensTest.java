package com.ralretix.ui.empty;

import static com.ralretix.my.CardsTest.PHONE;
import static com.ralretix.my.CardsTest.login;
import static com.ralretix.my.CardsTest.next;
import static com.ralretix.my.CardsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.ralretix.app.Backend;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.my.BindingActivity;
import com.ralretix.my.ChangPayPassActivity;
import com.ralretix.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The other channels' screens: main, home, my tab, account settings and about. */
@RunWith(RobolectricTestRunner.class)
public class EScreensTest {
    @Rule
    public Backend backend = new Backend();

    private static String open(Activity screen, int row) {
        screen.findViewById(row).performClick();
        return next(screen);
    }

    @Test
    public void accountShowsStateOpensRowsUploadsAvatarAndLogsOut() throws IOException {
        login(backend);
        backend.server.account(PHONE).paymentPassword = "123456";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EAccountActivity screen = Robolectric.buildActivity(EAccountActivity.class).setup().get();
        assertEquals(PHONE, text(screen, R.id.acount_phone));
        Backend.waitFor(() -> "已设置".equals(text(screen, R.id.pass_setting)));
        assertEquals(BindingActivity.class.getName(), open(screen, R.id.bank_car));
        assertEquals(ChangPayPassActivity.class.getName(), open(screen, R.id.pay_pass));
        assertEquals("com.ralretix.app.UpdatePassActivity", open(screen, R.id.upda_pass));

        screen.findViewById(R.id.rl_upload_heed).performClick();
        Uri output = shadowOf(screen).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 4, 5, 6};
        Files.write(new File(FileUtils.getImageDir(screen), output.getLastPathSegment()).toPath(), image);
        screen.onActivityResult(400, Activity.RESULT_OK, null);
        Backend.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(image, backend.server.account(PHONE).headPortrait);

        screen.findViewById(R.id.out_login).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.waitFor(screen::isFinishing);
        assertEquals("com.ralretix.app.LoginActivity", next(screen));
        assertNull(RalreTixLocation.getInstance().getInfoModel());
        assertNull(backend.server.account(PHONE).token);
    }
}
