/*
 * Keeps three pre-built page fragments in an array that a FragmentStatePagerAdapter returns by
 * index, and links each page both ways to the radio button with the same index. onResume applies a
 * page request carried in the activity's intent, the hold and settle pages' release callbacks
 * return to page 0, and activity results go to all three pages.
 */
package com.ralretix.ui.frag.option;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.ralretix.app.R;
import com.ralretix.base.BaseFargment;

/**
 * The option tab: apply (0), holdings (1) and settlements (2) in one ViewPager, kept in step with
 * three radio buttons; tab_item_key 2 with tab_item_index picks the page, the pages' 期权申购
 * buttons the apply page.
 */
public class FragOption extends BaseFargment implements FragOptionHold.ReleaseListener, FragOptionSettle.ReleaseListener {

    private ViewPager viewPager;
    private final RadioButton[] radios = new RadioButton[3];
    /**
     * The adapter returns these same instances, and each index is also the radio index.
     */
    private final Fragment[] pages = new Fragment[3];

    @Override
    protected int getLayoutId() {
        return R.layout.frag_option;
    }

    @Override
    protected void initData() {
        viewPager = (ViewPager) findView(R.id.option_viewPager);
        radios[0] = (RadioButton) findView(R.id.rb_apply);
        radios[1] = (RadioButton) findView(R.id.rb_option_hold);
        radios[2] = (RadioButton) findView(R.id.rb_option_settle);
    }

    @Override
    protected void initView() {
        // Listeners are set before the pages go to the adapter, so both pages can reach this
        // fragment from their first use.
        FragOptionHold hold = new FragOptionHold();
        hold.setListener(this);
        FragOptionSettle settle = new FragOptionSettle();
        settle.setReleaseListener(this);
        pages[0] = new FragApply();
        pages[1] = hold;
        pages[2] = settle;
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking the radio fires its change listener, which sets the same page again;
                // that second call leaves the pager where it is.
                radios[position].setChecked(true);
            }
        });
        for (int i = 0; i < radios.length; i++) {
            // Copied into a final local so each listener keeps its own index.
            final int page = i;
            radios[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // Unchecking the previous button also fires this listener, and that case is
                    // ignored.
                    if (checked) {
                        viewPager.setCurrentItem(page);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
    }

    /** Takes the page an intent for this tab asks for, once. */
    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getActivity().getIntent();
        if (intent.getIntExtra("tab_item_key", -1) == 2) {
            viewPager.setCurrentItem(intent.getIntExtra("tab_item_index", 0));
            // Only the key is removed, so later resumes skip this block. The tab_item_index left
            // behind is read only when the key is 2 again.
            intent.removeExtra("tab_item_key");
        }
    }

    @Override
    public void onReleaseStrategy() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onReleaseClick() {
        viewPager.setCurrentItem(0);
    }

    /** FragApply's stock pick returns to the activity, which hands it here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each page gets every result and must ignore request codes it does not own.
        for (Fragment page : pages) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }
}
