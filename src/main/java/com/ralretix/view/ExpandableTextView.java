/*
 * A vertical layout that shows a TextView cut to a few lines and, on a tap, animates its own
 * height to reveal or hide the rest. setText marks the text for a new measure. onMeasure then
 * measures the full text, decides whether it can expand at all, and records the full text height,
 * the collapsed height and the space taken by other content. onClick flips the state, saves it in
 * an optional per-position array so list rows keep it across reuse, and runs ExpandAnimation. The
 * animation resizes the layout and the text step by step, and touches to the children are held
 * back meanwhile.
 */
package com.ralretix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretix.app.R;

/**
 * Description: 可折叠TextView
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = ExpandableTextView.class.getSimpleName();
    protected TextView contentView;
    /**
     * The line limit while collapsed; text with no more lines than this never expands.
     */
    private int collapsedMaxLines;
    private float animAlpha;
    private int animDuration;
    private Drawable expandDrawable;
    private Drawable collapseDrawable;

    private boolean canExpand;
    /**
     * setText sets this so the next onMeasure redoes the two-pass measurement; other measures take
     * the plain path.
     */
    private boolean needsMeasure;
    /**
     * The measured height of the whole layout when collapsed; the collapse animation ends at this
     * height.
     */
    private int collapsedHeight;
    /**
     * The height of all text lines plus the text view's top and bottom compound padding, measured
     * with no line limit.
     */
    private int fullTextHeight;
    /**
     * Layout height minus text view height, the space used by anything besides the text. It is
     * subtracted when the animation sets the text's max height.
     */
    private int contentOffset;
    private boolean animating;

    /**
     * Starts collapsed; the setText overload with a state array overwrites it with the saved
     * value.
     */
    private boolean collapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    /**
     * getLineTop(lineCount) is the top of the line after the last, which equals the total height
     * of all lines. It needs a laid-out text, so it is called only after a measure.
     */
    private static int getTextHeight(@NonNull TextView textView) {
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        return textView.getLayout().getLineTop(textView.getLineCount()) + padding;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getArrowDrawable(@NonNull Context context, @DrawableRes int drawableId) {
        Resources resources = context.getResources();
        if (isLollipopOrLater()) {
            return resources.getDrawable(drawableId, context.getTheme());
        } else {
            return resources.getDrawable(drawableId);
        }
    }

    /**
     * Needs a child with id expandable_content, so the view must come from a layout that has one.
     * Clicks go to the whole layout, not just the text.
     */
    private void initViews() {
        contentView = (TextView) findViewById(R.id.expandable_content);
        setOnClickListener(this);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray setting = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        collapsedMaxLines = setting.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 3);
        animDuration = setting.getInt(R.styleable.ExpandableTextView_animDuration, 300);
        animAlpha = setting.getFloat(R.styleable.ExpandableTextView_animAlphaStart, 0.7f);
        expandDrawable = setting.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        collapseDrawable = setting.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
        if (expandDrawable == null) {
            expandDrawable = getArrowDrawable(getContext(), R.drawable.icon_arrow_down);
        }
        if (collapseDrawable == null) {
            collapseDrawable = getArrowDrawable(getContext(), R.drawable.icon_arrow_down);
        }
        setting.recycle();
        setOrientation(VERTICAL);
        // Hidden until setText gets non-empty text.
        setVisibility(GONE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(View v, float alpha) {
        if (isHoneycombOrLater()) {
            v.setAlpha(alpha);
        } else {
            // Before Honeycomb there is no setAlpha, so a zero-length AlphaAnimation that keeps
            // its end state holds the alpha instead.
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            v.startAnimation(alphaAnimation);
        }
    }

    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Nullable
    public CharSequence getText() {
        // Returns an empty string before inflation has found the text view.
        return contentView == null ? "" : contentView.getText();
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored when the text fits in the collapsed lines.
        if (!canExpand) {
            return;
        }

        collapsed = !collapsed;
        // Saved under this row's position, so a recycled row shows the same state when it is bound
        // again.
        if (collapsedState != null) {
            collapsedState.put(position, collapsed);
        }
        animating = true;

        Animation animation;
        if (collapsed) {
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            // Expanding grows the layout by the hidden part of the text. With a 120 px layout, a
            // 100 px text view and 250 px of full text, the target is 120 + 250 - 100 = 270.
            animation = new ExpandAnimation(this, getHeight(), getHeight() + fullTextHeight - contentView
                    .getHeight());

        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setViewAlpha(contentView, animAlpha);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fill-after animation is cleared here. The height stays because
                // applyTransformation wrote it into the layout params.
                clearAnimation();
                animating = false;
                if (listener != null) {
                    // The listener gets the new state as isExpanded, the inverse of collapsed.
                    listener.onExpandStateChanged(contentView, !collapsed);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Any running animation is cleared first, so the new one starts from the current height.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While animating, touches are taken from the children, so the text cannot be tapped
        // mid-resize.
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a pending text change triggers the two-pass measure. A hidden view skips it and
        // keeps needsMeasure for a later pass.
        if (!needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        needsMeasure = false;
        canExpand = false;

        // The line limit is lifted first so the line count and full height cover all the text.
        contentView.setMaxLines(Integer.MAX_VALUE);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Short text leaves canExpand false and keeps the unlimited measure.
        if (contentView.getLineCount() <= collapsedMaxLines) {
            return;
        }

        fullTextHeight = getTextHeight(contentView);

        if (collapsed) {
            contentView.setMaxLines(collapsedMaxLines);
        }
        canExpand = true;

        // Measured again so the size reflects the collapsed line limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (collapsed) {
            // Posted because getHeight only gives the right values after layout; the animation
            // reads the offset later.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    contentOffset = getHeight() - contentView.getHeight();
                }
            });
            // Taken from the second measure, so it is the height with the collapsed line limit.
            collapsedHeight = getMeasuredHeight();
        }
    }

    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOrientation(int orientation) {
        if (HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    public void setText(@Nullable CharSequence text) {
        needsMeasure = true;
        contentView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private OnExpandStateChangeListener listener;
    private SparseBooleanArray collapsedState;
    private int position;

    /**
     * For list rows: the saved state for position, defaulting to collapsed, replaces the current
     * state before the text is set. Any running animation is cleared, and the height fixed by
     * earlier animations is reset to wrap_content so the new text is measured from scratch.
     */
    public void setText(@Nullable CharSequence text, @NonNull SparseBooleanArray collapsedState, int position) {
        this.collapsedState = collapsedState;
        this.position = position;
        boolean isCollapsed = collapsedState.get(position, true);
        clearAnimation();
        collapsed = isCollapsed;
        setText(text);
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View target;


        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // A linear step between the two heights; going from 120 to 270, time 0.5 gives 195.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            // The text's max height follows the layout height minus the non-text space, so the
            // text is clipped as the layout shrinks.
            contentView.setMaxHeight(newHeight - contentOffset);

            // Alpha runs from animAlpha up to 1; when animAlpha is already 1 there is nothing to
            // fade.
            if (Float.compare(animAlpha, 1.0f) != 0) {
                setViewAlpha(contentView, animAlpha + ((1f - animAlpha) * interpolatedTime));
            }
            // Writing the height into the layout params makes the size last after the animation
            // ends.
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
