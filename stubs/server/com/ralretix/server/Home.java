// Backend stand-in for the app's Robolectric tests and start command, not the real server: the home
// page (banners, indices, notices, recommended stocks, trade dynamics), the information tab's flash
// news and news, the free-experience offer and the promotion figures. Prices come from Market's
// stock list, dynamics and promoted users from the accounts' state.
package com.ralretix.server;

import static com.ralretix.server.StandInServer.map;

import com.ralretix.config.ApiUrls;
import com.ralretix.server.StandInServer.Failure;
import com.ralretix.server.StandInServer.Request;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Builds the home, information-tab and promotion replies anew on each request from the accounts
 * map and Market's formula prices, so the figures change only with the clock and the accounts'
 * state; the banner links, the recommended rows' phone and profit, and the news cover images are
 * fixed placeholder values.
 */
final class Home {

    /** The banners' forward types in show order; the last banner has none. */
    private final List<String> forwards = Arrays.asList("AppBuy", "AppGuide", "AppPromotion", "AppExperience", "None", null);
    private final StandInServer server;

    Home(StandInServer server) {
        this.server = server;
        server.open("GET", ApiUrls.enabledCircularsListPath, r -> notices());
        server.open("GET", ApiUrls.appHomeTopDataPath, r -> topData());
        server.open("GET", ApiUrls.stockRecommendPath, this::recommend);
        server.open("GET", ApiUrls.tradeDynamicPath, r -> page(r, dynamics(false)));
        server.open("GET", ApiUrls.optionTradeDynamicPath, r -> page(r, dynamics(true)));
        server.open("GET", ApiUrls.flashNewsPath, this::flashNews);
        server.open("GET", ApiUrls.infoNewsPath, this::news);
        server.open("GET", ApiUrls.experienceOfferPath, this::experience);
        server.route("GET", ApiUrls.promotionBasicPath, r -> map("promotionCode", r.account.promotionCode,
                "userCount", promoted(r.account).size()));
        server.route("GET", ApiUrls.promotionUserPagesPath, r -> page(r, promoted(r.account)));
    }

    private static List<Map<String, Object>> indices() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] s : Market.STOCKS) {
            if (s[2] == null) {
                Map<String, Object> q = Market.quote(s, null);
                q.put("code", s[0]);
                list.add(q);
            }
        }
        return list;
    }

    private static String change(String name, double close, double pre) {
        return String.format("%s%s%.2f%%，报%.2f", name, close >= pre ? "涨" : "跌", Math.abs(close - pre) * 100 / pre, close);
    }

    /** One notice per index: where it stands now. */
    private static List<Object> notices() {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> q : indices()) {
            double last = ((BigDecimal) q.get("lastPrice")).doubleValue();
            list.add(map("content", change((String) q.get("name"), last, last - ((BigDecimal) q.get("upDropPrice")).doubleValue())));
        }
        return list;
    }

    private Object topData() {
        List<Object> banners = new ArrayList<>();
        for (String forward : forwards) {
            // Every banner goes out with a null link, so the app has no image to load for any of
            // them.
            banners.add(map("link", null, "forward", forward));
        }
        return map("bannerList", banners, "stockMarketIndexList", indices(), "circularsList", notices());
    }

    private static Object page(Request r, List<?> rows) {
        int size = Integer.parseInt(r.need("size"));
        int from = Math.min(rows.size(), Integer.parseInt(r.need("page")) * size);
        return map("content", rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** The stocks by today's change, each with the shares the users hold in it. */
    private Object recommend(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] s : Market.STOCKS) {
            if (s[2] != null) {
                int held = 0;
                for (Account a : server.accounts.values()) {
                    for (Map<String, Object> h : a.holdings) {
                        held += h.get("stockCode").equals(s[0]) ? Integer.parseInt((String) h.get("numberOfStrand")) : 0;
                    }
                }
                // Each recommended row carries an empty phone, a null profit and trade type "1" as
                // fixed values; only the name, code, change and the summed shares come from the
                // shown state.
                rows.add(map("name", s[1], "code", s[0], "upDropSpeed", Market.quote(s, null).get("upDropSpeed"),
                        "stockName", s[1], "stockCode", s[0], "phone", "", "profit", null, "numberOfStrand", held, "tradeType", "1"));
            }
        }
        rows.sort(Comparator.comparing(q -> (BigDecimal) q.get("upDropSpeed"), Comparator.reverseOrder()));
        return page(r, rows);
    }

    /** Every user's point buys or option subscriptions, newest first. */
    private List<Map<String, Object>> dynamics(boolean options) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Account a : server.accounts.values()) {
            for (Map<String, Object> h : options ? a.optionHoldings : a.holdings) {
                rows.add(options ? map("stockName", h.get("stockName"), "stockCode", h.get("stockCode"), "phone", mask(a.phone),
                        "nominalAmount", h.get("nominalAmount"), "profit", h.get("profit"), "tradeType", 1, "time", h.get("applyTime"))
                        : map("stockName", h.get("stockName"), "stockCode", h.get("stockCode"), "phone", mask(a.phone),
                        "numberOfStrand", Integer.parseInt((String) h.get("numberOfStrand")), "profit", null, "tradeType", "1",
                        "time", h.get("buyingTime")));
            }
        }
        rows.sort(Comparator.comparing(q -> (String) q.get("time"), Comparator.reverseOrder()));
        return rows;
    }

    /** A market summary for each of the last five trading days: the indices, then the biggest movers. */
    private Object flashNews(Request r) {
        // The flash news text is composed from Market's formula prices of the indices and stocks,
        // not taken from any news source.
        r.key = "data";
        LocalDateTime now = LocalDateTime.now();
        List<Object> list = new ArrayList<>();
        LocalDate d = Market.lastDay(now);
        for (int i = 0; i < 5; i++, d = Market.before(d)) {
            int minute = Market.lastMinute(d, now);
            List<String[]> stocks = new ArrayList<>();
            String text = "";
            for (String[] s : Market.STOCKS) {
                if (s[2] == null) {
                    text += change(s[1], Market.price(s, d, minute), Market.price(s, Market.before(d), 240)) + "；";
                } else {
                    stocks.add(s);
                }
            }
            LocalDate day = d;
            stocks.sort(Comparator.comparing(s -> Market.price(s, day, minute) / Market.price(s, Market.before(day), 240)));
            text += "个股方面，" + change(stocks.get(stocks.size() - 1)[1], Market.price(stocks.get(stocks.size() - 1), d, minute),
                    Market.price(stocks.get(stocks.size() - 1), Market.before(d), 240)) + "，领涨；"
                    + change(stocks.get(0)[1], Market.price(stocks.get(0), d, minute), Market.price(stocks.get(0), Market.before(d), 240)) + "，领跌。";
            list.add(map("content", "<b>【" + (minute == 240 ? "收盘" : "盘中") + "】</b>" + text, "createTime",
                    minute == 240 ? d + " 15:00:00" : now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        }
        return list;
    }

    /** Each stock's closing report of the last closed trading day. */
    private Object news(Request r) {
        r.key = "data";
        LocalDateTime now = LocalDateTime.now();
        LocalDate d = Market.lastDay(now);
        d = Market.lastMinute(d, now) == 240 ? d : Market.before(d);
        List<Object> list = new ArrayList<>();
        for (String[] s : Market.STOCKS) {
            if (s[2] != null) {
                // The titles are generated closing reports built from the formula prices; coverUrl
                // is always null, so no story has a picture.
                list.add(map("title", change(s[1], Market.price(s, d, 240), Market.price(s, Market.before(d), 240)).replace("涨", "收涨")
                        .replace("跌", "收跌"), "coverUrl", null, "createTime", d + " 15:05:00"));
            }
        }
        return list;
    }

    /** The free trial: one lot of the cheapest stock, once per account. */
    private Object experience(Request r) {
        if (r.account != null && r.account.trialUsed) {
            throw new Failure("您已参加过免费体验");
        }
        Map<String, Object> cheapest = null;
        for (String[] s : Market.STOCKS) {
            Map<String, Object> q = Market.quote(s, null);
            if (s[2] != null && (cheapest == null || ((BigDecimal) q.get("lastPrice")).compareTo((BigDecimal) cheapest.get("lastPrice")) < 0)) {
                cheapest = q;
            }
        }
        BigDecimal price = (BigDecimal) cheapest.get("lastPrice");
        return map("stockCode", cheapest.get("instrumentId"), "stockName", cheapest.get("name"), "numberOfStrand", "100",
                "buyingPrice", price.toPlainString(), "applyAmount", price.multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.UP));
    }

    private List<Object> promoted(Account account) {
        List<Object> list = new ArrayList<>();
        for (Account a : server.accounts.values()) {
            if (account.promotionCode.equals(a.orgCode)) {
                list.add(map("phone", mask(a.phone), "createTime", a.createTime));
            }
        }
        return list;
    }
}
