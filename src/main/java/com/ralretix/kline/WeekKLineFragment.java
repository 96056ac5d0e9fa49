/*
 * Week candlestick page. loadData stores the date and requests a series of type "2", from the date
 * before() returns for Calendar.WEEK_OF_YEAR and SPAN up to the given date. While the page is
 * visible, a Timer repeats loadData every three seconds after an initial three-second delay.
 * Becoming hidden or paused cancels and clears the timer and task, and onResume starts them again
 * when the page is still the visible one.
 */
package com.ralretix.kline;

import android.os.Bundle;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class WeekKLineFragment extends FragKLineBase {
	private Timer refreshTimer; // 刷新相关的计时器
	private TimerTask refreshTask; // 刷新相关的任务

	/**
	 * Kept from the last loadData call so the periodic task can repeat the same request.
	 */
	private String date;

	public static WeekKLineFragment newInstance(String stockCode) {
		WeekKLineFragment fragment = new WeekKLineFragment();
		Bundle args = new Bundle();
		args.putString("bundle_data", stockCode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void loadData(String stockCode, String date) {
		this.date = date;
		// Start and end dates both get " 00:00:00" appended before the request.
		loadKLine(stockCode, "2", before(date, Calendar.WEEK_OF_YEAR, SPAN) + " 00:00:00", date + " 00:00:00");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts again what onPause stopped, while this page is the one on show.
		if (refreshTimer == null && getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (refreshTimer == null) {
				refreshTimer = new Timer();
			}
			if (refreshTask == null) {
				refreshTask = new TimerTask() {
					
					@Override
					public void run() {
						loadData(stockCode, date);
					}
				};
			}
			refreshTimer.schedule(refreshTask, 3000, 3 * 1000);
		} else {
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
}
