/*
 * Stand-in for BGABanner (the 2.2 API that the guide pages call; the served 2.1.7 lacks it): a
 * pager of local images. The enter view shows on the last page and the skip view on the others;
 * both call the guide delegate.
 */
package cn.bingoogolapple.bgabanner;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class BGABanner extends RelativeLayout {

    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    private final ViewPager pager;
    private View enterView;
    private View skipView;
    private int count;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateGuideViews(position);
            }
        });
    }

    public void setEnterSkipViewIdAndDelegate(int enterViewId, int skipViewId,
            final GuideDelegate delegate) {
        Activity activity = (Activity) getContext();
        enterView = activity.findViewById(enterViewId);
        skipView = activity.findViewById(skipViewId);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickEnterOrSkip();
            }
        };
        enterView.setOnClickListener(listener);
        skipView.setOnClickListener(listener);
        updateGuideViews(pager.getCurrentItem());
    }

    public void setData(final BGALocalImageSize size, final ImageView.ScaleType scaleType,
            final int... drawableResIds) {
        count = drawableResIds.length;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return drawableResIds.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(scaleType);
                image.setAdjustViewBounds(true);
                // In this stub minWidth and minHeight go unused, and the maxima only cap the
                // view's bounds while the drawable loads at full size; BGABanner itself decodes
                // the local image scaled to fit the size given.
                image.setMaxWidth(size.maxWidth);
                image.setMaxHeight(size.maxHeight);
                image.setImageResource(drawableResIds[position]);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        updateGuideViews(pager.getCurrentItem());
    }

    private void updateGuideViews(int position) {
        if (enterView == null || skipView == null) {
            return;
        }
        boolean last = count > 0 && position == count - 1;
        enterView.setVisibility(last ? VISIBLE : GONE);
        skipView.setVisibility(last ? GONE : VISIBLE);
    }
}
