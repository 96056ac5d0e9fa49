/*
 * Builds an option quote request: the screen shows one stock (from the arguments, the default
 * index code or a search result) and refreshes its price every 3 seconds while visible, and fills
 * a cycle grid from the server's option cycles and an amount grid from the chosen cycle. Grid
 * picks and the typed amount share selectedTimeIndex, selectedMoneyIndex, optionDates and capital.
 * Commit goes through a login check, amount validation and a quote request whose parsed result,
 * with the stock name from stockModel, opens FragApplyResult. A quote therefore needs both the
 * stock info and the cycle list to have loaded first.
 */
package com.ralretix.ui.frag.option;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralretix.adapter.SelectAdapter;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.IndexCodes;
import com.ralretix.config.TypeCodes;
import com.ralretix.ui.empty.EStockSeekActivity;
import com.ralretix.json.ResponseParser;
import com.ralretix.kline.KlineChartActivity;
import com.ralretix.model.NewmarketModel;
import com.ralretix.model.OptionAskResultModel;
import com.ralretix.model.OptionDateModel;
import com.ralretix.ui.base.ActCommon;
import com.ralretix.view.CommonDialog2;
import com.ralretix.view.NoGridView;
import com.ralretix.view.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragApply extends BaseFargment {


    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.layout_stock)
    LinearLayout layoutStock;
    @BindView(R.id.layout_time)
    LinearLayout layoutTime;
    @BindView(R.id.time_gridView)
    NoGridView timeGridView;
    @BindView(R.id.money_gridView)
    NoGridView moneyGridView;
    @BindView(R.id.et_stock_money)
    EditText etStockMoney;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.tv_stock_detail)
    TextView tvStockDetail;


    /**
     * 行情刷新定时器
     */
    private Timer refreshTimer;
    /**
     * The task scheduled on refreshTimer; both are replaced on each visible call and dropped when
     * the screen is hidden.
     */
    private TimerTask refreshTask;
    @BindView(R.id.layout_name)
    LinearLayout layoutName;
    @BindView(R.id.layout_type)
    RelativeLayout layoutType;

    /**
     * timeList holds one cycle name per OptionDateModel in optionDates order, so a grid position
     * is also an index into optionDates; moneyList holds the chosen cycle's amounts as
     * ten-thousand labels in the same order as getAmountValues().
     */
    private SelectAdapter timeAdapter;
    private List<String> timeList;
    private SelectAdapter moneyAdapter;
    private List<String> moneyList;
    private List<OptionDateModel> optionDates;

    /**
     * Indices into optionDates and into that cycle's amount list; both start on the first entry.
     */
    private int selectedTimeIndex = 0;
    private int selectedMoneyIndex = 0;
    private String stockCode;
    private NewmarketModel stockModel;
    /**
     * Set only by submitQuote from valid typed text, in the same units as getAmount(), i.e. the
     * typed figure times 10000; it keeps an earlier value when the field is later left empty.
     */
    private BigDecimal capital;//自定义输入的金额


    @Override
    protected int getLayoutId() {
        return R.layout.frag_apply;
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Starts on IndexCodes.indexCode, or on the code FragApply2 passes under "bundle_data",
        // until a stock is picked in EStockSeekActivity.
        stockCode = getArguments() == null ? IndexCodes.indexCode : getArguments().getString("bundle_data");
        tvStockDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线


        timeList = new ArrayList<>();
        timeAdapter = new SelectAdapter(getActivity(), timeList);
        timeGridView.setAdapter(timeAdapter);
        // Picking a cycle rebuilds the amount grid from that cycle's values; selectedMoneyIndex is
        // kept if the new list is long enough.
        timeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                timeAdapter.setSelectedPosition(position);
                //更新交易金额数据
                selectedTimeIndex = position;
                updateMoneyOptions(optionDates.get(selectedTimeIndex).getAmountValues());
            }
        });
        moneyList = new ArrayList<>();
        moneyAdapter = new SelectAdapter(getActivity(), moneyList);
        moneyGridView.setAdapter(moneyAdapter);

        moneyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedMoneyIndex = position;
                moneyAdapter.setSelectedPosition(position);
                // Shows the chosen amount in ten-thousands, e.g. 300000 becomes 30; setting the
                // text runs afterTextChanged, which looks up "30万" and reselects the same cell.
                etStockMoney.setText("" + optionDates.get(selectedTimeIndex).getAmountValues().get(selectedMoneyIndex).getAmount().divide(new BigDecimal(10000)));
            }
        });
        //重置输入金额
        etStockMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText calls, here and in the amount grid listener, leave the cursor at the
                // start, so it is moved to the end on every change.
                etStockMoney.setSelection(s.length());
                // Clearing the field selects the first amount cell again.
                if (TextUtils.isEmpty(s.toString())) {
                    selectedMoneyIndex = 0;
                    moneyAdapter.setSelectedPosition(0);
                    moneyGridView.setEnabled(true);
                } else {
                    try {
                        // Typed digits map to grid labels by adding the 万 suffix, e.g. 50 becomes
                        // "50万"; text with no matching label gives indexOf -1, which is stored as
                        // the selection.
                        String amountText = s.toString().trim() + "万";
                        if (moneyList != null) {
                            int index = moneyList.indexOf(amountText);
                            selectedMoneyIndex = index;
                            moneyAdapter.setSelectedPosition(index);
                            moneyGridView.setEnabled(true);
                        }
                    } catch (Exception e) {

                    }
                    // Caps input at five characters: "123456" is cut to "12345", and setText
                    // re-enters this method with length 5, which no longer trims.
                    if (s.length() > 5) {
                        Toast.makeText(getActivity(), "最多只能输入5位", Toast.LENGTH_SHORT).show();
                        s.delete(5, s.length());
                        etStockMoney.setText(s);
                        etStockMoney.setSelection(5);
                    }
                }

            }
        });
        //加载数据
        loadStockData();
    }


    @Override
    protected void initListener() {

    }

    /**
     * 根据股票代码加载股票信息
     */
    public void loadStockInfo(String orgCode) {
        // The stock code is appended to the market path; this runs at start, after a search result
        // and from the refresh timer every 3 seconds.
        String path = ApiUrls.stockMarketPath + orgCode;
        ApiClient.getInstance(getActivity()).request(path, TypeCodes.typeGet, null, new DownloadCallback() {
            // Tag 0 opens login directly; tag 1 also shows the signed-in-elsewhere toast, but only
            // while attached to an activity.
            @Override
            public void onProgress(int tag) {
                if (tag == 0) {
                    openActivity(LoginActivity.class);
                } else if (tag == 1) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                        openActivity(LoginActivity.class);
                    }
                }
            }

            // The parsed market reply is handled in onError; onSuccess only shows its string as a
            // toast, and onError reuses it for the parse-failure message.
            @Override
            public void onError(String result) {
                if (getActivity() != null) {
                    // Kept in stockModel, which submitQuote later reads the name of; a reply that
                    // fails to parse leaves the last stock in it.
                    NewmarketModel model = ResponseParser.parseNewmarket(result);
                    if (model != null) {
                        stockModel = model;
                        showStockInfo(stockModel);
                    } else {
                        onSuccess("服务器解析出错，请稍后重试");
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                ToastUtil.show(result);
            }
        });
    }

    /**
     * 将股票数据输出到界面
     */
    private void showStockInfo(NewmarketModel model) {
        // A change of zero or more colors the price red, a fall green.
        if (model.getUpDropPrice().compareTo(new BigDecimal(0)) >= 0) {
            tvPrice.setTextColor(ContextCompat.getColor(getActivity(),R.color.red));
        } else {
            tvPrice.setTextColor(ContextCompat.getColor(getActivity(),R.color.green));
        }
        tvName.setText(model.getName());
        tvCode.setText(model.getInstrumentId());
        tvPrice.setText("" + model.getLastPrice());
    }

    /**
     * 显示确认弹框
     */
    private void showConfirmDialog(String title, String msg) {
        // Used for the three info rows; title and text come from onViewClicked.
        CommonDialog2 dialog = new CommonDialog2(getActivity()).builder().setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDestroy();
            }
        });
        dialog.setContent(title, msg);
        dialog.show();
    }

    /**
     * 根据期权时间，更新金额数据
     */
    private void updateMoneyOptions(List<OptionDateModel.AmountValuesBean> amountValuesBeans) {

        // Rebuilds the amount labels in place, dividing by 10000 and adding 万: amounts 200000 and
        // 500000 become "20万" and "50万". A null or empty list leaves the grid empty.
        moneyList.clear();
        if (amountValuesBeans != null && !amountValuesBeans.isEmpty()) {
            for (int i = 0; i < amountValuesBeans.size(); i++) {
                moneyList.add(amountValuesBeans.get(i).getAmount().divide(new BigDecimal(10000)) + "万");
            }
        }
        moneyAdapter.setData(moneyList);

        // Keeps the previous amount choice when it still fits: index 3 with a new two-amount cycle
        // falls back to 0.
        if (selectedMoneyIndex < moneyList.size()) {
            moneyAdapter.setSelectedPosition(selectedMoneyIndex);
        } else {
            selectedMoneyIndex = 0;
            moneyAdapter.setSelectedPosition(selectedMoneyIndex);
        }
    }

    /**
     * 加载默认股票信息
     */
    private void loadStockData() {
        //加载股票信息
        loadStockInfo(stockCode);
        //加载期权信息
        loadOptionDates();
    }

    /**
     * 加载期权时间周期
     */
    public void loadOptionDates() {
        ApiClient.getInstance(getActivity()).request(ApiUrls.optionCycleListsPath, TypeCodes.typeGet, null, new DownloadCallback() {
            // Same tag handling as in loadStockInfo.
            @Override
            public void onProgress(int tag) {
                if (tag == 0) {
                    openActivity(LoginActivity.class);
                } else if (tag == 1) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                        openActivity(LoginActivity.class);
                    }
                }
            }

            @Override
            public void onError(String result) {
                // A null or empty parse leaves both grids as they were, and submitQuote then
                // refuses to send.
                optionDates = ResponseParser.parseOptionDateList(result);
                if (optionDates != null && !optionDates.isEmpty()) {
                    updateTimeOptions();

                }
            }

            @Override
            public void onSuccess(String result) {
                ToastUtil.show(result);
            }
        });
    }

    /**
     * 更新期权时间段数据
     */
    private void updateTimeOptions() {
        // Appends one name per cycle to timeList, then restores the selected cycle and fills the
        // amount grid for it.
        for (int i = 0; i < optionDates.size(); i++) {
            timeList.add(optionDates.get(i).getName());
        }
        if (!timeList.isEmpty()) {
            timeAdapter.setData(timeList);
        }
        timeAdapter.setSelectedPosition(selectedTimeIndex);
        updateMoneyOptions(optionDates.get(selectedTimeIndex).getAmountValues());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used when opening EStockSeekActivity from layout_name; the
        // chosen code comes back under "code".
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            stockCode = data.getStringExtra("code");
            // Only the stock header reloads; the cycle list is fetched without a stock code, so it
            // is not requested again.
            loadStockInfo(stockCode);
        }
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible starts a refresh whose first run comes 3000 ms after scheduling and
        // then every 3000 ms, each reloading the stock for the current stockCode.
        if (isVisibleToUser) {
            //创建定时器; one left from an earlier visible call stops first
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            refreshTimer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    loadStockInfo(stockCode);
                }
            };
            //启动定时器
            refreshTimer.schedule(refreshTask, 3000, 3000);
        } else {
            //如果定时器不为空
            if (refreshTimer != null) {
                // Both timer and task are cancelled and dropped so the next visible call builds
                // fresh ones; a cancelled Timer cannot be scheduled again.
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Same start and stop as setUserVisibleHint, for show and hide transactions rather than
        // the user-visible hint.
        if (!hidden) {
            //创建定时器; one left from an earlier visible call stops first
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            refreshTimer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    loadStockInfo(stockCode);
                }
            };
            //启动定时器
            refreshTimer.schedule(refreshTask, 3000, 3000);
        } else {
            //如果定时器不为空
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
    public void onDestroyView() {
        // The refresh timer fills these views, so it stops with them.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroyView();
    }

    private void checkLoginAndQuote() {
        // An empty token counts as logged out.
        if (TextUtils.isEmpty(RalreTixLocation.getInstance().getToken())) {
            // The dialog's login button opens LoginActivity; the quote is not resent afterwards,
            // so the user taps commit again.
            showDialog(getActivity(), "提示", "您尚未登录，请先登录后再进行询价操作", "取消", "登录", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openActivity(LoginActivity.class);
                }
            });
        } else {
            submitQuote();
        }
    }

    /**提交询价
     *
     */
    private void submitQuote() {
        //检验额度
        String tempCapital = etStockMoney.getText().toString().trim();
        // Typed text is a count of ten-thousands and must be a whole multiple of 10 from 20 up:
        // "30" gives capital 300000, while "25", "10" or "2.5" (a parse failure) show the minimum
        // toast. Empty text skips this check and leaves capital as it was.
        if (!TextUtils.isEmpty(tempCapital)) {
            try {
                if (Integer.parseInt(tempCapital) % 10 != 0 || Integer.parseInt(tempCapital) < 20) {
                    Toast.makeText(getActivity(), "最低20万起，10万整数倍", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    capital = new BigDecimal(tempCapital).multiply(new BigDecimal(10000));
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "最低20万起，10万整数倍", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The stock code and the cycle list are both needed to build the quote path.
        if (TextUtils.isEmpty(stockCode)) {
            Toast.makeText(getActivity(), "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (optionDates == null || optionDates.isEmpty()) {
            Toast.makeText(getActivity(), "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        OptionDateModel optionDateModel = optionDates.get(selectedTimeIndex);
        if (optionDateModel == null) {
            Toast.makeText(getActivity(), "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        } else {
            // A cycle with no amounts sends nothing and shows no message.
            if (optionDateModel.getAmountValues() == null || optionDateModel.getAmountValues().isEmpty()) {
                return;
            } else {

                int cycle = optionDateModel.getCycle();
                // The selected cycle's numeric cycle goes into the path, e.g. code ABC and cycle 7
                // give /stockoptiontrade/ABC/7/quote.
                String path = "/stockoptiontrade/" + stockCode + "/" + cycle + "/quote";

                ApiClient.getInstance(getActivity()).request(path, TypeCodes.typeGet, null, new DownloadCallback() {
                    // Same tag handling as in loadStockInfo.
                    @Override
                    public void onProgress(int tag) {
                        if (tag == 0) {
                            openActivity(LoginActivity.class);
                        } else if (tag == 1) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                                openActivity(LoginActivity.class);
                            }
                        }
                    }

                    @Override
                    public void onError(String result) {
                        // The quote model is filled with the stock name, cycle name and cycle id
                        // before going to FragApplyResult under bundle_data; stockModel must
                        // already hold a loaded stock, since its name is read here.
                        OptionAskResultModel model = ResponseParser.parseOptionAskResult(result);
                        if (model != null) {
                            Bundle bundle = new Bundle();
                            model.setStockName(stockModel.getName());
                            model.setWeekDay(optionDates.get(selectedTimeIndex).getName());
                            model.setCycleId("" + optionDates.get(selectedTimeIndex).getId());
                            // A typed capital of at least 200000 wins; otherwise the selected grid
                            // amount is used, e.g. no typed value with the second cell selected
                            // sends that cycle's second amount.
                            if (capital != null) {
                                if (capital.compareTo(new BigDecimal(200000)) >= 0) {
                                    model.setCapital(capital);
                                } else {
                                    model.setCapital(optionDates.get(selectedTimeIndex).getAmountValues().get(selectedMoneyIndex).getAmount());
                                }
                            } else {
                                model.setCapital(optionDates.get(selectedTimeIndex).getAmountValues().get(selectedMoneyIndex).getAmount());
                            }
                            bundle.putSerializable("bundle_data", model);
                            Intent intent = ActCommon.newIntent(getActivity(), FragApplyResult.class, "询价结果", bundle);
                            startActivity(intent);
                        } else {
                            onSuccess("服务器数据解析异常，请稍后重试！");
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.show(result);
                    }
                });
            }
        }

    }


    @OnClick({R.id.layout_name, R.id.layout_stock, R.id.layout_time, R.id.tv_commit, R.id.tv_stock_detail, R.id.layout_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_name:
                // Request code 1000 must match the check in onActivityResult for the chosen code
                // to come back.
                Bundle bundle = new Bundle();
                bundle.putInt("skipType", 2);
                openActivityForResult(EStockSeekActivity.class, bundle, 1000);
                break;
            case R.id.layout_stock:
                showConfirmDialog("标的股票", getResources().getString(R.string.underlying_stocks));
                break;
            case R.id.layout_time:
                showConfirmDialog("行权周期", getResources().getString(R.string.vesting_period));
                break;
            case R.id.tv_commit:
                checkLoginAndQuote();
                break;
            case R.id.tv_stock_detail:
                Bundle bd = new Bundle();
                bd.putString("bundle_data", stockCode);
                // The code goes to the chart both in the bundle and through the static
                // RalreTixLocation.orgCode.
                RalreTixLocation.orgCode = stockCode;
                openActivity(KlineChartActivity.class, bd);
                break;
            case R.id.layout_type:
                showConfirmDialog("市价买入", getResources().getString(R.string.buy_the_way));
                break;
            default:
                break;
        }
    }
}
