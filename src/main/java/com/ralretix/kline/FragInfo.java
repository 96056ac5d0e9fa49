/*
 * Turns the company info reply into five fixed rows for FragNewsBase's list, titled 简况, with total
 * shares given in 亿股.
 */
package com.ralretix.kline;

import com.ralretix.config.ApiUrls;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.CompanyInfoModel;

import java.util.Arrays;
import java.util.List;

/** The company profile of the stock. */
public class FragInfo extends FragNewsBase {

	public FragInfo() {
		super("简况", ApiUrls.companyInfoPath);
	}

	public static FragInfo newInstance() {
		return new FragInfo();
	}

	@Override
	List<String> rows(String result) {
		// Null when the reply does not parse, passed on so that nothing is shown.
		CompanyInfoModel info = ResponseParser.parseCompanyInfo(result);
		return info == null ? null : Arrays.asList("公司名称：" + info.getName(), "股票代码：" + info.getCode(),
				"所属行业：" + info.getIndustry(), "上市日期：" + info.getListingDate(), "总股本：" + info.getTotalShares() + "亿股");
	}
}
