/*
 * Shows a paged, pull-to-refresh list of settled option orders for the logged-in user, with a
 * no-data panel, a login prompt and a button whose action is handed to a ReleaseListener. The base
 * fragment's hooks run initData to find views, initView to bind an empty list to
 * OptionSettleAdapter, and initListener to wire the list and buttons. Resuming or becoming visible
 * calls refreshLoginState, which picks a panel and reloads page 0, while pulls on the list call
 * onRefresh or onLoadMore. loadData sends the page request, and its callback fills settleList,
 * which the adapter shares, then switches panels.
 */
package com.ralretix.ui.frag.option;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.OptionSettleModel;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 期权结算
 */

public class FragOptionSettle extends BaseFargment implements View.OnClickListener, XListView.XListViewListener {

    private XListView listView;
    private LinearLayout noDataLayout;
    private Button releaseButton;
    private LinearLayout noLoginLayout;
    private TextView loginText;
    /**
     * Backing list shared by reference with the adapter; a page 0 response clears it and later
     * pages append to it.
     */
    private List<OptionSettleModel> settleList;
    private OptionSettleAdapter adapter;
    /**
     * Zero-based page last requested; being static, one value is shared by every instance of this
     * fragment.
     */
    private static int pageIndex = 0;
    /**
     * Receives the release-button click; while it is null, that click does nothing.
     */
    private ReleaseListener releaseListener;
    /**
     * Set once initData has found the views, so setUserVisibleHint, which can arrive before then,
     * does not touch views that are not yet assigned.
     */
    private boolean viewCreated = false;

    @Override
    protected int getLayoutId() {
        return R.layout.options_settle_layout;
    }

    @Override
    protected void initData() {
        listView = (XListView) findView(R.id.listview);
        noDataLayout = (LinearLayout) findView(R.id.nodate_layout);
        releaseButton = (Button) findView(R.id.bt_release_strategy);
        noLoginLayout = (LinearLayout) findView(R.id.nologin_layout);
        loginText = (TextView) findView(R.id.login);
        viewCreated = true;
    }

    public void setReleaseListener(ReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
    }

    public interface ReleaseListener {
        void onReleaseClick();
    }

    @Override
    protected void initView() {
        releaseButton.setText("期权申购");
        settleList = new ArrayList<>();
        // The adapter holds the same list object, so rows that loadData adds to settleList appear
        // after notifyDataSetChanged.
        adapter = new OptionSettleAdapter(getActivity(), settleList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        releaseButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_release_strategy:
                if (releaseListener != null) {
                    releaseListener.onReleaseClick();
                }
                break;
            case R.id.login:
                openActivity(LoginActivity.class);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Without a logged-in user no request is made, and the pull indicator is just stopped.
        if (RalreTixLocation.getInstance().getInfoModel() == null) {
            finishRefresh();
        } else {
            // Resetting to 0 makes loadData's callback clear the list before adding rows.
            pageIndex = 0;
            loadData(pageIndex + "");
        }
    }

    @Override
    public void onLoadMore() {
        if (RalreTixLocation.getInstance().getInfoModel() == null) {
            finishRefresh();
        } else {
            // The page advances before the request is sent; for example, after pages 0 and 1 the
            // next pull asks for "2", even if page 1 came back empty.
            pageIndex += 1;
            loadData(pageIndex + "");
        }
    }

    /**
     * page is the page number as a string, and "0" marks a fresh load; size is fixed at 10 rows
     * per page.
     */
    private void loadData(String page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("size", "10");
        // Sends a GET with page and size; the reply arrives through the DownloadCallback below.
        ApiClient.getInstance(getActivity()).request(ApiUrls.optionUnwindPagesPath, TypeCodes.typeGet, map, new DownloadCallback() {
            @Override
            public void onError(String response) {
                // Rows are parsed from the response passed to onError: page "0" replaces the list
                // and any other page appends, so pages 0 and 1 with 10 rows each give 20 rows.
                if ("0".equals(page)) {
                    settleList.clear();
                }
                settleList.addAll(ResponseParser.parseOptionSettleList(response));
                // The test uses the accumulated list, so an empty later page keeps earlier rows on
                // screen; only an empty total shows the no-data panel.
                if (settleList.size() > 0) {
                    adapter.setData(settleList);
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    noLoginLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    noLoginLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                finishRefresh();
            }

            @Override
            public void onSuccess(String message) {
                // This path only shows the message as a toast and stops the pull indicators; it
                // adds no rows.
                ToastUtil.show(message);
                finishRefresh();
            }

            @Override
            public void onProgress(int progress) {
                // Code 0 opens the login screen; code 1 first clears the saved user and shows a
                // notice that the account was logged in on another device, then opens login; any
                // other value does nothing.
                if (progress == 0) {
                    openActivity(LoginActivity.class);
                } else if (progress == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }
        });
    }


    /**
     * Renders one settled order per row, with a detail section that each row can expand or
     * collapse; expandedStates records, by position, which rows are open, so recycled views show
     * the right state.
     */
    private class OptionSettleAdapter extends BaseAdapter {
        private Context context;
        private List<OptionSettleModel> models;
        private SparseBooleanArray expandedStates;

        public OptionSettleAdapter(Context context, List<OptionSettleModel> models) {
            this.context = context;
            this.models = models;
            expandedStates = new SparseBooleanArray();
        }

        /**
         * Swaps the list reference only; the caller must call notifyDataSetChanged afterwards, as
         * loadData does.
         */
        public void setData(List<OptionSettleModel> models) {
            this.models = models;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflates the row and caches its child views in a ViewHolder only for new views;
            // recycled views take the holder back from their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.options_settle_adpater_layout, null);
                holder = new ViewHolder();
                holder.stockName = (TextView) convertView.findViewById(R.id.tv_stock_name);
                holder.stockCode = (TextView) convertView.findViewById(R.id.tv_stock_code);
                holder.exerciseWay = (TextView) convertView.findViewById(R.id.tv_exercise_way);
                holder.principal = (TextView) convertView.findViewById(R.id.tv_principal);
                holder.settlement = (TextView) convertView.findViewById(R.id.tv_settlement);
                holder.exerciseMoney = (TextView) convertView.findViewById(R.id.tv_exercise_money);
                holder.underlyingStocks = (TextView) convertView.findViewById(R.id.tv_underlying_stocks);
                holder.buyPrice = (TextView) convertView.findViewById(R.id.tv_buy_price);
                holder.salePrice = (TextView) convertView.findViewById(R.id.tv_sale_price);
                holder.buyTime = (TextView) convertView.findViewById(R.id.tv_buy_time);
                holder.saleTime = (TextView) convertView.findViewById(R.id.tv_sale_time);
                holder.exerciseTime = (TextView) convertView.findViewById(R.id.tv_exercise_time);
                holder.orderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
                holder.clickVisible = (LinearLayout) convertView.findViewById(R.id.ll_click_visible);
                holder.dot = (TextView) convertView.findViewById(R.id.tv_dot);
                holder.power = (TextView) convertView.findViewById(R.id.tv_power);
                holder.arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OptionSettleModel model = models.get(position);
            holder.stockName.setText(model.getStockName());
            holder.stockCode.setText(model.getStockCode());
            // FAILURE shows the failed-subscription label, a notice dot and the premium as a
            // negative orange amount labelled as refunded; the other branch resets label, colours
            // and dot, because a recycled view may still carry the failure styling, and picks self
            // exercise when rightTime is set or expiry exercise when it is null.
            if (model.getState().equals("FAILURE")) {
                holder.exerciseWay.setText("申购失败");
                holder.dot.setBackground(getResources().getDrawable(R.drawable.shape_tv_notice));
                holder.power.setText("退还权利金");
                holder.power.setTextColor(getResources().getColor(R.color.orange));
                holder.exerciseMoney.setText("-" + model.getRightMoney());
                holder.exerciseMoney.setTextColor(getResources().getColor(R.color.orange));
            } else {
                holder.power.setText("权利金");
                holder.power.setTextColor(getResources().getColor(R.color.text_k_normal));
                holder.exerciseMoney.setText(model.getRightMoney());
                holder.exerciseMoney.setTextColor(getResources().getColor(R.color.text_main));
                holder.dot.setBackground(null);
                if (model.getRightTime() != null) {
                    holder.exerciseWay.setText("自主行权");
                } else {
                    holder.exerciseWay.setText("到期行权");
                }
            }
            // The nominal amount is parsed as an integer and divided by 10000 with integer
            // division, so "150000" shows "15万元" and "5000" shows "0万元"; a non-integer string
            // throws NumberFormatException.
            holder.principal.setText(Integer.parseInt(model.getNominalAmount()) / 10000 + "万元");
            // Only a profit above zero is red; zero or negative, such as "0" or "-3.5", is green.
            if (Float.parseFloat(model.getProfit()) > 0) {
                holder.settlement.setTextColor(getResources().getColor(R.color.red));
            } else {
                holder.settlement.setTextColor(getResources().getColor(R.color.green));
            }
            holder.settlement.setText(model.getProfit());
            holder.underlyingStocks.setText(model.getStockName() + "(" + model.getStockCode() + ")");
            // Missing prices show "0.00" and missing times show "---"; every field is set in both
            // branches so a recycled row never keeps the previous order's text.
            if (model.getBuyingPrice() == null) {
                holder.buyPrice.setText("0.00");
            } else {
                holder.buyPrice.setText(model.getBuyingPrice() + "");
            }
            if (model.getSellingPrice() == null) {
                holder.salePrice.setText("0.00");
            } else {
                holder.salePrice.setText(model.getSellingPrice() + "");
            }
            if (model.getBuyingTime() == null) {
                holder.buyTime.setText("---");
            } else {
                holder.buyTime.setText(model.getBuyingTime());
            }
            if (model.getSellingTime() == null) {
                holder.saleTime.setText("---");
            } else {
                holder.saleTime.setText(model.getSellingTime());
            }
            holder.exerciseTime.setText(model.getCycleName());
            holder.orderNum.setText(model.getTradeNo());
            final ViewHolder finalHolder = holder;
            // Visibility is restored from expandedStates on every bind, since the recycled view
            // may have been expanded for a different position.
            boolean expanded = expandedStates.get(position, false);
            if (expanded) {
                holder.clickVisible.setVisibility(View.VISIBLE);
                holder.arrow.setImageResource(R.drawable.options_up);
            } else {
                holder.clickVisible.setVisibility(View.GONE);
                holder.arrow.setImageResource(R.drawable.options_down);
            }
            // A new listener is set on each bind so that it captures this call's position and
            // holder.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored flag for this position; a position with no entry counts as
                    // collapsed.
                    if (expandedStates.get(position, false)) {
                        expandedStates.put(position, false);
                    } else {
                        expandedStates.put(position, true);
                    }
                    // The click toggles what is on screen and the stored state alike.
                    if (finalHolder.clickVisible.getVisibility() != View.VISIBLE) {
                        finalHolder.clickVisible.setVisibility(View.VISIBLE);
                        finalHolder.arrow.setImageResource(R.drawable.options_up);
                    } else {
                        finalHolder.clickVisible.setVisibility(View.GONE);
                        finalHolder.arrow.setImageResource(R.drawable.options_down);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView stockName;
            private TextView stockCode;
            private TextView exerciseWay;
            private TextView principal;
            private TextView settlement;
            private TextView exerciseMoney;
            private TextView underlyingStocks;
            private TextView buyPrice;
            private TextView salePrice;
            private TextView buyTime;
            private TextView saleTime;
            private TextView exerciseTime;
            private TextView orderNum;
            private LinearLayout clickVisible;
            private TextView dot;
            private TextView power;
            private ImageView arrow;
        }
    }

    /**
     * One helper ends every request path, so it stops both the pull-down and load-more indicators
     * and stamps the refresh time.
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * With no user, only the login prompt shows; with a user, the list and no-data panels both
     * show until loadData's callback hides one of them.
     */
    private void refreshLoginState() {
        if (RalreTixLocation.getInstance().getInfoModel() == null) {
            noLoginLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            noLoginLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            // Reloads from page 0, which clears the list, as a pull-down does.
            pageIndex = 0;
            loadData(pageIndex + "");
        }
    }

    /**
     * Runs on every resume, so a login made in LoginActivity is picked up when the user comes
     * back.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshLoginState();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed because visibility can change before initData has run; when
        // both hold, this and onResume can each start a page-0 load.
        if (isVisibleToUser && viewCreated) {
            refreshLoginState();
        }
    }

}
