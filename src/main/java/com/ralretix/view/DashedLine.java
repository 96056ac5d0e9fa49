/*
 * Draws a vertical dashed line down the horizontal middle of the view. Its colour comes from the
 * dashedLineColor attribute, or later from a colour resource. Each constructor builds the paint
 * and dash effect through initPaint. onMeasure fixes the size that onDraw reads, and
 * setDashedLineColor repaints with a new colour.
 */
package com.ralretix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralretix.app.R;
import com.ralretix.util.DensityUtil;

public class DashedLine extends View {
    Path path;
    PathEffect pathEffect;
    private int lineColor;
    private Paint paint;
    /**
     * measuredWidth and measuredHeight are set in onMeasure and read by onDraw, so the line always
     * follows the latest measured size.
     */
    private int measuredWidth;
    private int measuredHeight;

    public DashedLine(Context context) {
        super(context);
        initPaint();
    }

    public DashedLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        // The three-arg constructor has already read the colour and built the paint, so this call
        // builds them again with the same colour.
        initPaint();
    }

    public DashedLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DashedLine);
        // The colour falls back to R.color.blue_l when the attribute is unset.
        lineColor = typedArray.getColor(R.styleable.DashedLine_dashedLineColor, getResources().getColor(R.color.blue_l));
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // The stroke width is 2 raw pixels, not scaled by density, while the dash lengths below
        // are converted from dp.
        paint.setStrokeWidth(2);
        paint.setColor(lineColor);
        path = new Path();
        int dash = DensityUtil.dpToPx(getContext(), 2);
        // Each dash and each gap is 2 dp. The four entries repeat the same on-off pair, so the
        // pattern is 2 dp on, 2 dp off, starting at phase 0.
        pathEffect = new DashPathEffect(new float[]{dash, dash, dash, dash}, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer halving centres the line, so an odd width such as 5 puts it at x = 2. The path
        // is emptied first, so each draw has only the current line.
        path.reset();
        path.moveTo(measuredWidth / 2, 0);
        path.lineTo(measuredWidth / 2, measuredHeight);
        paint.setPathEffect(pathEffect);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            //match_parent , accurate
            measuredWidth = widthSpecSize;
        } else {
            // Any mode other than EXACTLY, such as wrap_content under AT_MOST or UNSPECIFIED, gets
            // 2 pixels, which matches the 2-pixel stroke width.
            measuredWidth = 2;
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSpecSize;
        } else {
            measuredHeight = 2;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through ContextCompat. Only
     * the paint changes; lineColor keeps its old value. invalidate redraws the line with the new
     * colour.
     */
    public void setDashedLineColor(int colorId) {
        paint.setColor(ContextCompat.getColor(getContext(), colorId));
        invalidate();
    }
}
