/*
 * Shows banner images in a ViewPager that pages forward without end. A row of dots marks the
 * current banner, and a timer turns the page every few seconds. Callers configure it through the
 * chained setters and then call start, which loads image views through Picasso, builds the dots,
 * attaches the page listener and adapter, and starts the timer. The adapter maps each of its huge
 * number of positions onto the reused image views by modulo, and the page listener maps the same
 * position onto a dot. The timer thread only posts a message, the handler moves the pager, and
 * window detach and re-attach stop and restart the timer.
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
import com.ralretix.util.DensityUtil;
import com.ralretix.model.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Description: banner 控件, 支持无限循环切换
 */
public class EBannerM extends RelativeLayout {

    /**
     * Built by loadImages, with one view per banner, or more when there are fewer than three
     * banners. The adapter reuses these views for every page position.
     */
    private List<ImageView> imageViews;
    private Context context;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Advanced here on the main thread, where onPageSelected also writes it; the
                    // adapter's huge count means it never needs wrapping.
                    viewPager.setCurrentItem(++currentPosition);
                    break;
            }
        }
    };
    /**
     * A new executor is made in each startAutoScroll call. It stays null until start runs, which
     * keeps onAttachedToWindow from starting a timer before there are pages.
     */
    private ScheduledExecutorService scheduler;
    private ViewPager viewPager;

    /**
     * The page index the timer advances from. onPageSelected keeps it in step with swipes, so
     * auto-scroll continues from the page the user left.
     */
    private int currentPosition = 0;
    private Drawable placeholderDrawable = null;
    private int placeholderResId;
    /**
     * This 8 holds only until initAttributes replaces it with bm_time, whose default there is 5.
     */
    private int intervalSeconds = 8;
    private int maxImageSize = 256;
    private int indicatorColor;
    private List<Banner> bannerList;
    private List<View> indicatorViews;
    private OnBannerClickListener clickListener;
    private BannerPagerAdapter pagerAdapter;

    public EBannerM(Context context) {
        this(context, null);
    }

    public EBannerM(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EBannerM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Maps a clicked view back to its banner: its place in imageViews modulo the dot count, which
     * equals the banner count. With one banner and three views, the third view (i = 2) gives 2 % 1
     * = 0. Returns -1 if the view is not in the list.
     */
    private int indexOfImage(ImageView imageView) {
        for (int i = 0; i < imageViews.size(); i++) {
            if (imageView == imageViews.get(i)) {
                return i % indicatorViews.size();
            }
        }
        return -1;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // The pager layout is inflated into this view first, because the vp_banner lookup below
        // depends on it.
        LayoutInflater.from(context).inflate(R.layout.view_banner_m, this, true);
        viewPager = (ViewPager) findViewById(R.id.vp_banner);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BannerM, defStyleAttr, 0);
        if (typedArray != null) {
            placeholderDrawable = typedArray.getDrawable(R.styleable.BannerM_bm_default);
            intervalSeconds = typedArray.getInteger(R.styleable.BannerM_bm_time, 5);
            maxImageSize = typedArray.getInteger(R.styleable.BannerM_bm_pageSize, 256);
            ColorStateList indicatorColors = typedArray.getColorStateList(R.styleable.BannerM_bm_indicator);
            if (indicatorColors != null) {
                // The colour list is resolved once, against the drawable state the view has at
                // construction.
                indicatorColor = indicatorColors.getColorForState(getDrawableState(), 0);
            }
            typedArray.recycle();
        }
    }

    /**
     * Needs bannerList to be set. Inflates the bottom stub and adds one 8 dp dot per banner with
     * an 8 dp right gap; the first dot is filled to match page 0.
     */
    private void addIndicators() {
        int size = bannerList.size();
        indicatorViews = new ArrayList<>(size);
        ((ViewStub) findViewById(R.id.vs_index_bottom)).inflate();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_index_bottom);

        for (int i = 0; i < size; i++) {
            View view = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 8),
                    DensityUtil.dpToPx(context, 8));
            params.rightMargin = DensityUtil.dpToPx(context, 8);
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.circle_fill_white);
            } else {
                view.setBackgroundResource(R.drawable.circle_strock_white);
            }
            view.bringToFront();
            indicatorViews.add(view);
            linearLayout.addView(view);
        }
    }

    private void loadImages() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int width = windowManager.getDefaultDisplay().getWidth();
        int size = bannerList.size();
        imageViews = new ArrayList<>(size);
        // The pager holds three pages at once, so one or two banners get their views repeated (to
        // 3 or 4): neighbouring pages never share a view.
        for (int i = 0; i < size * ((size + 2) / size); i++) {
            final ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The index is worked out at click time from the view itself, so each
                        // reused view reports its own banner.
                        clickListener.onBannerClick(indexOfImage(imageView));
                    }
                }
            });

            // A resource placeholder takes priority over the drawable from XML; with neither, the
            // image loads without a placeholder. All three branches decode as RGB_565 and skip
            // Picasso's memory cache for both reading and storing.
            if (placeholderResId != 0) {
                // i % size gives repeated views the same banner as the original: with two banners,
                // views 2 and 3 load banners 0 and 1.
                Picasso.with(context)
                        .load(bannerList.get(i % size).getLink())
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(placeholderResId)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .resize(width, DensityUtil.dpToPx(context, 210))
                        .into(imageView);
            } else if (placeholderDrawable != null) {
                Picasso.with(context)
                        .load(bannerList.get(i % size).getLink())
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(placeholderDrawable)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .resize(width, DensityUtil.dpToPx(context, 210))
                        .into(imageView);
            } else {
                Picasso.with(context)
                        .load(bannerList.get(i % size).getLink())
                        .config(Bitmap.Config.RGB_565)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .resize(width, DensityUtil.dpToPx(context, 210))
                        .into(imageView);
            }
        }
    }

    /**
     * The first tick comes after one full interval, and later ticks follow at that fixed rate. The
     * worker thread only sends message 0 and leaves the page change to the handler.
     * intervalSeconds is read here, so a new interval takes effect at the next start or re-attach.
     */
    private void startAutoScroll() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(0).sendToTarget();
            }
        }, intervalSeconds, intervalSeconds, TimeUnit.SECONDS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a timer that start created and detaching then shut down; before start,
        // scheduler is null and nothing runs.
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

    /**
     * Read by loadImages, so it must be set before start to take effect.
     */
    public EBannerM setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public EBannerM setOnBannerClickListener(@Nullable OnBannerClickListener listener) {
        clickListener = listener;
        return this;
    }

    public EBannerM setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
        return this;
    }

    /**
     * Must follow setBannerList, since a null or empty list throws. Images are built before the
     * dots and adapter, and the timer starts last, once the pager has pages to show.
     */
    public void start() {
        if (bannerList == null || bannerList.size() == 0) {
            throw new NullPointerException("bannerBeanList == null");
        }
        loadImages();
        addIndicators();
        viewPager.addOnPageChangeListener(new BannerPageChangeListener());
        pagerAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        startAutoScroll();
    }

    public EBannerM setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
        return this;
    }

    public EBannerM setMaxImageSize(int maxImageSize) {
        this.maxImageSize = maxImageSize;
        return this;
    }

    public EBannerM setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        return this;
    }

    private class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stored so the next timer tick moves one page on from wherever a swipe left the
            // pager.
            currentPosition = position;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 8),
                    DensityUtil.dpToPx(context, 8));
            params.gravity = Gravity.CENTER_VERTICAL;
            LinearLayout.LayoutParams selectedParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 12),
                    DensityUtil.dpToPx(context, 12));
            selectedParams.gravity = Gravity.CENTER_VERTICAL;
            params.rightMargin = DensityUtil.dpToPx(context, 8);
            selectedParams.rightMargin = DensityUtil.dpToPx(context, 8);
            // One dot per banner the views were built for; a later setBannerList list may differ.
            for (int i = 0; i < indicatorViews.size(); i++) {
                // The selected dot is position modulo the dot count: with three banners, page 7
                // selects dot 1. That dot grows to 12 dp and is filled, and the rest go back to 8
                // dp outlines.
                if (position % indicatorViews.size() == i) {
                    indicatorViews.get(i).setLayoutParams(selectedParams);
                    indicatorViews.get(i).setBackgroundResource(R.drawable.circle_fill_white);
                } else {
                    indicatorViews.get(i).setLayoutParams(params);
                    indicatorViews.get(i).setBackgroundResource(R.drawable.circle_strock_white);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A near-endless count lets the pager keep paging forward. Paging starts at item 0, so
            // there is nothing to its left.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Position modulo the number of views picks the reused view. The negative check brings
            // a negative remainder back into range.
            int index = position % imageViews.size();
            if (index < 0) {
                index = index + imageViews.size();
            }
            ImageView imageView = imageViews.get(index);
            // destroyItem leaves views in the pager, so a view reused for a new position may still
            // be attached. It is removed from its current parent before being added again.
            ViewParent viewParent = imageView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(imageView);
            }
            ((ViewPager) container).addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no adapter state, so nothing is restored through restoreState.
            return null;
        }

    }

    public interface OnBannerClickListener {
        /**
         * Receives the banner index from indexOfImage, from 0 to the banner count minus one.
         */
        void onBannerClick(int position);
    }

}
