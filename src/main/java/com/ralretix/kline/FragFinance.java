/*
 * Turns the finance reply into one two-line row per report for FragNewsBase's list, under the
 * title 财务.
 */
package com.ralretix.kline;

import com.ralretix.config.ApiUrls;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.FinanceInfoModel;

import java.util.ArrayList;
import java.util.List;

/** The stock's latest financial reports. */
public class FragFinance extends FragNewsBase {

	public FragFinance() {
		super("财务", ApiUrls.financeInfoPath);
	}

	public static FragFinance newInstance() {
		return new FragFinance();
	}

	@Override
	List<String> rows(String result) {
		List<FinanceInfoModel> list = ResponseParser.parseFinanceInfoList(result);
		// A reply that does not parse gives null, which FragNewsBase takes as nothing to show.
		if (list == null) {
			return null;
		}
		List<String> rows = new ArrayList<String>();
		for (FinanceInfoModel report : list) {
			rows.add(report.getReportDate() + "\n每股收益 " + report.getEps() + "元  净利润 " + report.getNetProfit()
					+ "亿元  营业收入 " + report.getRevenue() + "亿元");
		}
		return rows;
	}
}
