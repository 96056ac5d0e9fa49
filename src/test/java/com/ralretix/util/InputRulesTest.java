/*
 * Runs on Robolectric so that real EditText and Button views exist; the AmountFormatter checks get
 * boundary strings, and a Binder is driven by setText while ButtonStateManager's static callback
 * records each reported state as T or F.
 */
package com.ralretix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone and password rules of the sign-in screens and the binding of a button to its fields.
 */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        assertTrue(AmountFormatter.isValidPhone("13800000000"));
        // Ten digits, a leading 2 and a trailing letter each fail; null gives false rather than an
        // exception.
        assertFalse(AmountFormatter.isValidPhone("1380000000"));
        assertFalse(AmountFormatter.isValidPhone("23800000000"));
        assertFalse(AmountFormatter.isValidPhone("1380000000a"));
        assertFalse(AmountFormatter.isValidPhone(null));
    }

    @Test
    public void passwordIsSixToTwelveLettersAndDigits() {
        assertTrue(AmountFormatter.isValidPassword("abc123"));
        assertTrue(AmountFormatter.isValidPassword("abcdef123456"));
        // Five and thirteen characters fall just outside 6 to 12, and letters only, digits only
        // and an inner space are all refused.
        assertFalse(AmountFormatter.isValidPassword("abc12"));
        assertFalse(AmountFormatter.isValidPassword("abcdef1234567"));
        assertFalse(AmountFormatter.isValidPassword("abcdef"));
        assertFalse(AmountFormatter.isValidPassword("123456"));
        assertFalse(AmountFormatter.isValidPassword("abc 123"));
    }

    @Test
    public void boundButtonIsToldWhetherEveryFieldIsFilled() {
        EditText phone = new EditText(RuntimeEnvironment.getApplication());
        EditText code = new EditText(RuntimeEnvironment.getApplication());
        StringBuilder toggles = new StringBuilder();
        ButtonStateManager.Binder binder = new ButtonStateManager.Binder(new Button(RuntimeEnvironment.getApplication()));
        binder.bind(phone, code);
        // Binding the same pair twice must not double the reports: four text changes give exactly
        // four letters.
        binder.bind(phone, code);
        ButtonStateManager.setCallback(enabled -> toggles.append(enabled ? 'T' : 'F'));
        phone.setText("13800000000");
        // A field holding only a space counts as empty, so this is still F; "1234" then gives T,
        // and clearing the phone gives F.
        code.setText(" ");
        code.setText("1234");
        phone.setText("");
        assertEquals("FFTF", toggles.toString());
    }
}
