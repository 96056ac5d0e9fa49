/*
 * Text field whose right compound drawable acts as a clear button: a release over it empties the
 * field. The icon shows whenever the text changes to something non-empty, and on focus changes it
 * shows only while the field is focused and has text. A static helper also builds a horizontal
 * shake animation.
 */
package com.ralretix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.ralretix.app.R;
import com.ralretix.util.DensityUtil;

/**
 * 带清除按钮的输入框
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Kept while hidden, because hiding empties the right drawable slot and showing puts this same
     * instance back.
     */
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the normal EditText look when the view is inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }


    private void initClearIcon() {
        // Index 2 is the right slot, so a drawableRight from XML becomes the icon; otherwise
        // btn_clear is used.
        clearIcon = getCompoundDrawables()[2];

        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.btn_clear);
        }

        // setCompoundDrawables draws with the bounds it is given, so the icon is fixed at 16dp
        // square here.
        clearIcon.setBounds(0, 0, DensityUtil.dpToPx(getContext(), 16), DensityUtil.dpToPx(getContext(), 16));
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test runs only while the icon is shown.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit band uses the intrinsic width, not the 16dp bounds: with width 300,
                // right padding 10 and intrinsic width 40, x must fall between 250 and 290.
                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still goes on to EditText whether or not the text was cleared.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Runs on every text change, focused or not, so text set in code shows the icon even while
        // the field is unfocused.
        setClearIconVisible(charSequence.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public static Animation createShakeAnimation(int counts) {
        // Moves from 0 to 10 pixels along x; the CycleInterpolator turns that into counts
        // back-and-forth swings over 1000 ms, 5 when called from setShakeAnimation.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Only the right slot changes; the left, top and bottom drawables are read again and kept.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setShakeAnimation() {
        setAnimation(createShakeAnimation(5));
    }
}
