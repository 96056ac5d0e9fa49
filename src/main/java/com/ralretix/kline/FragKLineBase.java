/*
 * Shared base of the K-line pages. onCreateView picks the code, makes the Chart and calls
 * loadKLine with today's date; loadKLine stores the code and date and calls the subclass's
 * loadData. Subclasses build requests through the four-argument loadKLine or through load, and
 * load puts the parsed points on the chart and redraws it. refresh keeps one Timer that repeats
 * loadKLine with the stored code and date, so subclasses turn it on and off with visibility and
 * lifecycle.
 */
package com.ralretix.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.HourKlineModel;
import com.ralretix.view.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base of the K-line pages: the stock code (argument "bundle_data", else
 * RalreTixLocation.orgCode, the code the stock screens show), the K-line request, and the chart
 * that draws the reply. The page loads today's K-line when its view is made.
 */
public abstract class FragKLineBase extends Fragment {
	/** How many days, weeks or months a K-line reaches back from its date. */
	static final int SPAN = 60;

	protected String stockCode;
	/**
	 * The timer reloads with this date, so a page left refreshing stays on the day it was opened.
	 */
	private String date;
	private Timer refreshTimer;
	Chart chart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When arguments exist, only bundle_data is read, so a bundle without that key leaves the
		// code null.
		stockCode = getArguments() == null ? RalreTixLocation.orgCode : getArguments().getString("bundle_data");
		chart = new Chart(getContext(), this instanceof HourKlineFragment);
		loadKLine(stockCode, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		return chart;
	}

	/** Loads the page's line for a stock up to a date (yyyy-MM-dd). */
	public abstract void loadData(String stockCode, String date);

	public void loadKLine(String stockCode, String date) {
		this.stockCode = stockCode;
		this.date = date;
		loadData(stockCode, date);
	}

	/** type 1 day, 2 week, 3 month; times "yyyy-MM-dd HH:mm:ss". */
	void loadKLine(String stockCode, String type, String startTime, String endTime) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		load(ApiUrls.stockKLinePath + stockCode, params);
	}

	void load(String path, HashMap<String, String> params) {
		// As in the other requests here, the reply body arrives in onError. A reply that does not
		// parse leaves the old points on screen.
		ApiClient.getInstance(getActivity()).request(path, TypeCodes.typeGet, params, new DownloadCallback() {
			@Override
			public void onError(String result) {
				List<HourKlineModel> list = ResponseParser.parseHourKlineList(result);
				if (list != null && chart != null) {
					chart.points = list;
					chart.invalidate();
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
	}

	/** The date (yyyy-MM-dd) count units of a Calendar field before date. */
	static String before(String date, int field, int count) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
		// The subtraction rolls across month and year ends. For example, from the 5th, with a
		// 31-day month and then a 30-day month before it, 60 days back is the 6th, two months
		// earlier.
		calendar.add(field, -count);
		return format.format(calendar.getTime());
	}

	/** Reloads every 3 s while on, for the pages without a timer of their own. */
	void refresh(boolean on) {
		// Cancelling first means that turning the timer on twice never leaves two timers running.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		refreshTimer = on ? new Timer() : null;
		if (on) {
			// The first reload waits 3 s, since onCreateView has already loaded once; the task
			// runs on the Timer's own thread.
			refreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					loadKLine(stockCode, date);
				}
			}, 3000, 3000);
		}
	}

	/** Candles (red up, green down), or the minute line across the 241 session minutes. */
	static class Chart extends View {
		List<HourKlineModel> points = new ArrayList<HourKlineModel>();
		private final boolean minuteLine;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Chart(Context context, boolean minuteLine) {
			super(context);
			this.minuteLine = minuteLine;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Candles take their range from highs and lows, the minute line from closes only.
			float high = 0;
			float low = Float.MAX_VALUE;
			for (HourKlineModel p : points) {
				high = Math.max(high, (minuteLine ? p.getClosePrice() : p.getHighestPrice()).floatValue());
				low = Math.min(low, (minuteLine ? p.getClosePrice() : p.getLowestPrice()).floatValue());
			}
			// The range is floored at 0.01, so a flat or empty series cannot divide by zero. High
			// 12 and low 10 on a 400 px view give 200 px per unit, so a price of 11 sits at y =
			// (12 - 11) * 200 = 200, with higher prices nearer the top.
			float scale = getHeight() / Math.max(high - low, 0.01f);
			// Splitting the width into 240 gaps puts the 241st minute on the right edge; candles
			// share the width equally.
			float step = getWidth() / (minuteLine ? 240f : Math.max(points.size(), 1));
			paint.setStrokeWidth(2);
			for (int i = 0; i < points.size(); i++) {
				HourKlineModel p = points.get(i);
				float close = (high - p.getClosePrice().floatValue()) * scale;
				if (minuteLine) {
					paint.setColor(0xFF3E59A7);
					if (i > 0) {
						canvas.drawLine(step * (i - 1), (high - points.get(i - 1).getClosePrice().floatValue()) * scale, step * i, close, paint);
					}
					continue;
				}
				float open = (high - p.getOpenPrice().floatValue()) * scale;
				// A smaller y is a higher price, so close <= open means the close is at or above
				// the open.
				paint.setColor(close <= open ? 0xFFE53935 : 0xFF2E9E4F);
				float x = step * i + step / 2;
				canvas.drawLine(x, (high - p.getHighestPrice().floatValue()) * scale, x, (high - p.getLowestPrice().floatValue()) * scale, paint);
				// The body fills the middle two thirds of its slot; the +1 keeps a candle whose
				// open equals its close visible.
				canvas.drawRect(step * i + step / 6, Math.min(open, close), step * (i + 1) - step / 6, Math.max(open, close) + 1, paint);
			}
		}
	}
}
