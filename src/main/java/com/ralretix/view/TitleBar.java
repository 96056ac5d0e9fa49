/*
 * Inflates view_title_bar into itself, paints the primary colour and leaves 24dp of top padding
 * above the bar's content. The setters change the title text or show the image beside it.
 * setTitleClick listens on title_center.
 */
package com.ralretix.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.util.DensityUtil;

/**
 * The title bar of ActCommon and the index chart: a back arrow that finishes the screen and a
 * centred title, optionally followed by an image, that can take a click.
 */
public class TitleBar extends RelativeLayout {

    private final TextView title;
    private final ImageView image;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        setBackgroundResource(R.color.colorPrimary);
        setPadding(0, DensityUtil.dpToPx(context, 24), 0, 0);
        title = (TextView) findViewById(R.id.title_text);
        image = (ImageView) findViewById(R.id.title_image);
        // Casts its context to Activity, so the bar must be inflated with an Activity context.
        findViewById(R.id.title_back).setOnClickListener(v -> ((Activity) getContext()).finish());
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleRes(int resId) {
        title.setText(resId);
    }

    public void setTitleImage(String text, int drawableRes) {
        title.setText(text);
        image.setImageResource(drawableRes);
        // The image becomes visible only here, and setTitle does not hide it again.
        image.setVisibility(View.VISIBLE);
    }

    public void setTitleClick(View.OnClickListener listener) {
        // The click goes on title_center rather than the whole bar, so the back arrow keeps its
        // own click.
        findViewById(R.id.title_center).setOnClickListener(listener);
    }
}
