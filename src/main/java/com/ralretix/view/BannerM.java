/*
 * Shows banner images in a ViewPager that scrolls without end and moves forward on a timer, with a
 * row of dots marking the current banner. Callers chain setBanners and the optional setters, then
 * call start, which builds the image views and dots, installs the page listener and adapter, and
 * starts the timer. The timer thread only posts a message: pageHandler moves the pager on the
 * view's thread, and onPageSelected keeps currentPosition and the dots in step. Detaching from the
 * window shuts the timer down, and attaching again starts a new one.
 */
package com.ralretix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.ralretix.app.R;
import com.ralretix.model.BannerBean;
import com.ralretix.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerM extends RelativeLayout {

    private Context context;
    private ViewPager viewPager;

    private BannerPagerAdapter adapter;

    /**
     * Incremented by the timer's message and overwritten in onPageSelected, both on the main thread.
     */
    private int currentPosition = 0;

    private List<View> indicators;
    /**
     * Image views in pager order. There can be more views than banners, so a view index maps to a
     * banner index by taking it modulo the banner count.
     */
    private List<ImageView> imageViews;
    private List<BannerBean> banners;
    private OnBannerClickListener listener;

    private Drawable placeholderDrawable = null;
    private int placeholderResId;
    /**
     * Seconds between automatic page moves, and also the delay before the first move.
     */
    private int intervalSeconds = 8;
    private int pageSize = 256;
    private int indicatorColor;

    /**
     * Stays null until start has run; each startAutoScroll replaces it with a new executor.
     */
    private ScheduledExecutorService scheduler;

    public interface OnBannerClickListener{
        void onItemClick(int index);
    }

    public BannerM(Context context) {
        this(context, null);
    }

    public BannerM(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so each instance inflates its layout and reads its XML
     * attributes.
     */
    public BannerM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    /**
     * Compares by identity and returns -1 if the view is absent. A found index, taken modulo the
     * banner count, is the banner's index in the list.
     */
    private int indexOf(ImageView imageView) {
        for (int i = 0; i < imageViews.size(); i++) {
            if (imageView == imageViews.get(i)) {
                return i % indicators.size();
            }
        }
        return -1;
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // With attachToRoot true, the contents of view_banner_m go straight under this layout, so
        // findViewById on this view finds vp_banner.
        LayoutInflater.from(context).inflate(R.layout.view_banner_m, this, true);
        viewPager = (ViewPager) findViewById(R.id.vp_banner);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BannerM,
                defStyle, 0);
        if (a == null) {
            return;
        }
        // For attributes missing from the XML, the defaults used are those given here: 5 seconds
        // for the interval and 256 for the page size, not the field initialisers.
        placeholderDrawable = a.getDrawable(R.styleable.BannerM_bm_default);
        intervalSeconds = a.getInteger(R.styleable.BannerM_bm_time, 5);
        pageSize = a.getInteger(R.styleable.BannerM_bm_pageSize, 256);
        ColorStateList stateList = a.getColorStateList(R.styleable.BannerM_bm_indicator);
        if (stateList != null) {
            // The colour is resolved once against the current drawable state; later state changes
            // do not update it.
            indicatorColor = stateList.getColorForState(getDrawableState(), 0);
        }
        a.recycle();
    }

    private void initIndicators() {
        // Sized from banners, so setBanners must have run first; start only gets this far with a
        // non-empty list.
        int count = banners.size();
        indicators = new ArrayList<>(count);
        ViewStub vs = (ViewStub) findViewById(R.id.vs_index_bottom);
        // A ViewStub is replaced by its layout when inflated, so this can run only once per view;
        // after that the stub id finds nothing.
        vs.inflate();
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_index_bottom);
        for (int i = 0; i < count; i++) {
            View view = new View(context);
            // Each dot is 8dp square with an 8dp gap on its right; onPageSelected later enlarges
            // the current dot to 12dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 8.0F), DensityUtil.dpToPx(context, 8.0F));
            params.rightMargin = DensityUtil.dpToPx(context, 8.0F);
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.circle_fill_white);
            } else {
                view.setBackgroundResource(R.drawable.circle_strock_white);
            }

            view.bringToFront();
            indicators.add(view);
            ll.addView(view);
        }

    }

    /**
     * 初始化图片imageview
     */
    private void initImages(){
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Screen width in pixels. Every image is resized to this width by 210dp and centre-cropped
        // in its view.
        int width = display.getWidth();
        int count = banners.size();
        // The loop bound count * ((count + 2) / count) gives 3 for one banner and 4 for two. From
        // three banners up it is count itself, e.g. 5 * (7 / 5) = 5.
        imageViews = new ArrayList<>(count);
        // The pager holds three pages at once, so one or two banners get their views repeated (to
        // 3 or 4): neighbouring pages never share a view.
        for (int i = 0; i < count * ((count + 2) / count); i++) {
            final ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the banner index, not the view index: with 2 banners and 4
                        // views, the view at index 3 reports 3 % 2 = 1.
                        listener.onItemClick(indexOf(imageView));
                    }
                }
            });
            // A non-zero placeholderResId takes priority over placeholderDrawable, and with
            // neither set nothing is shown while an image loads. NO_CACHE and NO_STORE keep these
            // bitmaps out of Picasso's memory cache.
            if (placeholderResId != 0) {
                Picasso.with(context).load(banners.get(i % count).getUrl())
                        .config(Bitmap.Config.RGB_565).placeholder(placeholderResId)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(width, DensityUtil.dpToPx(context, 210.0F))
                        .into(imageView);
            } else if (placeholderDrawable != null) {
                Picasso.with(context).load(banners.get(i % count).getUrl())
                        .config(Bitmap.Config.RGB_565).placeholder(placeholderDrawable)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(width, DensityUtil.dpToPx(context, 210.0F))
                        .into(imageView);
            } else {
                Picasso.with(context).load(banners.get(i % count).getUrl()).config(Bitmap.Config.RGB_565)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(width, DensityUtil.dpToPx(context, 210.0F))
                        .into(imageView);
            }
        }
    }

    /**
     * The Handler is created along with the view, so its messages are handled on the thread that
     * built the view, normally the main thread, where the pager may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Pre-increment moves the pager one page past the last selected one, e.g. from
                    // 7 to 8; onPageSelected then stores 8.
                    viewPager.setCurrentItem(++currentPosition);
                    break;
            }
        }
    };

    private void startAutoScroll() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after intervalSeconds and then one every intervalSeconds. The value
        // must be positive, because scheduleAtFixedRate throws IllegalArgumentException for a
        // period of zero or less.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor's thread, so it only posts message 0 and leaves the pager
                // change to pageHandler.
                pageHandler.obtainMessage(0).sendToTarget();
            }
        }, intervalSeconds, intervalSeconds, TimeUnit.SECONDS);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a timer that was shut down. Before start has run scheduler is null, and a
        // running timer is left alone.
        if (scheduler != null && scheduler.isShutdown()) {
            startAutoScroll();
        }
    }

    /** The timer stops while the view is off the window and starts again when it is back. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    public BannerM setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }


    public BannerM setListener(@Nullable OnBannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BannerM setBanners(List<BannerBean> banners) {
        this.banners = banners;
        return this;
    }

    public void start() {
        // An unset or empty list makes start a no-op: no views, no dots, no adapter and no timer.
        if (banners == null || banners.size() == 0) {
            return;
        }
        // Images and dots are built before the adapter and page listener, which index into both
        // lists.
        initImages();
        initIndicators();
        viewPager.addOnPageChangeListener(new OnBannerPageChangeListener());
        adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);
        startAutoScroll();
    }

    /**
     * 间隔时间（秒）
     */
    public BannerM setInterval(int second) {
        // Read only when a timer is created, so a change made after start takes effect the next
        // time the view is attached again.
        this.intervalSeconds = second;
        return this;
    }

    public BannerM setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public BannerM setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        return this;
    }


    private class BannerPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // A count of Integer.MAX_VALUE lets the pager scroll on practically forever;
            // instantiateItem wraps each position onto the image views by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public Object instantiateItem(View view, int position) {
            // Maps a pager position onto a view, e.g. position 10 with 4 views gives view 2; if
            // the remainder is negative, the size is added to it.
            int index = position % imageViews.size();
            if (index < 0) {
                index += imageViews.size();
            }
            ImageView v = imageViews.get(index);
            ViewParent vp = v.getParent();
            // A view can have only one parent, so it is removed from its current parent before it
            // is added here.
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(v); // 把imageView从重用ViewGroup当中移除
            }
            ((ViewPager) view).addView(v); // 添加到container当中
            return v;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so the pager position is not restored from here.
            return null;
        }
    }

    private class OnBannerPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the timer's next step in line with swipes made by hand.
            currentPosition = position;
            // New params are built on each call: 8dp for the normal dots and 12dp for the current
            // one, both centred vertically with an 8dp gap on the right.
            LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 8.0F), DensityUtil.dpToPx(context, 8.0F));
            defaultParams.gravity = Gravity.CENTER_VERTICAL;
            LinearLayout.LayoutParams changeParams  = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 12.0F), DensityUtil.dpToPx(context, 12.0F));
            changeParams.gravity = Gravity.CENTER_VERTICAL;
            defaultParams.rightMargin = DensityUtil.dpToPx(context, 8.0F);
            changeParams.rightMargin = DensityUtil.dpToPx(context, 8.0F);
            // One dot per banner the views were built for; a later setBanners list may differ.
            for (int i = 0; i < indicators.size(); i++) {
                // position modulo the dot count picks the current banner, e.g. position 9 with 4
                // dots fills dot 1.
                if (position % indicators.size() == i) {
                    indicators.get(i).setLayoutParams(changeParams);
                    indicators.get(i).setBackgroundResource(R.drawable.circle_fill_white);
                } else {
                    indicators.get(i).setLayoutParams(defaultParams);
                    indicators.get(i).setBackgroundResource(R.drawable.circle_strock_white);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
