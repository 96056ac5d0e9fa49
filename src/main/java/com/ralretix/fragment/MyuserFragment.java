/*
 * Shows a paged list of GeneralizeUserModel rows, ten per request, from the promotion user pages
 * endpoint, with both pull-to-refresh and load-more enabled. Each resume goes through onRefresh,
 * which clears the list and requests page 0; onLoadMore requests the next page. Rows are parsed
 * and appended in the callback's onError. That method also toggles the list and no-data layouts
 * and stops the pull indicators.
 */
package com.ralretix.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralretix.adapter.MyuserAdapter;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.GeneralizeUserModel;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyuserFragment extends BaseFargment implements XListView.XListViewListener {

	/**
	 * Static, so the page survives fragment recreation and is shared by all instances. The first
	 * resume sends page=0, refresh restarts at 0, and each load-more adds one.
	 */
	private static int pageNumber=0;	
	private XListView listView;
	private LinearLayout listLayout;
	private LinearLayout noDataLayout;
	private MyuserAdapter adapter;
	private List<GeneralizeUserModel> users;
	
	private void finishLoading(){
		listView.stopRefresh();
		listView.stopLoadMore();
		// Also sets the header's refresh-time text to a fixed string meaning "just now".
		listView.setRefreshTime("刚刚");
	}
	
	@Override
	protected void initData() {
		listView=(XListView)findView(R.id.user_listview);
		listLayout=(LinearLayout)findView(R.id.listview_layout);
		noDataLayout=(LinearLayout)findView(R.id.nodate_layout);
		// The list and adapter are built in initData here, not in initView. The adapter keeps this
		// same list, so rows appended in onError show after a notify.
		users=new ArrayList<GeneralizeUserModel>();
		adapter=new MyuserAdapter(getActivity(), users);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initView() {
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.myuser;
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	public void onClick(View view) {
		// Only the view with id login is handled, and it opens LoginActivity. Any other id does
		// nothing.
		switch (view.getId()) {
		case R.id.login:
			openActivity(LoginActivity.class);
			break;

		default:
			break;
		}

	}
	
	
	public void loadUsers(String page) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", page);
		paramsMap.put("size", "10");
		ApiClient.getInstance(getActivity()).request(
				ApiUrls.promotionUserPagesPath, TypeCodes.typeGet, paramsMap,
				new DownloadCallback() {

					@Override
					public void onSuccess(String json) {
						// onSuccess stops the indicators and shows the raw reply text in a toast.
						// It adds no rows.
						finishLoading();
						ToastUtil.show(json);
					}

					@Override
					public void onProgress(int progress) {
						// Code 0 opens login without touching the stored user. Code 1 resets the
						// user to null, shows the other-device toast and opens login, leaving the
						// current activity open.
						if (progress == 0) {
							openActivity(LoginActivity.class);
						} else if (progress == 1) {
							RalreTixLocation.getInstance().saveUser(null);
							Toast.makeText(getActivity(), "您的账号已在另一台设备上登录",
									Toast.LENGTH_SHORT).show();
							openActivity(LoginActivity.class);
						}
					}

					@Override
					public void onError(String json) {
						 // Appends with no page-0 clear, because onRefresh empties the list before
						 // requesting page 0. The adapter is notified only when the merged list is
						 // non-empty.
						 List<GeneralizeUserModel> models =
						 ResponseParser
						 .parseGeneralizeUserList(json);
						 for (GeneralizeUserModel model : models) {
						 users.add(model);
						 }
						 if (users.size() > 0) {
						 adapter.notifyDataSetChanged();
							 listLayout.setVisibility(View.VISIBLE);
	                         noDataLayout.setVisibility(View.GONE);
						 } else {
							 listLayout.setVisibility(View.GONE);
	                         noDataLayout.setVisibility(View.VISIBLE);
						 }
						 finishLoading();
					}
				});

	}
	

	@Override
	public void onRefresh() {
		users.clear();
		// For example, after pages 0 to 2 were loaded, a refresh empties the list and asks for
		// page 0 again.
		pageNumber = 0;
		loadUsers(pageNumber + "");
	}

	@Override
	public void onLoadMore() {
		 // Moves the static page forward first, so from page 0 the next request is page 1.
		 pageNumber++;
		 loadUsers(pageNumber + "");
	}
	
	@Override
    public void onResume() {
      super.onResume();
      // Shows the list again from its first page, once.
      onRefresh();
    }
}
