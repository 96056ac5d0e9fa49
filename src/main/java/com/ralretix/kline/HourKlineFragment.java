/*
 * Draws the minute line for the stock from stockMinuteLinePath, and reloads it every 3 s while the
 * page is visible and resumed.
 */
package com.ralretix.kline;

import com.ralretix.config.ApiUrls;

/** The minute-line page: the latest trading day's price minute by minute, refreshed every 3 s while visible. */
public class HourKlineFragment extends FragKLineBase {

	@Override
	public void loadData(String stockCode, String date) {
		// The date is ignored: the minute request takes only the code, with no parameters.
		loadMinuteLine(stockCode);
	}

	public void loadMinuteLine(String stockCode) {
		this.stockCode = stockCode;
		load(ApiUrls.stockMinuteLinePath + stockCode, null);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		refresh(isVisibleToUser);
	}

	@Override
	public void onPause() {
		super.onPause();
		refresh(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh(getUserVisibleHint());
	}
}
