/*
 * Loads day candles from SPAN days before the date up to the date, and refreshes them every 3 s
 * only while the page is both visible and resumed.
 */
package com.ralretix.kline;

import java.util.Calendar;

/** The day K-line page: candles of the days up to the date, refreshed every 3 s while visible. */
public class DayKLineFragment extends FragKLineBase {

	@Override
	public void loadData(String stockCode, String date) {
		loadKLine(stockCode, "1", before(date, Calendar.DAY_OF_MONTH, SPAN) + " 00:00:00", date + " 00:00:00");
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
		// getUserVisibleHint keeps a hidden page from starting a timer when it resumes.
		refresh(getUserVisibleHint());
	}
}
