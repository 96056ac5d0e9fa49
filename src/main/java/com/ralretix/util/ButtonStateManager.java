/*
 * One static callback serves every Binder, so the last setCallback applies to all bound forms.
 * bind adds one shared watcher to each given field and records it, so binding a field again first
 * removes its old watcher. The callback is told only on a text change, never at bind time, so the
 * caller sets the button's first state itself.
 */
package com.ralretix.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretix.callback.BooleanCallback;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Ties a button to its input fields: after each change of a bound field the callback learns
 * whether every field is filled. Binding the same field again replaces its earlier binding.
 */
public class ButtonStateManager {
    private static BooleanCallback callback;
    /**
     * The watcher last added to each field, kept so that a later bind can take it off before
     * adding its own.
     */
    private static final Map<EditText, TextWatcher> watchers = new WeakHashMap<>();

    public static void setCallback(BooleanCallback booleanCallback) {
        callback = booleanCallback;
    }

    public static class Binder {
        private final TextView button;

        public Binder(TextView button) {
            this.button = button;
        }

        public void bind(final EditText... fields) {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    boolean filled = true;
                    for (EditText field : fields) {
                        // Whitespace-only text counts as empty, and every field must be non-empty:
                        // fields holding "ab" and "  " give false.
                        filled &= field.getText().toString().trim().length() > 0;
                    }
                    if (callback != null) {
                        callback.onToggled(filled);
                    }
                }
            };
            for (EditText field : fields) {
                field.removeTextChangedListener(watchers.get(field));
                field.addTextChangedListener(watcher);
                watchers.put(field, watcher);
            }
        }
    }
}
