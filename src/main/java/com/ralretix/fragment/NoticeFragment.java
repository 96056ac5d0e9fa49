/*
 * Shows a paged list of notices, ten per page, from the messaging pages endpoint with type 2. Each
 * row highlights a span taken from the notice's HTML content. A tap marks the notice read and
 * opens a screen chosen by its outside message type. onResume and onRefresh reset the page to 0
 * and call loadNotices; the callback's onError parses the rows, clears the shared list on page 0,
 * appends, and toggles the list and no-data layouts. The adapter reads the same list object the
 * fragment fills.
 */
package com.ralretix.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretix.app.LoginActivity;
import com.ralretix.app.MainActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.NoticePartModel;
import com.ralretix.my.DetailActivity;
import com.ralretix.my.NoticeHoldActivity;
import com.ralretix.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoticeFragment extends BaseFargment implements XListView.XListViewListener {
	private XListView listView;
	/**
	 * Zero-based page. A value of 0 makes onError replace the rows instead of appending to them.
	 */
	private int pageIndex=0;
	private List<NoticePartModel> notices;
	private NoticeAdapter adapter;
	private Button releaseButton;
	private LinearLayout noDataLayout;
	
	/**
	 * The same GET that MessageFragment sends for its list, but with type 2. The page number goes
	 * out as a decimal string.
	 */
	private void loadNotices(String page,String size,String type){
		HashMap<String, String> paramsMap=new HashMap<String,String>();
		paramsMap.put("page", page);
		paramsMap.put("size", size);
		paramsMap.put("type", type);
		ApiClient.getInstance(getActivity()).request(ApiUrls.messagingPagesPath, TypeCodes.typeGet, paramsMap, new DownloadCallback() {
			
			@Override
			public void onSuccess(String json) {
				
			}
			
			@Override
			public void onProgress(int progress) {
				// The stored user is reset to null for any progress code, before branching on 0 or
				// 1.
				RalreTixLocation.getInstance().saveUser(null);
				// Code 0 opens login. Code 1 also shows the other-device toast and finishes the
				// hosting activity.
				if(progress==0){
					openActivity(LoginActivity.class);				
				}else if(progress==1){
					Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
					getActivity().finish();
				}				
			}
			
			@Override
			public void onError(String json) {
				// Page 0, from a resume or refresh, drops the previous rows. Later pages are
				// appended after them.
				if(pageIndex==0){
					notices.clear();
				}
				List<NoticePartModel> models=ResponseParser.parseNoticePartList(json);
				for(NoticePartModel model:models){
					notices.add(model);
				}
				if (notices.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
					adapter.setNotices(notices);
					adapter.notifyDataSetChanged();
				} else {
					listView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);					
				}
				finishLoading();
			}
		});
	}
	
	/**
	 * Posts the read mark for one notice, with its id appended to the read path. Here code 1 opens
	 * login and finishes the activity without showing the toast the list request shows.
	 */
	private void markNoticeRead(final String messageId){	
		ApiClient.getInstance(getActivity()).request(
				ApiUrls.messagingReadPath + messageId,
				TypeCodes.typePost, null, new DownloadCallback() {
					@Override
					public void onSuccess(String json) {

					}

					@Override
					public void onProgress(int progress) {
						RalreTixLocation.getInstance().saveUser(null);
						if (progress == 0) {
							openActivity(LoginActivity.class);
						} else if (progress == 1) {
							openActivity(LoginActivity.class);
							getActivity().finish();
						}
					}

					@Override
					public void onError(String json) {

					}
				});
	}
	
	private void finishLoading(){
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	@Override
	protected void initData() {
		listView=(XListView)findView(R.id.xlist);
		releaseButton=(Button)findView(R.id.bt_release_strategy);
		noDataLayout=(LinearLayout)findView(R.id.nodate_layout);
	}

	@Override
	protected void initView() {
		// The list is created here and shared with the adapter by reference. setNotices later
		// hands back the same object.
		notices=new ArrayList<NoticePartModel>();
		listView.setXListViewListener(this);
		// Load-more is switched off for this list.
		listView.setPullLoadEnable(false);
		adapter=new NoticeAdapter(getActivity(),notices);
		listView.setAdapter(adapter);
		releaseButton.setVisibility(View.GONE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.notice_fragmen;
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	private class NoticeAdapter extends BaseAdapter {

		private Context context;
		private List<NoticePartModel> notices;

		public NoticeAdapter(Context context, List<NoticePartModel> notices) {
			this.context = context;
			this.notices = notices;
		}

		public void setNotices(List<NoticePartModel> notices) {
			this.notices = notices;
		}

		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Object getItem(int position) {
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			NoticeHolder noticeHolder = null;
			if (view == null) {
				noticeHolder = new NoticeHolder();
				view = layoutInflater.inflate(R.layout.notice_adapter, null);
				noticeHolder.dotView = (TextView) view
						.findViewById(R.id.tv_dot);
				noticeHolder.titleView = (TextView) view
						.findViewById(R.id.tv_title);
				noticeHolder.timeView = (TextView) view
						.findViewById(R.id.tv_notice_time);
				noticeHolder.contentView = (TextView) view
						.findViewById(R.id.tv_content);
				view.setTag(noticeHolder);
			} else {
				noticeHolder = (NoticeHolder) view.getTag();
			}						
			// The plain content is set first. It stays as it is when no span matches below.
			final NoticePartModel notice = notices.get(position);
			noticeHolder.titleView.setText(notice.getTitle());
			noticeHolder.timeView.setText(notice.getCreateTime());
			noticeHolder.contentView.setText(notice.getContent());
			if(notice.isHasRead()){
				noticeHolder.dotView.setVisibility(View.GONE);
			} else {
				noticeHolder.dotView.setVisibility(View.VISIBLE);
			}

			// By default the pattern captures a span with id money. If the title equals one of the
			// three fixed titles checked next, the span with id stock is used instead. The capture
			// is greedy, so with two such spans a match runs from the first opening tag to the
			// last closing one.
			Pattern spanPattern=Pattern.compile("<span id=\"money\">(.*)</span>");
			String title=notice.getTitle();
			String tempTitle="点买通知";
			if(title.equals(tempTitle)){
				spanPattern=Pattern.compile("<span id=\"stock\">(.*)</span>");
			}
			tempTitle = "点卖通知";
			if(title.equals(tempTitle)){
				spanPattern=Pattern.compile("<span id=\"stock\">(.*)</span>");
			}
			tempTitle = "申购通知";
			if(title.equals(tempTitle)){
				spanPattern=Pattern.compile("<span id=\"stock\">(.*)</span>");
			}
			Matcher matcher = spanPattern.matcher(notice.getContent());

			String originText="点击查看详情>";
			// Example: for content Bought <span id="money">100</span> yuan, start is 7. The whole
			// match is wrapped in a font tag and passed to Html.fromHtml, which strips the tags
			// and leaves 100. Appending "" turns it into a String and drops the red span.
			// replaceAll then puts 100 where the match was, and the fixed suffix is appended.
			if (matcher.find()) {
				int start = matcher.start();
				CharSequence highlightText=Html.fromHtml("<font color='red'>"
						+ matcher.group() + "</font>");
				
				originText=matcher.replaceAll(highlightText+"")+originText;
		
				SpannableStringBuilder spannable = new SpannableStringBuilder(
						originText);
				// Colors from start for the length of the unwrapped text, so in the example
				// positions 7 to 10, the 100. start still fits because the text before the match
				// is unchanged.
				spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1e242e")),
						start, start + highlightText.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				
				// Colors the last five characters, which fall inside the seven-character suffix
				// appended above.
				spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3e59a7")),
						originText.length()-5, originText.length()  , Spanned.SPAN_INCLUSIVE_INCLUSIVE);

				noticeHolder.contentView.setText(spannable);

			}
			// The listener is rebuilt on every bind, so it acts on the notice now shown in a
			// recycled row.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The read mark is sent before any navigation. A type that matches none of the
					// branches below only sends the read mark.
					markNoticeRead(notice.getId());
					//点买			
					if(notice.getOutsideMsgType().equals("BUY_POSTED") || notice.getOutsideMsgType().equals("BUY_BUYLOCK") || notice.getOutsideMsgType().equals("BUY_HOLDPOSITION") || notice.getOutsideMsgType().equals("BUY_SELLAPPLY") || notice.getOutsideMsgType().equals("BUY_SELLLOCK")){
						Intent intent=new Intent(getActivity(),NoticeHoldActivity.class);
						intent.putExtra("goto", 0);
						startActivity(intent);
					}else if(notice.getOutsideMsgType().equals("BUY_BUYFAILED") || notice.getOutsideMsgType().equals("BUY_SELLFAILED") || notice.getOutsideMsgType().equals("BUY_UNWIND")){
						Intent intent=new Intent(getActivity(),NoticeHoldActivity.class);
						intent.putExtra("goto", 1);
						startActivity(intent);
					}else if(notice.getOutsideMsgType().equals("ACCOUNT_RECHARGESUCCESS") || notice.getOutsideMsgType().equals("ACCOUNT_WITHDRAWALSSUCCESS") || notice.getOutsideMsgType().equals("ACCOUNT_WITHDRAWALFAILED")){					
				        // The account recharge and withdrawal codes open DetailActivity with no
				        // extras.
				        openActivity(DetailActivity.class);                                 
				        //申购                                                              
					}else if(notice.getOutsideMsgType().equals("OPTION_WAITCONFIRMED") || notice.getOutsideMsgType().equals("OPTION_TURNOVER") || notice.getOutsideMsgType().equals("OPTION_INSETTLEMENT")){
						// The option codes reopen MainActivity with tab_item_key 2. tab_item_index
						// is 1 for these three codes and 2 for the last two.
						Bundle bundle=new Bundle();
		            	bundle.putInt("tab_item_key", 2);
		                bundle.putInt("tab_item_index", 1);
				        openActivity(MainActivity.class,bundle);	
					}else if(notice.getOutsideMsgType().equals("OPTION_FAILURE") || notice.getOutsideMsgType().equals("OPTION_SETTLEMENTED")){
						Bundle bundle=new Bundle();
		            	bundle.putInt("tab_item_key", 2);
		                bundle.putInt("tab_item_index", 2);
				        openActivity(MainActivity.class,bundle);	
					}
				}

			});
			return view;

		}

		/**
		 * The holder nests inside the adapter. It has no view for the click-update text that
		 * MessageFragment's rows look up.
		 */
		class NoticeHolder {
			private TextView dotView;
			private TextView titleView;
			private TextView timeView;
			private TextView contentView;
		}
	}
	
	
	@Override
	public void onRefresh() {
		// Clears and notifies at once, so the old notices vanish before the page 0 reply returns.
		pageIndex=0;
		notices.clear();
		adapter.notifyDataSetChanged();
		loadNotices(String.valueOf(pageIndex), "10", "2");
		
	}

	@Override
	public void onLoadMore() {
		// From page 0 the next call asks for page 1, and onError appends because the index is no
		// longer 0.
		pageIndex++;
		loadNotices(String.valueOf(pageIndex), "10", "2");
		
	}
	
	@Override
    public void onResume() {
      super.onResume();
      // Each resume reloads page 0 without clearing the list first. onError replaces the rows when
      // the reply arrives.
      pageIndex=0;
      loadNotices(String.valueOf(pageIndex), "10", "2");
    }
}
