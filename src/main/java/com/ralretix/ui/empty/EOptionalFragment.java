/*
 * Shows the user's favorite stock list in a swipeable RecyclerView, with a header of three market
 * indexes, and loads a recommendation grid when the list is empty. initData looks up the views,
 * initView sets up the RecyclerView, and initListener sends clicks to onClick. While the fragment
 * is visible and a user info model exists, a Timer calls loadOptionalStocks every three seconds.
 * Each result replaces optionList, which the item-click and swipe-menu handlers index into, and a
 * non-empty result also requests the indexes again. The swipe-menu actions post pin or remove
 * requests and update optionList from their callbacks.
 */
package com.ralretix.ui.empty;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretix.adapter.GridAdapter;
import com.ralretix.adapter.OptionAdapter;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.kline.KlineChartActivity;
import com.ralretix.model.ExponentModel;
import com.ralretix.model.HomeListModel;
import com.ralretix.model.OptionModel;
import com.ralretix.model.StringCheckModel;
import com.ralretix.opensource.scroller.ScrollHelper;
import com.ralretix.opensource.scroller.ScrollableLayout;
import com.ralretix.optional.CompileOptionActivity;
import com.ralretix.view.NoGridView;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.XListView;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EOptionalFragment extends BaseFargment implements
        ScrollHelper.ScrollableFragment, XListView.XListViewListener {

    private RelativeLayout compileLayout, seekLayout;
    private TextView seekText, loginText;
    private GridView optionGrid;
    private ScrollableLayout scrollableLayout;
    private OptionAdapter optionAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Each row of this list has a right-side swipe menu built by menuCreator, and its taps are
     * handled by menuItemClickListener.
     */
    private SwipeMenuRecyclerView recyclerView;// 可侧滑菜单的RecyclerView。
    /**
     * This list is replaced by a new parsed list on every refresh in loadOptionalStocks, so the
     * handlers read positions from whatever list is current when they run.
     */
    private List<OptionModel> optionList;
    private List<HomeListModel> homeList;
    private List<ExponentModel> exponentList;
    private LinearLayout shLayout, szLayout, cyLayout;//上证--深证 --创业
    private LinearLayout noOptionLayout, noLoginLayout;
    private ImageView trendIcon1, trendIcon2, trendIcon3;
    private GridAdapter gridAdapter;
    private TextView exchangeName1, exchangeName2, exchangeName3, lastPrice1, lastPrice2, lastPrice3;
    private TextView upDropText1, upDropText2, upDropText3;
    /**
     * Holds one entry per header index, in the order 0 = first, 1 = second, 2 = third.
     * showExponents rebuilds it, and selectMarket marks one entry checked before the list is
     * handed to the search screen.
     */
    ArrayList<StringCheckModel> checkList = new ArrayList<>();

    /**
     * Does nothing unless the list has an entry at index market. For example, market 1 with three
     * entries leaves the flags as false, true, false and then opens the search screen.
     */
    private void selectMarket(int market) {
        if (checkList != null && checkList.size() > market) {
            for (int i = 0; i < checkList.size(); i++) {
                if (i == market) {
                    checkList.get(i).setChecked(true);
                } else {
                    checkList.get(i).setChecked(false);
                }
            }
            openStockSeek();
        }
    }

    private void openStockSeek() {
        if(checkList!=null||!checkList.isEmpty()) {
            Bundle bundle = new Bundle();
            // The whole list goes into the bundle under the key codeList, so the search screen
            // receives all three index entries and sees which one was tapped through the checked
            // flag.
            bundle.putParcelableArrayList("codeList",checkList);
            openActivity(EStockSeekActivity.class, bundle);
        }
    }

    /**
     * The timer and task are created together when refreshing starts, and are cancelled and set to
     * null when the fragment is hidden or paused.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;

    @Override
    protected int getLayoutId() {
        return R.layout.optional;
    }

    @Override
    protected void initView() {
        // scrollableLayout and recyclerView are only assigned in initData, so this method depends
        // on initData having already run.
        scrollableLayout.getHelper().setScrollableContainer(this);
        homeList = new ArrayList<>();
        optionList = new ArrayList<>();
        exponentList = new ArrayList<>();
        optionAdapter = new OptionAdapter(getActivity());
        layoutManager = createLayoutManager();
        itemDecoration = createItemDecoration();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The bounds check guards against a position that no longer exists after a refresh
                // has swapped in a shorter optionList.
                if (position >= 0 && position < optionList.size()) {
                    // The chosen code is stored in the static orgCode before the chart screen
                    // opens, and the chart activity is picked by the appChannel string or the
                    // enabled flag.
                    RalreTixLocation.orgCode = optionList.get(position).getCode();
                    openActivity("ralretix".equals(RalreTixLocation.appChannel) || RalreTixLocation.enabled
                            ? KlineChartActivity.class : EKlineChartActivity.class);
                }
            }
        });

        // 设置监听器。
        recyclerView.setSwipeMenuCreator(menuCreator);

        // 菜单点击监听。
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setAdapter(optionAdapter);
    }

    @Override
    protected void initData() {
        optionGrid = (NoGridView) findView(R.id.option_grid);
        compileLayout = (RelativeLayout) findView(R.id.compile_left);
        seekLayout = (RelativeLayout) findView(R.id.seek_right);
        seekText = (TextView) findView(R.id.option_seek);
        noOptionLayout = (LinearLayout) findView(R.id.no_option);
        recyclerView = (SwipeMenuRecyclerView) findView(R.id.listview);
        exchangeName1 = (TextView) findView(R.id.exchange1);
        exchangeName2 = (TextView) findView(R.id.exchange2);
        exchangeName3 = (TextView) findView(R.id.exchange3);
        lastPrice1 = (TextView) findView(R.id.number1);
        lastPrice2 = (TextView) findView(R.id.number2);
        lastPrice3 = (TextView) findView(R.id.number3);
        upDropText1 = (TextView) findView(R.id.up_number1);
        upDropText2 = (TextView) findView(R.id.up_number2);
        upDropText3 = (TextView) findView(R.id.up_number3);
        shLayout = (LinearLayout) findView(R.id.layout_sh);
        szLayout = (LinearLayout) findView(R.id.layout_sz);
        cyLayout = (LinearLayout) findView(R.id.layout_cy);
        noLoginLayout = (LinearLayout) findView(R.id.nologin_layout);
        trendIcon1 = (ImageView) findView(R.id.grail_img1);
        trendIcon2 = (ImageView) findView(R.id.grail_img2);
        trendIcon3 = (ImageView) findView(R.id.grail_img3);
        loginText = (TextView) findView(R.id.login);
        scrollableLayout= (ScrollableLayout) findView(R.id.optional_slayout);
    }

    /**
     * 菜单创建器。
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Both buttons share this pixel width, which is read from a dimension resource.
            int width = getResources().getDimensionPixelSize(R.dimen.dimen_80);

            // 1.MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2.指定具体的高，比如80;
            // 3.WRAP_CONTENT，自身高度，不推荐;

            SwipeMenuItem pinItem = new SwipeMenuItem(getActivity())
                    .setBackground(R.color.blue_d)
                    .setText("顶置") // 文字。
                    .setTextColor(Color.WHITE) // 文字颜色。
                    .setWidth(width) // 宽度。
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 高度。
            // The order in which buttons are added sets their menu positions: the pin button is
            // position 0 and the delete button is position 1. menuItemClickListener relies on this
            // order.
            swipeRightMenu.addMenuItem(pinItem); // 添加一个按钮到右侧菜单。

            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackground(R.color.red)
                    .setText("删除") // 文字。
                    .setTextColor(Color.WHITE) // 文字颜色。
                    .setWidth(width) // 宽度。
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 高度。
            swipeRightMenu.addMenuItem(deleteItem); // 添加一个按钮到右侧菜单。
        }
    };

    /**
     * Asks the server to pin the stock. When the callback named onError receives the response, the
     * option is moved to index 0 of optionList on the client and the adapter is refreshed. A null
     * option sends no request.
     */
    public void moveToTop(final OptionModel option) {
        if (option != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("stockCodes", option.getCode());
            ApiClient.getInstance(getActivity()).request(ApiUrls.topFavoriteStockPath, TypeCodes.typePost,
                    params, new DownloadCallback() {
                        @Override
                        public void onProgress(int progress) {
                            // Here only progress 1 clears the saved user. Unlike the other
                            // requests in this class, it opens no screen, and progress 0 does
                            // nothing.
                            if (progress != 0) {
                                if (progress == 1) {
                                    RalreTixLocation.getInstance().saveUser(null);
                                }
                            }
                        }

                        @Override
                        public void onError(String response) {
                            // Removing the option before inserting it again keeps it from
                            // appearing twice. For example, with the list A, B, C and option C,
                            // the result is C, A, B.
                            optionList.remove(option);
                            optionList.add(0,option);
                            optionAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onSuccess(String response) {
                            ToastUtil.show(response);
                        }
                    });
        }
    }

    /**
     * 菜单点击监听。
     */
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        /**
         * @param menuBridge 菜单.
         */
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first, so the row slides back before the list changes.
            menuBridge.closeMenu();

            menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。

            // Menu position 0 is the pin button and any other position is delete, following the
            // order used in menuCreator.
            if (menuBridge.getPosition() == 0) {
                // The row at adapter position 0 is already on top, so no pin request is sent for
                // it.
                if (adapterPosition != 0) {
                    moveToTop(optionList.get(adapterPosition));
                }
            } else {
                deleteOption(optionList.get(adapterPosition));
            }
        }
    };

    /**
     * A new GridAdapter is built on each call. The click listener reads from the list passed in,
     * so the codes it stores always match the items this adapter shows.
     */
    public void showHomeList(final List<HomeListModel> list) {
        gridAdapter = new GridAdapter(getActivity(), list);
        optionGrid.setAdapter(gridAdapter);
        optionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RalreTixLocation.orgCode = list.get(position).getCode();
                openActivity("ralretix".equals(RalreTixLocation.appChannel) || RalreTixLocation.enabled
                        ? KlineChartActivity.class : EKlineChartActivity.class);
            }
        });
    }

    @Override
    public View getScrollableView() {
        // This is the view that initView registered through setScrollableContainer.
        return recyclerView;
    }

    /**
     * Sends the remove request for the stock's code. When the callback named onError receives the
     * response, the option is removed from optionList on the client.
     */
    public void deleteOption(final OptionModel option) {
        HashMap<String, String> params = new HashMap<>();
        params.put("stockCodes", option.getCode());
        ApiClient.getInstance(getActivity()).request(ApiUrls.removeFavoriteStockPath, TypeCodes.typePost,
                params, new DownloadCallback() {
                    @Override
                    public void onProgress(int progress) {
                        // Progress 0 opens the login screen. Progress 1 first clears the saved
                        // user and shows the toast, then opens the login screen. Any other value
                        // does nothing.
                        if (progress == 0) {
                            openActivity(LoginActivity.class);
                        } else if (progress == 1) {
                            RalreTixLocation.getInstance().saveUser(null);
                            Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                            openActivity(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onError(String response) {
                        optionList.remove(option);
                        optionAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.show(response);
                    }
                });
    }

    /**
     * Requires at least three entries, because indexes 0 to 2 are read directly with no size
     * check. The header slots and checkList follow that order.
     */
    public void showExponents(List<ExponentModel> list) {
        // The percent pattern multiplies by 100 and keeps two decimals, so an up/drop speed of
        // 0.0123 is shown as 1.23%.
        DecimalFormat df = new DecimalFormat("0.00%");
        exchangeName1.setText(list.get(0).getName());
        exchangeName2.setText(list.get(1).getName());
        exchangeName3.setText(list.get(2).getName());
        lastPrice1.setText(list.get(0).getLastPrice());
        lastPrice2.setText(list.get(1).getLastPrice());
        lastPrice3.setText(list.get(2).getLastPrice());
        upDropText1.setText(list.get(0).getUpDropPrice() + "  " + df.format(list.get(0).getUpDropSpeed()));
        upDropText2.setText(list.get(1).getUpDropPrice() + "  " + df.format(list.get(1).getUpDropSpeed()));
        upDropText3.setText(list.get(2).getUpDropPrice() + "  " + df.format(list.get(2).getUpDropSpeed()));
        if (checkList != null) {
            checkList.clear();
        }
        // checkList is rebuilt from scratch with all entries unchecked, so a selection from an
        // earlier call does not carry over.
        for (int i = 0; i < 3; i++) {
            StringCheckModel model = new StringCheckModel();
            model.setName(list.get(i).getName());
            model.setCode(list.get(i).getCode());
            model.setChecked(false);
            checkList.add(model);
        }
        // A change greater than zero gets the up icon and red text. Zero or a negative change
        // falls into the else branch and gets the down icon and green text.
        if (list.get(0).getUpDropPrice().compareTo(new BigDecimal(0)) > 0) {
            trendIcon1.setBackgroundResource(R.drawable.scokd_up);
            lastPrice1.setTextColor(getResources().getColor(R.color.red));
            upDropText1.setTextColor(getResources().getColor(R.color.red));
        } else {
            trendIcon1.setBackgroundResource(R.drawable.scokd_dow);
            lastPrice1.setTextColor(getResources().getColor(R.color.green));
            upDropText1.setTextColor(getResources().getColor(R.color.green));
        }
        if (list.get(1).getUpDropPrice().compareTo(new BigDecimal(0)) > 0) {
            trendIcon2.setBackgroundResource(R.drawable.scokd_up);
            lastPrice2.setTextColor(getResources().getColor(R.color.red));
            upDropText2.setTextColor(getResources().getColor(R.color.red));
        } else {
            trendIcon2.setBackgroundResource(R.drawable.scokd_dow);
            lastPrice2.setTextColor(getResources().getColor(R.color.green));
            upDropText2.setTextColor(getResources().getColor(R.color.green));
        }
        if (list.get(2).getUpDropPrice().compareTo(new BigDecimal(0)) > 0) {
            trendIcon3.setBackgroundResource(R.drawable.scokd_up);
            lastPrice3.setTextColor(getResources().getColor(R.color.red));
            upDropText3.setTextColor(getResources().getColor(R.color.red));
        } else {
            trendIcon3.setBackgroundResource(R.drawable.scokd_dow);
            lastPrice3.setTextColor(getResources().getColor(R.color.green));
            upDropText3.setTextColor(getResources().getColor(R.color.green));
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void initListener() {
        // All clickable views share this fragment as their listener, and onClick tells them apart
        // by view id.
        loginText.setOnClickListener(this);
        compileLayout.setOnClickListener(this);
        seekLayout.setOnClickListener(this);
        seekText.setOnClickListener(this);
        shLayout.setOnClickListener(this);
        szLayout.setOnClickListener(this);
        cyLayout.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // The two requests are independent and only the order in which they are sent is fixed. A
        // non-empty favorites result also triggers loadExponents again.
        loadOptionalStocks();
        loadExponents();
    }

    /**
     * 创建一个默认的RecyclerView.LayoutManager。
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        // This is protected so subclasses can supply a different layout manager. The default is a
        // vertical linear list.
        return new LinearLayoutManager(getActivity());
    }

    /**
     * 创建一个默认的RecyclerView.ItemDecoration。
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // 分割线颜色。
        return new DefaultItemDecoration(ContextCompat.getColor(getActivity(), R.color.line), 1, 1);
    }


    public void loadOptionalStocks() {
        // The GET request sends no parameters, and its progress values follow the same login
        // handling used in deleteOption.
        ApiClient.getInstance(getActivity()).request(ApiUrls.favoriteStockListPath, TypeCodes.typeGet,
                null, new DownloadCallback() {
                    @Override
                    public void onProgress(int progress) {
                        if (progress == 0) {
                            openActivity(LoginActivity.class);
                        } else if (progress == 1) {
                            RalreTixLocation.getInstance().saveUser(null);
                            Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                            openActivity(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onError(String response) {
                        // The parsed list replaces the field itself rather than being copied into
                        // it, so the click handlers and menu handlers index into this new list
                        // from now on.
                        optionList = ResponseParser.parseOptionModelList(response);
                        // A non-empty list shows the list view, hides every placeholder and stores
                        // the list in RalreTixLocation for other screens. The index header is
                        // also re-requested.
                        if (optionList.size() > 0) {
                            optionAdapter.setOptions(optionList);
                            scrollableLayout.setVisibility(View.VISIBLE);
                            compileLayout.setVisibility(View.VISIBLE);
                            noLoginLayout.setVisibility(View.GONE);
                            noOptionLayout.setVisibility(View.GONE);
                            RalreTixLocation.setOptions(optionList);
                            loadExponents();
                        } else {
                            // With no favorites, six recommendations are requested for the grid,
                            // and the list area and edit button are hidden in favor of the
                            // empty-state layout.
                            loadHomeList();
                            scrollableLayout.setVisibility(View.GONE);
                            compileLayout.setVisibility(View.GONE);
                            noLoginLayout.setVisibility(View.GONE);
                            noOptionLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.show(response);
                    }
                });
    }

    /**
     * Each response rebuilds the index header and checkList through showExponents.
     */
    public void loadExponents() {
        ApiClient.getInstance(getActivity()).request(ApiUrls.marketExponentPath, TypeCodes.typeGet,
                null, new DownloadCallback() {
                    @Override
                    public void onProgress(int progress) {
                        if (progress == 0) {
                            openActivity(LoginActivity.class);
                        } else if (progress == 1) {
                            RalreTixLocation.getInstance().saveUser(null);
                            Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                            openActivity(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onError(String response) {
                        // The parsed list goes straight into showExponents, which reads three
                        // entries from it.
                        exponentList = ResponseParser.parseExponentList(response);
                        showExponents(exponentList);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.show(response);
                    }
                });
    }

    public void loadHomeList() {
        HashMap<String, String> params = new HashMap<>();
        // Requests the first page, holding six recommended stocks.
        params.put("page", "0");
        params.put("size", "6");
        ApiClient.getInstance(getActivity()).request(ApiUrls.stockRecommendPath, TypeCodes.typeGet, params, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                if (progress == 0) {
                    openActivity(LoginActivity.class);
                } else if (progress == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String response) {
                // homeList is replaced by the parsed items, and showHomeList then builds a new
                // grid adapter over them.
                homeList = ResponseParser.parseHomeItemList(response);
                showHomeList(homeList);
            }

            @Override
            public void onSuccess(String response) {
                ToastUtil.show(response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.compile_left:
                openActivity(CompileOptionActivity.class);
                break;

            // The three index layouts pass 0, 1 and 2, which match the slot order that
            // showExponents fills.
            case R.id.layout_sh://上证
                selectMarket(0);
                break;

            case R.id.layout_sz://深证
                selectMarket(1);
                break;

            case R.id.layout_cy://创业
                selectMarket(2);
                break;
            // Both search entries open the search screen with no bundle, unlike selectMarket,
            // which sends checkList.
            case R.id.seek_right:
                openActivity(EStockSeekActivity.class);
                break;
            case R.id.option_seek:
                openActivity(EStockSeekActivity.class);
                break;

            case R.id.login:
                openActivity(LoginActivity.class);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A non-null info model is the only check made before refreshing starts. Without it,
            // only the login prompt is shown.
            if (RalreTixLocation.getInstance().getInfoModel() != null) {
                if (refreshTimer == null) {
                    refreshTimer = new Timer();
                } else {
                    // A cancelled timer takes no more tasks: a new timer and task replace them.
                    refreshTimer.cancel();
                    refreshTimer = new Timer();
                    refreshTask = null;
                }
                if (refreshTask == null) {
                    refreshTask = new TimerTask() {
                        @Override
                        public void run() {
                            loadOptionalStocks();
                        }
                    };
                }
                // The first run happens at once and later runs follow every 3000 ms on the Timer's
                // own thread. A TimerTask can be scheduled only once, which is why a fresh task is
                // created after a cancelled timer is replaced.
                refreshTimer.schedule(refreshTask, 0, 3000);

            } else {
                noLoginLayout.setVisibility(View.VISIBLE);
                scrollableLayout.setVisibility(View.GONE);
                noOptionLayout.setVisibility(View.GONE);
                compileLayout.setVisibility(View.GONE);
            }
        } else {
            // Cancelling the timer drops its scheduled work, and the task is also cancelled. Both
            // fields are set to null so the next show creates new ones.
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止刷新刷新数据
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isVisible check keeps a hidden fragment from starting the timer on resume.
        // onHiddenChanged starts it when the fragment is shown again.
        if (isVisible()) {
            if (RalreTixLocation.getInstance().getInfoModel() != null) {
                if (refreshTimer == null) {
                    refreshTimer = new Timer();
                } else {
                    // A cancelled timer takes no more tasks: a new timer and task replace them.
                    refreshTimer.cancel();
                    refreshTimer = new Timer();
                    refreshTask = null;
                }
                if (refreshTask == null) {
                    refreshTask = new TimerTask() {
                        @Override
                        public void run() {
                            loadOptionalStocks();
                        }
                    };
                }
                // This uses the same immediate start and 3000 ms period as onHiddenChanged, so
                // resuming refreshes the list right away.
                refreshTimer.schedule(refreshTask, 0, 3000);

            } else {
                noLoginLayout.setVisibility(View.VISIBLE);
                scrollableLayout.setVisibility(View.GONE);
                noOptionLayout.setVisibility(View.GONE);
                compileLayout.setVisibility(View.GONE);
            }
        }
    }

}
