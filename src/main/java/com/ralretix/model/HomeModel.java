/*
 * Groups three home header lists; the getters hand out the stored lists themselves, not copies,
 * and a list missing from the data stays null.
 */
package com.ralretix.model;

import java.util.List;

/** The home page header data, as appHomeTopDataPath returns it. */
public class HomeModel {

    private List<BannerModel> bannerList;
    private List<ExponentModel> stockMarketIndexList;
    private List<NoticeModel> circularsList;

    public List<BannerModel> getBannerList() {
        return bannerList;
    }

    public List<ExponentModel> getStockMarketIndexList() {
        return stockMarketIndexList;
    }

    public List<NoticeModel> getCircularsList() {
        return circularsList;
    }
}
