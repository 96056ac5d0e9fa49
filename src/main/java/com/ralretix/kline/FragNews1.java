package com.ralretix.kline;

import com.ralretix.config.ApiUrls;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.NewsModel;

import java.util.ArrayList;
import java.util.List;

/** The stock's news: title, source and time. */
public class FragNews1 extends FragNewsBase {

	public FragNews1() {
		super("新闻", ApiUrls.stockNewsPath);
	}

	public static FragNews1 newInstance() {
		return new FragNews1();
	}

	@Override
	List<String> rows(String result) {
		List<NewsModel> list = ResponseParser.parseNewsList(result);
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
