/*
 * Provides stock search. Each change to the search box queries the server, and the results replace
 * a history panel of recently opened stocks kept as JSON in SharedPreferences. Picking a result or
 * a history tag stores its code in the static RalreTixLocation.orgCode, and openKline then either
 * returns the code to the caller or opens a chart screen. Result rows can add or remove favourites
 * on the server, and afterwards the current keyword is searched again to rebuild the rows.
 * initView creates stockList and the adapter, and the search response handler replaces both with
 * the parsed list.
 */
package com.ralretix.ui.empty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.ralretix.adapter.StockListAdapter;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.home.CommonQuestionActivity;
import com.ralretix.json.ResponseParser;
import com.ralretix.kline.KlineChartActivity;
import com.ralretix.model.JsonModel;
import com.ralretix.model.SelectStockModel;
import com.ralretix.view.ClearEditText;
import com.ralretix.view.FlowLayout;
import com.ralretix.view.TagAdapter;
import com.ralretix.view.TagFlowLayout;
import com.ralretix.view.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Is the favourite toggle listener for the result adapter, so each row's add or remove action
 * reaches onStockFavoriteToggle.
 */
public class EStockSeekActivity extends BaseActivity implements StockListAdapter.OnFavoriteToggleListener {
    private RelativeLayout titleBackLayout, titleRightLayout;
    private ListView listView;
    private ClearEditText searchEdit;
    private List<SelectStockModel> stockList;
    private StockListAdapter adapter;
    private LinearLayout recordLayout, resultLayout;
    private TagFlowLayout historyFlowLayout;
    private TextView historyTag;
    private LayoutInflater inflater;
    /**
     * Read from the "isTry" extra in initView and passed on by openKline.
     */
    private boolean fromTrial;

    /**
     * The trial flag is forwarded under the key "from_SpeciaActivity". Finishing here removes the
     * search screen from the back stack. With "skipType" 2 the picked code goes back to the caller
     * under "code" instead.
     */
    private void openKline() {
        // The code always comes from the static RalreTixLocation.orgCode, so callers set that
        // field first. Both the result-row handler and the history-tag handler do this.
        if (getIntent().getIntExtra("skipType", 0) == 2) {
            setResult(RESULT_OK, new Intent().putExtra("code", RalreTixLocation.orgCode));
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_SpeciaActivity", fromTrial);
        // Calling equals on the literal keeps a null appChannel from throwing. KlineChartActivity
        // opens when the channel is "ralretix" or RalreTixLocation.enabled is true, and
        // EKlineChartActivity opens otherwise.
        openActivity("ralretix".equals(RalreTixLocation.appChannel) || RalreTixLocation.enabled
                ? KlineChartActivity.class : EKlineChartActivity.class, bundle);
        finish();
    }

    /**
     * Binds the views and keeps the inflater that loadHistory uses to build tags. initView uses
     * these fields, so this must run first.
     */
    @Override
    protected void initData() {
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_titel_break);
        titleRightLayout = (RelativeLayout) findViewById(R.id.rl_title_right);
        listView = (ListView) findViewById(R.id.select_listview);
        historyFlowLayout = (TagFlowLayout) findViewById(R.id.his_flowlayout);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        searchEdit = (ClearEditText) findViewById(R.id.edits);
        recordLayout = (LinearLayout) findViewById(R.id.record);
        inflater = LayoutInflater.from(EStockSeekActivity.this);
    }

    /**
     * Posts a single code under stockCode. The onError branch reruns searchStock with the current
     * box text, so the rows are fetched again from the server, and onSuccess only toasts. On
     * progress type 1 it also clears the saved user, which removeStock does not do.
     */
    public void addStock(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("stockCode", code);
        ApiClient.getInstance(getSelf()).request(ApiUrls.addFavoriteStockPath, TypeCodes.typePost, params, new DownloadCallback() {
            @Override
            public void onProgress(int type) {
                if (type == 0) {//登陆已失效
                    openActivity(LoginActivity.class);
                } else if (type == 1) {//登陆在别处
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(EStockSeekActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String json) {
                searchStock(searchEdit.getText().toString());
            }

            @Override
            public void onSuccess(String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * getHistoryJson never returns null, so a first save parses "[]" into an empty list. An entry
     * with the same name is removed and the new one is appended, so the latest pick is always
     * last, which loadHistory relies on. For example, [A, B] plus A becomes [B, A]. Entries match
     * by name, not by code. commit writes to storage before returning.
     */
    public void saveHistory(String name, String code) {
        Type type = new TypeToken<List<JsonModel>>() {
        }.getType();
        Gson gson = new Gson();

        List<JsonModel> stocks = gson.fromJson(getHistoryJson(), type);
        for (int i = 0; i < stocks.size(); i++) {
            if (stocks.get(i).getName().equals(name)) {
                stocks.remove(i);
            }
        }
        JsonModel jsonModel = new JsonModel();
        jsonModel.setName(name);
        jsonModel.setCode(code);
        stocks.add(jsonModel);

        String json = gson.toJson(stocks);
        SharedPreferences sharedPreferences = getSharedPreferences("selects", MODE_PRIVATE);
        sharedPreferences.edit().putString("stock", json).commit();
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.e_activity_stock_seek, null);
    }

    /**
     * A null InfoModel means no user is saved, so the user is sent to LoginActivity and no request
     * is made. Otherwise add picks the add endpoint or the remove endpoint.
     */
    @Override
    public void onStockFavoriteToggle(boolean add, String code) {
        if (RalreTixLocation.getInstance().getInfoModel() == null) {
            openActivity(LoginActivity.class);
        } else {
            if (add) {
                addStock(code);
            } else {
                removeStock(code);
            }
        }
    }

    /**
     * Sends the code under the key stockCodes, not stockCode. The response handling matches
     * addStock except that type 1 leaves the saved user in place.
     */
    public void removeStock(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("stockCodes", code);
        ApiClient.getInstance(getSelf()).request(ApiUrls.removeFavoriteStockPath, TypeCodes.typePost, params, new DownloadCallback() {
            @Override
            public void onProgress(int type) {
                if (type == 0) {//登陆已失效
                    openActivity(LoginActivity.class);
                } else if (type == 1) {//登陆在别处
                    Toast.makeText(EStockSeekActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String json) {
                searchStock(searchEdit.getText().toString());
            }

            @Override
            public void onSuccess(String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Sends a GET with the keyword and handles the parsed list in onError. A non-empty list hides
     * the history panel, shows the results, and gives the same list object to the adapter and to
     * stockList. An empty list shows history and hides the results, while the adapter keeps
     * whatever rows it had before.
     */
    public void searchStock(String keyword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        ApiClient.getInstance(getSelf()).request(ApiUrls.selectStockPath, TypeCodes.typeGet, params, new DownloadCallback() {
            @Override
            public void onProgress(int type) {
                if (type == 0) {//登陆已失效
                    openActivity(LoginActivity.class);
                } else if (type == 1) {//登陆在别处
                    Toast.makeText(EStockSeekActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String json) {
                stockList = ResponseParser.parseSelectStockList(json);
                if (stockList.size() > 0) {
                    recordLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    adapter.setData(stockList);
                    adapter.notifyDataSetChanged();
                } else {
                    recordLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String message) {
                ToastUtil.show(message);
            }
        });
    }

    @Override
    protected void initView() {
        fromTrial = getIntent().getBooleanExtra("isTry", false);
        titleBackLayout.setVisibility(View.VISIBLE);
        // stockList and the adapter start out sharing the same empty list. searchStock later
        // replaces both with the parsed result.
        stockList = new ArrayList<>();
        adapter = new StockListAdapter(EStockSeekActivity.this, stockList, this);
        listView.setAdapter(adapter);
        // History shows before any search has run.
        loadHistory();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke sends a search, including deletions and an empty box.
                searchStock(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reloads history. The search sent for the empty text still
                // arrives later, and its handler sets the panel visibility again.
                if (s.toString().length() == 0) {
                    loadHistory();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the pick before opening, so it appears as the newest tag the next time
                // history loads.
                if (stockList.size() > 0) {
                    saveHistory(stockList.get(position).getName(), stockList.get(position).getCode());
                    RalreTixLocation.orgCode = stockList.get(position).getCode();
                    openKline();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Both title areas go to onClick in this class.
        titleBackLayout.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);
    }

    public void loadHistory() {
        // An empty stored array or empty text hides the panel. The else branch does not change its
        // visibility.
        if ("[]".equals(getHistoryJson()) || getHistoryJson().length() <= 0) {
            recordLayout.setVisibility(View.GONE);
        } else {
            Type type = new TypeToken<List<JsonModel>>() {
            }.getType();
            Gson gson = new Gson();
            final List<JsonModel> jsonList = gson.fromJson(getHistoryJson(), type);
            List<String> list = new ArrayList<>();
            int shownCount = 0;
            // At most 12 tags are shown, taken from the end of the list. Because saveHistory
            // appends, these are the newest entries; with 15 stored, entries 3 to 14 appear.
            if (jsonList.size() > 12) {
                shownCount = 12;
            } else {
                shownCount = jsonList.size();
            }
            // first is the index of the first entry shown. For example, 5 stored entries give 0,
            // so every entry appears.
            final int first = jsonList.size() - shownCount;
            for (int i = first; i < jsonList.size(); i++) {
                list.add(jsonList.get(i).getName());
            }
            historyFlowLayout.setAdapter(new TagAdapter<String>(list) {
                @Override
                public View getView(FlowLayout parent, final int position, String name) {
                    // Inflates against historyFlowLayout without attaching, so the parent's layout
                    // params apply and the returned view is placed by the adapter. historyTag only
                    // ever holds the most recently built tag.
                    historyTag = (TextView) inflater.inflate(R.layout.tv, historyFlowLayout, false);
                    historyTag.setText(name);
                    historyTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tag positions line up with jsonList from the first shown entry,
                            // because the tag list was built from it in the same order.
                            RalreTixLocation.orgCode = jsonList.get(first + position).getCode();
                            openKline();
                        }
                    });
                    return historyTag;
                }
            });
        }
    }

    /**
     * Reads the "stock" key of the private "selects" preferences, the same store that saveHistory
     * writes. A missing key becomes "[]" so callers can parse it as an empty list.
     */
    public String getHistoryJson() {
        SharedPreferences sharedPreferences = getSharedPreferences("selects", MODE_PRIVATE);
        String json = sharedPreferences.getString("stock", null);
        if (json == null) {
            json = "[]";
        }
        return json;
    }

    /**
     * The back area closes the screen, and the right title area opens CommonQuestionActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_titel_break:
                exit();
                break;
            case R.id.rl_title_right:
                openActivity(CommonQuestionActivity.class);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * A non-empty box is searched again on every resume, so the results are fetched fresh when the
     * user returns. An empty box sends no request. The analytics report follows the superclass
     * call, paired with onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!"".equals(searchEdit.getText().toString())) {
            searchStock(searchEdit.getText().toString());
        }
        MobclickAgent.onResume(this);
    }
}
