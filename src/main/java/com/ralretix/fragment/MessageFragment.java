/*
 * Shows a paged list of messages, ten per page, fetched from the messaging pages endpoint with
 * type 1, and marks a message read on the server when its row is tapped. onResume and onRefresh
 * set the page back to 0 and call loadMessages. The parsed rows arrive in the callback's onError,
 * which clears the shared list on page 0, appends the new rows and switches between the list and
 * the no-data layout. The fragment's messages list is the same object the adapter reads, so
 * changes to it show once notifyDataSetChanged runs. Login-state codes from onProgress reset the
 * stored user and open LoginActivity.
 */
package com.ralretix.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.ralretix.model.MessagePartModel;
import com.ralretix.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageFragment extends BaseFargment implements XListView.XListViewListener {
	private Button releaseButton;
	private LinearLayout noDataLayout;
	private XListView listView;
	/**
	 * Zero-based page sent with each request. A value of 0 also tells onError to drop the old rows
	 * before it appends the new ones.
	 */
	private int pageIndex=0;
	private List<MessagePartModel> messages;
	private MessageAdapter adapter;

	/**
	 * Sends page, size and type as strings in a GET request. Every caller passes size 10 and type
	 * 1; NoticeFragment calls the same path with type 2.
	 */
	private void loadMessages(String page, String size, String type) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", page);
		paramsMap.put("size", size);
		paramsMap.put("type", type);
		ApiClient.getInstance(getActivity())
				.request(
						ApiUrls.messagingPagesPath,
						TypeCodes.typeGet,
						paramsMap,
						new DownloadCallback() {

							@Override
							public void onSuccess(String json) {
							}

							@Override
							public void onProgress(int progress) {
								// The stored user is reset to null for any progress code. This
								// happens before the activity check and before branching on 0 or
								// 1.
								RalreTixLocation.getInstance().saveUser(
										null);
								// A reply can arrive after the fragment has detached, when
								// getActivity returns null. The toast and the navigation are
								// skipped in that case.
								if (getActivity() != null) {
									// Code 0 only opens the login screen. Code 1 also shows a
									// toast saying the account is logged in on another device,
									// then finishes the current activity.
									if (progress == 0) {
										openActivity(LoginActivity.class);
									} else if (progress == 1) {
										Toast.makeText(getActivity(),
												"您的账号已在另一台设备上登录",
												Toast.LENGTH_SHORT).show();
										openActivity(LoginActivity.class);
										getActivity().finish();
									}
								}
							}

							@Override
							public void onError(String json) {
								// The list payload is handled here. On page 0 the old rows are
								// removed first, so a resume or refresh replaces the list. Later
								// pages are appended; for example, a page 1 reply with 3 rows
								// grows the list by 3.
								if (getActivity() != null) {
									if (pageIndex == 0) {
										messages.clear();
									}
									List<MessagePartModel> models = ResponseParser
											.parseMessagePartList(json);
									for (MessagePartModel model : models) {
										messages.add(model);
									}
									// An empty list after the merge hides the list and shows the
									// no-data layout. setMessages hands the adapter the same list
									// object it already holds.
									if (messages.size() > 0) {
										listView.setVisibility(View.VISIBLE);
										noDataLayout
												.setVisibility(View.GONE);
										adapter.setMessages(messages);
										adapter.notifyDataSetChanged();
									} else {
										listView.setVisibility(View.GONE);
										noDataLayout
												.setVisibility(View.VISIBLE);
									}
									// Stops both pull indicators after each handled reply, whether
									// a refresh or a load-more started it.
									finishLoading();
								}
							}
						});
	}
	
/**
 * Posts to the read path with the message id appended and no parameters. The reply is not used, so
 * the row's dot stays as it is until the list is loaded again.
 */
private void markMessageRead(final String messageId) {

		ApiClient
				.getInstance(getActivity())
				.request(
						ApiUrls.messagingReadPath + messageId,
						TypeCodes.typePost,
						null,
						new DownloadCallback() {

							@Override
							public void onSuccess(String json) {

							}

							@Override
							public void onProgress(int progress) {
								// In this callback the stored user is reset only while the
								// fragment is attached.
								if (getActivity() != null) {
									RalreTixLocation.getInstance().saveUser(
											null);
									if (progress == 0) {
										openActivity(LoginActivity.class);
									} else if (progress == 1) {
										Toast.makeText(getActivity(),
												"您的账号已在另一台设备上登录",
												Toast.LENGTH_SHORT).show();
										openActivity(LoginActivity.class);
										getActivity().finish();
									}
								}
							}

							@Override
							public void onError(String json) {

							}
						});
	}

	private void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void initData() {
		// initData only looks up views. initView uses listView and releaseButton, so initData must
		// run first.
		listView = (XListView) findView(R.id.message_list);
		noDataLayout = (LinearLayout) findView(R.id.nodate_layout);
		releaseButton=(Button)findView(R.id.bt_release_strategy);
	}

	@Override
	protected void initView() {
		// The list is created here and handed to the adapter by reference, so clearing or
		// appending to messages changes what the adapter shows.
		messages = new ArrayList<MessagePartModel>();
		listView.setXListViewListener(this);
		// Load-more is switched off for this list, unlike in MyuserFragment.
		listView.setPullLoadEnable(false);
		adapter = new MessageAdapter(getActivity(),messages);
		listView.setAdapter(adapter);
		releaseButton.setVisibility(View.GONE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.message_fragment;
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Holds the child views of one row in the row's tag, so getView looks them up only when it
	 * inflates a new row.
	 */
	class MessageHolder {
		private TextView dotView;
	    private TextView titleView;
	    private TextView timeView;
	    private TextView contentView;
	    private TextView clickUpdateView;
	}
	
	private class MessageAdapter extends BaseAdapter {

		private Context context;
		private List<MessagePartModel> messages;

		public MessageAdapter(Context context, List<MessagePartModel> messages) {
			this.context = context;
			this.messages = messages;
		}

		public void setMessages(List<MessagePartModel> messages) {
			this.messages = messages;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so an id follows the row's place in the list rather
			// than the message.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			MessageHolder messageHolder = null;
			// A recycled row is reused and its holder read from the tag. A new row is inflated
			// with a null parent, so the layout params on the row's root are not applied.
			if (view == null) {
				messageHolder = new MessageHolder();
				view = layoutInflater.inflate(R.layout.message_adapter, null);
				messageHolder.dotView = (TextView) view
						.findViewById(R.id.tv_dot);
				messageHolder.titleView = (TextView) view
						.findViewById(R.id.tv_title);
				messageHolder.timeView = (TextView) view
						.findViewById(R.id.tv_notice_time);
				messageHolder.contentView = (TextView) view
						.findViewById(R.id.tv_message_content);
				messageHolder.clickUpdateView = (TextView) view
						.findViewById(R.id.tv_click_update);
				view.setTag(messageHolder);
			} else {
				messageHolder = (MessageHolder) view.getTag();
			}
			final MessagePartModel message = messages.get(position);
			messageHolder.titleView.setText(message.getTitle());
			messageHolder.timeView.setText(message.getCreateTime());
			messageHolder.contentView.setText(message.getContent());
			// A read message hides the unread dot. The flag comes from the loaded model, and
			// tapping the row does not change it.
			if(message.isHasRead()){
				messageHolder.dotView.setVisibility(View.GONE);
			} else {
				messageHolder.dotView.setVisibility(View.VISIBLE);
			}
			// A new listener is set on every bind. A recycled row then posts the read mark for the
			// message now at its position, not the one it showed before.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					markMessageRead(message.getId());
				}

			});
			return view;

		}

	}

	@Override
	public void onRefresh() {
		// Resets to page 0 and empties the list with an immediate notify, so the old rows
		// disappear before the request returns.
		pageIndex = 0;
		messages.clear();
		adapter.notifyDataSetChanged();
		loadMessages(String.valueOf(pageIndex), "10", "1");
	}

	@Override
	public void onLoadMore() {
		// Advances the page before requesting. After page 0, the first call asks for page 1, and
		// onError appends because the index is no longer 0.
		this.pageIndex++;
		loadMessages(String.valueOf(pageIndex), "10", "1");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment reloads page 0 without clearing the list first. onError then
		// replaces the rows in one step.
		pageIndex = 0;
		loadMessages(String.valueOf(pageIndex), "10", "1");
	}
}
