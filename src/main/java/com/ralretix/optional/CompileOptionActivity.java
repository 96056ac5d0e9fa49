/*
 * Lists the stocks from RalreTixLocation.getOptions through an inline adapter, and each row's pin
 * and delete buttons call post with the matching path. post sends the stock code; on the reply it
 * reorders or removes the row in options and refreshes the adapter, while a login event instead
 * clears the saved user and opens LoginActivity.
 */
package com.ralretix.optional;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.model.OptionModel;
import com.ralretix.view.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 编辑自选: the favourites list that RalreTixLocation.setOptions keeps, each row pinned first or
 * deleted on the server and then in that list.
 */
public class CompileOptionActivity extends BaseActivity {
    private List<OptionModel> options;
    /**
     * The adapter reads options live, so initData must have set it before the list asks for its
     * count.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.compile_option_item, parent, false);
            }
            final OptionModel option = options.get(position);
            ((TextView) view.findViewById(R.id.stock_name)).setText(option.getName());
            ((TextView) view.findViewById(R.id.stock_code)).setText(option.getCode());
            // Listeners are set on every getView call because a recycled row may have shown
            // another stock before.
            view.findViewById(R.id.tv_top).setOnClickListener(v -> post(ApiUrls.topFavoriteStockPath, option));
            view.findViewById(R.id.tv_delete).setOnClickListener(v -> post(ApiUrls.removeFavoriteStockPath, option));
            return view;
        }
    };

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_compile_option, null);
    }

    @Override
    protected void initData() {
        options = RalreTixLocation.getOptions();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_le)).setText("编辑自选");
        findViewById(R.id.rl_titel_break).setVisibility(View.VISIBLE);
        ((ListView) findViewById(R.id.compile_list)).setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_titel_break).setOnClickListener(this);
    }

    /**
     * Only the back view registers this activity as a listener, so every click here closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        exit();
    }

    /** Pins (topFavoriteStockPath) or deletes the stock; the row moves first or goes once the server agrees. */
    private void post(final String path, final OptionModel option) {
        HashMap<String, String> params = new HashMap<>();
        // One code per request, under stockCodes.
        params.put("stockCodes", option.getCode());
        ApiClient.getInstance(this).request(path, TypeCodes.typePost, params, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                // Progress 1 also drops the saved user and shows the other-device message; any
                // progress value opens LoginActivity.
                if (progress == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(CompileOptionActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                }
                openActivity(LoginActivity.class);
            }

            @Override
            public void onError(String response) {
                // The row is removed first, and a pin puts it back at index 0. Pinning the third
                // of five stocks moves it to the top, and a delete just drops it.
                options.remove(option);
                if (path.equals(ApiUrls.topFavoriteStockPath)) {
                    options.add(0, option);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(String response) {
                // This branch only shows the response text and leaves the list as it is.
                ToastUtil.show(response);
            }
        });
    }
}
