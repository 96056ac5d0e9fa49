/*
 * Builds a five-tab bottom bar from tab_item_layout. A RadioGroup records the current tab, and
 * five clickable tab layouts each carry an icon whose selected state follows it. Tapping a tab
 * while a connection is available checks its radio, updates the icons and reports the tab index.
 * Checking a radio through the group or through selectTab reports it through the group listener.
 * Indices run 0 home, 1 stock, 2 option, 3 info and 4 my, and the registered
 * OnBottomBarItemClickListener receives them.
 */
package com.ralretix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralretix.app.R;
import com.ralretix.util.ConnectionChecker;

public class BottomBar extends LinearLayout implements View.OnClickListener {
    /**
     * The inflated tab_item_layout; the tab layouts and icons are looked up inside it.
     */
    View contentView;
    Context context;

    /**
     * Its first five children must be RadioButtons, because they are cast by index.
     */
    RadioGroup tabGroup;
    OnBottomBarItemClickListener listener;

    private LinearLayout stockTab;
    private LinearLayout homeTab;
    private LinearLayout optionTab;
    private LinearLayout infoTab;
    private LinearLayout myTab;

    private ImageView stockIcon;
    private ImageView homeIcon;
    private ImageView optionIcon;
    private ImageView infoIcon;
    private ImageView myIcon;


    public BottomBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }


    private void initView() {
        // Inflating with a null root drops the layout root's own parameters, so explicit
        // full-width, wrap-height params are given when it is added.
        contentView = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null);
        addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // findViewById on this bar works because contentView was just added as a child.
        tabGroup = (RadioGroup) findViewById( R.id.tab_rg_selector);
        ((RadioButton)tabGroup.getChildAt(0)).setChecked(true);
        // The listener is attached after radio 0 is checked, so that first check neither updates
        // the icons nor dispatches; homeIcon is selected by hand below to match.
        initTabListener();

        stockTab = (LinearLayout) contentView.findViewById(R.id.ll_stock);
        homeTab = (LinearLayout) contentView.findViewById(R.id.ll_home);
        optionTab = (LinearLayout) contentView.findViewById(R.id.ll_option);
        infoTab = (LinearLayout) contentView.findViewById(R.id.ll_info);
        myTab = (LinearLayout) contentView.findViewById(R.id.ll_my);

        // Clicks on the tab layouts go to onClick; the radios report through the group listener.
        homeTab.setOnClickListener(this);
        stockTab.setOnClickListener(this);
        optionTab.setOnClickListener(this);
        infoTab.setOnClickListener(this);
        myTab.setOnClickListener(this);

        stockIcon = (ImageView) contentView.findViewById(R.id.img_stock);
        homeIcon = (ImageView) contentView.findViewById(R.id.img_home);
        optionIcon = (ImageView) contentView.findViewById(R.id.img_option);
        infoIcon = (ImageView) contentView.findViewById(R.id.img_info);
        myIcon = (ImageView) contentView.findViewById(R.id.img_my);

        homeIcon.setSelected(true);
    }

    private void initTabListener(){
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Scans for the checked child rather than mapping checkedId, so the index reported
                // is the radio's position in the group, e.g. the third radio gives 2.
                for (int j = 0;j < radioGroup.getChildCount();j++){
                    if (((RadioButton)radioGroup.getChildAt(j)).isChecked()) {
                        if (j ==0){
                            homeIcon.setSelected(true);
                            stockIcon.setSelected(false);
                            optionIcon.setSelected(false);
                            infoIcon.setSelected(false);
                            myIcon.setSelected(false);
                        }else if (j==1){
                            stockIcon.setSelected(true);
                            homeIcon.setSelected(false);
                            optionIcon.setSelected(false);
                            infoIcon.setSelected(false);
                            myIcon.setSelected(false);
                        }else if (j==2){
                            optionIcon.setSelected(true);
                            stockIcon.setSelected(false);
                            homeIcon.setSelected(false);
                            infoIcon.setSelected(false);
                            myIcon.setSelected(false);
                        }else if (j==3){
                            infoIcon.setSelected(true);
                            optionIcon.setSelected(false);
                            stockIcon.setSelected(false);
                            homeIcon.setSelected(false);
                            myIcon.setSelected(false);
                        }else if (j==4){
                            myIcon.setSelected(true);
                            infoIcon.setSelected(false);
                            optionIcon.setSelected(false);
                            stockIcon.setSelected(false);
                            homeIcon.setSelected(false);
                        }
                        // Also runs when selectTab or onClick checks a radio that was not checked,
                        // so that change reaches the listener from here.
                        dispatchItemClick(j);
                    }
                }
            }
        });
    }

    private void dispatchItemClick(int position){
        // With a null listener, changes are applied without being reported.
        if (listener != null)listener.onItemClick(position);
    }

    /**
     * position must be from 0 to the radio count minus 1; outside that range getChildAt returns
     * null and the cast call throws NullPointerException. There is no connection check here, and
     * selecting the tab that is already checked fires nothing.
     */
    public void selectTab(int position) {
        ((RadioButton)tabGroup.getChildAt(position)).setChecked(true);
    }

    public interface OnBottomBarItemClickListener{
        void onItemClick(int position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_home:
                // With no connection the tap is ignored: the method returns and leaves the radio,
                // the icons and the listener untouched.
                if (ConnectionChecker.isConnected()){
                ((RadioButton)tabGroup.getChildAt(0)).setChecked(true);
                // Checking a radio that was not checked has already run the group listener, which
                // dispatched this index, so the call here dispatches it a second time. For the tab
                // that was already checked, this call is the only dispatch.
                dispatchItemClick(0);
                homeIcon.setSelected(true);
                stockIcon.setSelected(false);
                optionIcon.setSelected(false);
                infoIcon.setSelected(false);
                myIcon.setSelected(false);
                } else {
                    return;
                }
                break;
            case R.id.ll_stock:
                if (ConnectionChecker.isConnected()){
                ((RadioButton)tabGroup.getChildAt(1)).setChecked(true);
                dispatchItemClick(1);
                stockIcon.setSelected(true);
                homeIcon.setSelected(false);
                optionIcon.setSelected(false);
                infoIcon.setSelected(false);
                myIcon.setSelected(false);
                } else {
                    return;
                }
                break;
            case R.id.ll_option:
                if (ConnectionChecker.isConnected()){
                ((RadioButton)tabGroup.getChildAt(2)).setChecked(true);
                dispatchItemClick(2);
                optionIcon.setSelected(true);
                stockIcon.setSelected(false);
                homeIcon.setSelected(false);
                infoIcon.setSelected(false);
                myIcon.setSelected(false);
                } else {
                    return;
                }
                break;
            case R.id.ll_info:
                if (ConnectionChecker.isConnected()){
                ((RadioButton)tabGroup.getChildAt(3)).setChecked(true);
                dispatchItemClick(3);
                infoIcon.setSelected(true);
                optionIcon.setSelected(false);
                stockIcon.setSelected(false);
                homeIcon.setSelected(false);
                myIcon.setSelected(false);
                } else {
                    return;
                }
                break;
            case R.id.ll_my:
                if (ConnectionChecker.isConnected()){
                ((RadioButton)tabGroup.getChildAt(4)).setChecked(true);
                dispatchItemClick(4);
                myIcon.setSelected(true);
                infoIcon.setSelected(false);
                optionIcon.setSelected(false);
                stockIcon.setSelected(false);
                homeIcon.setSelected(false);
                } else {
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null turns reporting off.
     */
    public void setOnBottomBarItemClickListener(OnBottomBarItemClickListener listener){
        this.listener = listener;
    }
}
