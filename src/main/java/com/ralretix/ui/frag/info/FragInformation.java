/*
 * Builds two FragInfoList pages, flash first and news second, and keeps them in step with the
 * radio buttons both ways: a click moves the pager and a page change checks the button.
 */
package com.ralretix.ui.frag.info;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.ralretix.adapter.FragmentTabAdapter;
import com.ralretix.app.R;
import com.ralretix.base.BaseFargment;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * 资讯: flash news and news in a pager, kept in step with the two radio buttons above it.
 */
public class FragInformation extends BaseFargment {
    @BindView(R.id.rb_hour)
    RadioButton rbHour;
    @BindView(R.id.rb_news)
    RadioButton rbNews;
    @BindView(R.id.vp_info)
    ViewPager vpInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_information;
    }

    @Override
    protected void initData() {
        // The order here sets the index mapping used below: 0 is the flash list and 1 the news
        // list.
        ArrayList<BaseFargment> pages = new ArrayList<>();
        pages.add(FragInfoList.newInstance(true));
        pages.add(FragInfoList.newInstance(false));
        vpInfo.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), pages));
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        rbHour.setOnClickListener(this);
        rbNews.setOnClickListener(this);
        vpInfo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                (position == 0 ? rbHour : rbNews).setChecked(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any view other than rb_hour means page 1, so only these two buttons should register this
        // listener.
        vpInfo.setCurrentItem(v.getId() == R.id.rb_hour ? 0 : 1);
    }
}
