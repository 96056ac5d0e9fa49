/*
 * Turns the news reply into one row per item for FragNewsBase's list, with the title on the first
 * line and the source and time under it, titled 新闻.
 */
package com.ralretix.kline;

import com.ralretix.config.ApiUrls;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.NewsModel;

import java.util.ArrayList;
import java.util.List;

/** The stock's news: title, source and time. */
public class FragNews extends FragNewsBase {

	public FragNews() {
		super("新闻", ApiUrls.stockNewsPath);
	}

	public static FragNews newInstance() {
		return new FragNews();
	}

	@Override
	List<String> rows(String result) {
		List<NewsModel> list = ResponseParser.parseNewsList(result);
		// Null from a reply that does not parse tells FragNewsBase to leave the list empty.
		if (list == null) {
			return null;
		}
		List<String> rows = new ArrayList<String>();
		for (NewsModel news : list) {
			rows.add(news.getTitle() + "\n" + news.getSource() + "  " + news.getCreateTime());
		}
		return rows;
	}
}
