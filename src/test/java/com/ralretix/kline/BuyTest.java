/*
 * Each case drives a fresh BuyActivity through the buy helper, then inspects the toasts shown and
 * the next started activity; the Backend rule wraps every test.
 */
package com.ralretix.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ralretix.app.Backend;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.json.ResponseParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The point-buy form's own rules: the amount must be a whole number of yuan above zero, and a
 * buy needs a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Builds a new screen for each call, enters the amount and taps buy. Toasts are reset just
     * before the tap, so showedToast only sees this tap's message. Idling the main looper then
     * runs anything the click posted.
     */
    private static BuyActivity buy(String amount) {
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        ((EditText) buy.findViewById(R.id.et_amount)).setText(amount);
        ShadowToast.reset();
        buy.findViewById(R.id.tv_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return buy;
    }

    @Test
    public void emptyOrZeroAmountShowsTheFormsMessage() {
        // A saved user with a token keeps the login check from firing, so only the amount rule can
        // stop the buy.
        RalreTixLocation.getInstance().saveUser(ResponseParser.parseInfo("{\"code\":\"200\",\"result\":{\"token\":\"t\","
                + "\"availableBalance\":20,\"balance\":20,\"phone\":\"13800000001\"}}"));
        for (String amount : new String[] {"", "0"}) {
            BuyActivity buy = buy(amount);
            assertTrue(ShadowToast.showedToast("请输入正确的买入金额"));
            assertNull(shadowOf(buy).getNextStartedActivity());
        }
    }

    @Test
    public void buyWithoutUserOpensLogin() {
        // No user is saved in this test, so even a valid amount leads to the login screen.
        BuyActivity buy = buy("10000");
        assertEquals(LoginActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }
}
