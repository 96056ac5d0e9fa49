/*
 * Each page passes its title and endpoint to the constructor and implements rows. onCreateView
 * builds an empty ListView, requests path plus the shared stock code and, when rows parses the
 * reply, fills the list with one simple text item per row. The same ListView goes to the scrolling
 * container through getScrollableView.
 */
package com.ralretix.kline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.TypeCodes;
import com.ralretix.opensource.scroller.ScrollHelper;
import com.ralretix.view.ToastUtil;

import java.util.List;

/**
 * Base of the stock detail's lower pages (news, company profile, finance): text rows loaded from
 * path + the stock on show (RalreTixLocation.orgCode), in the list the ScrollableLayout scrolls.
 */
public abstract class FragNewsBase extends Fragment implements ScrollHelper.ScrollableFragment {
	private final String title;
	private final String path;
	/**
	 * Null until onCreateView runs; getScrollableView returns whatever this field holds.
	 */
	ListView listView;

	FragNewsBase(String title, String path) {
		this.title = title;
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	/** The rows of a reply, or null when it does not parse. */
	abstract List<String> rows(String result);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getContext());
		// The code is read from RalreTixLocation.orgCode at view creation, not from arguments, and
		// the request goes out again each time the view is recreated.
		ApiClient.getInstance(getActivity()).request(path + RalreTixLocation.orgCode, TypeCodes.typeGet, null, new DownloadCallback() {
			@Override
			public void onError(String result) {
				List<String> rows = rows(result);
				// getActivity() is null once the fragment is detached, so a late reply is dropped
				// instead of building an adapter without a context.
				if (rows != null && getActivity() != null) {
					listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
				}
			}

			@Override
			public void onSuccess(String msg) {
				ToastUtil.show(msg);
			}

			@Override
			public void onProgress(int status) {
			}
		});
		return listView;
	}

	@Override
	public View getScrollableView() {
		return listView;
	}
}
