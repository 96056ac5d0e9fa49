// Backend stand-in for the app's Robolectric tests and start command, not the real server: the
// market (quotes, rankings, search, K-lines, minute lines, news, company and finance pages),
// favourites, point buys, the free trial and stock options. Every price comes from the small
// stock list below and the date and time: each stock follows a fixed curve around its base price,
// one value per session minute (9:30-11:30, 13:00-15:00 on weekdays).
package com.ralretix.server;

import static com.ralretix.server.StandInServer.map;

import com.ralretix.config.ApiUrls;
import com.ralretix.server.StandInServer.Failure;
import com.ralretix.server.StandInServer.Request;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Serves quotes, market pages, favourites, point buys, the free trial and options from Market's
 * formula prices and the in-memory Account objects; no order reaches an exchange, and holdings
 * stay in the state the buy gives them.
 */
final class Market {

    /** code, name, index it belongs to (null for an index), base price, industry, listing date, shares (亿股). */
    static final String[][] STOCKS = {
            {"000001", "上证指数", null, "3050", "指数", "1991-07-15", "0"},
            {"399001", "深证成指", null, "9600", "指数", "1995-01-23", "0"},
            {"399006", "创业板指", null, "1900", "指数", "2010-06-01", "0"},
            {"600000", "浦发银行", "000001", "7.8", "银行", "1999-11-10", "293.5"},
            {"600036", "招商银行", "000001", "33.5", "银行", "2002-04-09", "252.2"},
            {"600519", "贵州茅台", "000001", "1680", "白酒", "2001-08-27", "12.6"},
            {"601318", "中国平安", "000001", "45.2", "保险", "2007-03-01", "182.1"},
            {"000002", "万科A", "399001", "8.6", "房地产", "1991-01-29", "119.3"},
            {"000333", "美的集团", "399001", "62.4", "家电", "2013-09-18", "70.2"},
            {"000858", "五粮液", "399001", "142", "白酒", "1998-04-27", "38.8"},
            {"002594", "比亚迪", "399001", "231", "汽车", "2011-06-30", "29.1"},
            {"300015", "爱尔眼科", "399006", "13.2", "医疗", "2009-10-30", "93.3"},
            {"300059", "东方财富", "399006", "14.6", "证券", "2010-03-19", "158.6"},
            {"300750", "宁德时代", "399006", "188", "电池", "2018-06-11", "44.0"},
    };
    /** id, name, days. */
    private static final String[][] CYCLES = {{"1", "两周", "14"}, {"2", "一个月", "30"}, {"3", "两个月", "61"}};
    private static final int[] NOMINAL_AMOUNTS = {200000, 300000, 500000, 1000000};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final StandInServer server;
    private int sequence;

    Market(StandInServer server) {
        this.server = server;
        server.open("GET", ApiUrls.stockMarketPath, r -> quote(stock(r.tail), r.account));
        server.open("GET", "/stock/([^/]+)/ranking", this::ranking);
        server.open("GET", ApiUrls.selectStockPath, this::select);
        server.open("GET", ApiUrls.stockKLinePath, this::kLine);
        server.open("GET", ApiUrls.stockMinuteLinePath, this::minuteLine);
        server.open("GET", ApiUrls.stockNewsPath, this::news);
        server.open("GET", ApiUrls.companyInfoPath, this::company);
        server.open("GET", ApiUrls.financeInfoPath, this::finance);
        server.route("POST", ApiUrls.addFavoriteStockPath, this::addFavorite);
        server.route("POST", ApiUrls.removeFavoriteStockPath, this::removeFavorite);
        server.route("POST", ApiUrls.stockBuyPath, this::buy);
        server.route("POST", ApiUrls.freeTrialPath, this::freeTrial);
        server.open("GET", ApiUrls.optionCycleListsPath, this::cycles);
        server.route("GET", "/stockoptiontrade/([^/]+)/([^/]+)/quote", this::optionQuote);
        server.route("POST", ApiUrls.optionBuyPath, this::optionBuy);
    }

    // ---------------------------------------------------------------- prices

    private static boolean trading(LocalDate d) {
        // Only Saturday and Sunday are treated as days off, so exchange holidays count here as
        // trading days, unlike the real exchange calendar.
        return d.getDayOfWeek().getValue() < 6;
    }

    static LocalDate before(LocalDate d) {
        do {
            d = d.minusDays(1);
        } while (!trading(d));
        return d;
    }

    /** The session minute (0-240) of a clock time: -1 before 9:30, 120 over lunch, 240 after 15:00. */
    private static int minute(LocalTime t) {
        int m = t.getHour() * 60 + t.getMinute();
        return m < 570 ? -1 : m <= 690 ? m - 570 : m < 780 ? 120 : Math.min(240, m - 660);
    }

    /** The trading day of the latest price: today once its session has begun, else the one before. */
    static LocalDate lastDay(LocalDateTime now) {
        LocalDate d = now.toLocalDate();
        return trading(d) && minute(now.toLocalTime()) >= 0 ? d : before(d);
    }

    /** The session minute a day has reached now. */
    static int lastMinute(LocalDate d, LocalDateTime now) {
        return d.equals(now.toLocalDate()) ? minute(now.toLocalTime()) : 240;
    }

    /**
     * The code's hash sets the phase of each sine term, so every stock moves differently but gives
     * the same price for a given day and minute; rounding to cents keeps two decimals.
     */
    static double price(String[] s, LocalDate d, int minute) {
        double x = d.toEpochDay() + minute / 240.0;
        int h = s[0].hashCode() % 1000;
        double p = Double.parseDouble(s[3]) * (1 + 0.18 * Math.sin(x / 97 + h) + 0.05 * Math.sin(x / 11 + 2 * h)
                + 0.012 * Math.sin(x * 9.7 + 3 * h) + 0.004 * Math.sin(x * 97 + h) + 0.002 * Math.sin(x * 331 + h)
                + 0.008 * Math.sin(d.toEpochDay() * 3.7 + h));
        return Math.round(p * 100) / 100.0;
    }

    /** open, close, high, low and turnover (yuan) of a day up to a session minute. */
    private static double[] day(String[] s, LocalDate d, int upTo) {
        double[] k = {price(s, d, 0), price(s, d, upTo), 0, Double.MAX_VALUE, 0};
        for (int i = 0; i <= upTo; i++) {
            k[2] = Math.max(k[2], price(s, d, i));
            k[3] = Math.min(k[3], price(s, d, i));
        }
        // Turnover is a formula of the day and code rather than traded money; quote() turns it
        // into volume as turnover / ((open + close) / 2) / 100, a count of 100-share lots.
        k[4] = (s[2] == null ? 1e11 : 1e9) * (1.2 + Math.sin(d.toEpochDay() + s[0].hashCode())) * upTo / 240;
        return k;
    }

    static BigDecimal big(double x) {
        return BigDecimal.valueOf(x).setScale(2, RoundingMode.HALF_UP);
    }

    static String[] stock(String code) {
        for (String[] s : STOCKS) {
            if (s[0].equals(code)) {
                return s;
            }
        }
        throw new Failure("股票不存在");
    }

    static Map<String, Object> quote(String[] s, Account a) {
        LocalDateTime now = LocalDateTime.now();
        LocalDate d = lastDay(now);
        double[] k = day(s, d, lastMinute(d, now));
        double pre = price(s, before(d), 240);
        double limit = s[0].startsWith("300") ? 0.2 : 0.1;
        int m = now.getHour() * 60 + now.getMinute();
        boolean open = trading(now.toLocalDate()) && (m >= 570 && m < 690 || m >= 780 && m < 900);
        return map("name", s[1], "instrumentId", s[0], "lastPrice", big(k[1]), "upDropPrice", big(k[1] - pre),
                "upDropSpeed", BigDecimal.valueOf((k[1] - pre) / pre).setScale(4, RoundingMode.HALF_UP),
                "openPrice", big(k[0]), "preClsPrice", big(pre), "highestPrice", big(k[2]), "lowestPrice", big(k[3]),
                "upLimitPrice", big(pre * (1 + limit)), "downLimitPrice", big(pre * (1 - limit)),
                "favorite", a != null && a.favorites.contains(s[0]), "tradeTime", open, "tradeDay", d.toString(),
                "turnover", big(k[4]), "volume", BigDecimal.valueOf(Math.round(k[4] / 50 / (k[0] + k[1]))));
    }

    // ---------------------------------------------------------------- market pages

    /** rankType 1/2: change descending/ascending, 3/4: price descending/ascending. */
    private Object ranking(Request r) {
        int type = Integer.parseInt(r.need("rankType"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] s : STOCKS) {
            if (r.tail.equals(s[2])) {
                list.add(quote(s, r.account));
            }
        }
        Comparator<Map<String, Object>> by = Comparator.comparing(q -> (BigDecimal) q.get(type <= 2 ? "upDropSpeed" : "lastPrice"));
        list.sort(type % 2 == 1 ? by.reversed() : by);
        return list.subList(0, Math.min(list.size(), Integer.parseInt(r.need("size"))));
    }

    private Object select(Request r) {
        String keyword = r.params.getOrDefault("keyword", "").trim();
        List<Object> list = new ArrayList<>();
        for (String[] s : STOCKS) {
            if (!keyword.isEmpty() && (s[0].contains(keyword) || s[1].contains(keyword))) {
                list.add(map("name", s[1], "code", s[0], "favorite", r.account != null && r.account.favorites.contains(s[0])));
            }
        }
        return list;
    }

    /** type 1 day, 2 week, 3 month: one candle per period with a trading day from startTime to endTime. */
    private Object kLine(Request r) {
        String[] s = stock(r.tail);
        String type = r.need("type");
        LocalDate end = LocalDate.parse(r.need("endTime").substring(0, 10));
        LocalDateTime now = LocalDateTime.now();
        LocalDate last = lastDay(now);
        List<LocalDate> times = new ArrayList<>();
        List<double[]> bars = new ArrayList<>();
        LocalDate period = null;
        for (LocalDate d = LocalDate.parse(r.need("startTime").substring(0, 10)); !d.isAfter(end) && !d.isAfter(last);
                d = d.plusDays(1)) {
            if (!trading(d)) {
                continue;
            }
            double[] k = day(s, d, lastMinute(d, now));
            LocalDate p = type.equals("1") ? d : type.equals("2") ? d.with(DayOfWeek.MONDAY) : d.withDayOfMonth(1);
            if (!p.equals(period)) {
                period = p;
                times.add(d);
                bars.add(k);
            } else {
                double[] b = bars.get(bars.size() - 1);
                b[1] = k[1];
                b[2] = Math.max(b[2], k[2]);
                b[3] = Math.min(b[3], k[3]);
            }
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < bars.size(); i++) {
            double[] b = bars.get(i);
            list.add(map("time", times.get(i).toString(), "openPrice", big(b[0]), "closePrice", big(b[1]),
                    "highestPrice", big(b[2]), "lowestPrice", big(b[3])));
        }
        return list;
    }

    /** The latest trading day's price for each session minute so far. */
    private Object minuteLine(Request r) {
        String[] s = stock(r.tail);
        LocalDateTime now = LocalDateTime.now();
        LocalDate d = lastDay(now);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i <= lastMinute(d, now); i++) {
            list.add(map("time", LocalTime.of(9, 30).plusMinutes(i <= 120 ? i : i + 90).toString(),
                    "closePrice", big(price(s, d, i))));
        }
        return list;
    }

    /** A closing report for each of the last ten closed trading days. */
    private Object news(Request r) {
        String[] s = stock(r.tail);
        r.key = "data";
        LocalDateTime now = LocalDateTime.now();
        LocalDate d = lastDay(now);
        d = lastMinute(d, now) == 240 ? d : before(d);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 10; i++, d = before(d)) {
            double close = price(s, d, 240);
            double pre = price(s, before(d), 240);
            list.add(map("title", s[1] + (close >= pre ? "收涨" : "收跌") + big(Math.abs(close - pre) * 100 / pre) + "%，报"
                    + big(close) + "，成交额" + big(day(s, d, 240)[4] / 1e8) + "亿元", "source", "收盘播报",
                    "createTime", d + " 15:05:00"));
        }
        return list;
    }

    private Object company(Request r) {
        String[] s = stock(r.tail);
        r.key = "data";
        return map("name", s[1], "code", s[0], "industry", s[4], "listingDate", s[5], "totalShares", s[6]);
    }

    /** The last four quarterly reports, from the base price and shares; none for an index. */
    private Object finance(Request r) {
        String[] s = stock(r.tail);
        r.key = "data";
        List<Object> list = new ArrayList<>();
        // The four reports are computed from the base price and share count, not published
        // figures; q starts at the last day of the quarter before the current one.
        LocalDate q = LocalDate.now().withDayOfMonth(1).minusMonths((LocalDate.now().getMonthValue() - 1) % 3).minusDays(1);
        for (int i = 0; i < 4 && s[2] != null; i++, q = q.withDayOfMonth(1).minusMonths(2).minusDays(1)) {
            int h = Math.abs(s[0].hashCode());
            double eps = Double.parseDouble(s[3]) / (12 + h % 25) * q.getMonthValue() / 12 * (1 + 0.1 * Math.sin(q.toEpochDay()));
            double profit = eps * Double.parseDouble(s[6]);
            list.add(map("reportDate", q.toString(), "eps", big(eps), "netProfit", big(profit), "revenue", big(profit * (4 + h % 7))));
        }
        return list;
    }

    // ---------------------------------------------------------------- favourites and point buys

    private Object addFavorite(Request r) {
        String code = stock(r.need("stockCode"))[0];
        if (!r.account.favorites.contains(code)) {
            r.account.favorites.add(code);
        }
        r.message = "已加入自选";
        return null;
    }

    private Object removeFavorite(Request r) {
        r.account.favorites.removeAll(Arrays.asList(r.need("stockCodes").split(",")));
        r.message = "已删除自选";
        return null;
    }

    private static BigDecimal whole(String text, String name) {
        if (!text.matches("[1-9]\\d{0,9}")) {
            throw new Failure(name + "须为正整数");
        }
        return new BigDecimal(text);
    }

    private String tradeNo(String kind, LocalDateTime now) {
        // The sequence lives only in this Market object, so trade numbers restart at 0001 when a
        // new server is built.
        return kind + now.format(STAMP) + String.format("%04d", ++sequence);
    }

    /** Reserve fund: a tenth of the amount; shares: what the amount buys at the last price, in lots of 100. */
    private Object buy(Request r) {
        Account a = r.account;
        String[] s = stock(r.need("stockCode"));
        BigDecimal amount = whole(r.need("applyAmount"), "点买金额");
        BigDecimal reserve = amount.divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
        BigDecimal price = (BigDecimal) quote(s, a).get("lastPrice");
        long shares = amount.divide(price, 0, RoundingMode.DOWN).longValue() / 100 * 100;
        if (shares == 0) {
            throw new Failure("点买金额不足买入100股");
        }
        if (reserve.compareTo(a.availableBalance) > 0) {
            throw new Failure("可用余额不足");
        }
        a.availableBalance = a.availableBalance.subtract(reserve);
        server.addFlow(a, "ReserveFund", reserve.negate(), null);
        r.message = "点买成功";
        return holding(a, s, amount, reserve, price, shares);
    }

    /** One lot of the stock, no money taken, once per account. */
    private Object freeTrial(Request r) {
        Account a = r.account;
        String[] s = stock(r.need("stockCode"));
        if (a.trialUsed) {
            throw new Failure("您已参加过免费体验");
        }
        a.trialUsed = true;
        BigDecimal price = (BigDecimal) quote(s, a).get("lastPrice");
        r.message = "免费体验成功";
        return holding(a, s, price.multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.UP),
                BigDecimal.ZERO.setScale(2), price, 100);
    }

    private Map<String, Object> holding(Account a, String[] s, BigDecimal amount, BigDecimal reserve, BigDecimal price,
            long shares) {
        LocalDateTime now = LocalDateTime.now();
        Map<String, Object> h = map("tradeNo", tradeNo("S", now), "stockCode", s[0], "stockName", s[1],
                "state", "HOLDPOSITION", "buyingPrice", price, "lastPrice", price, "numberOfStrand", String.valueOf(shares),
                "applyAmount", amount, "reserveFund", reserve, "createTime", now.format(TIME), "buyingTime", now.format(TIME),
                "lossPoint", new BigDecimal("0.08"), "lossMultiple", "10", "cycle", "T+1", "stockStatus", 1);
        a.holdings.add(h);
        return h;
    }

    // ---------------------------------------------------------------- options

    private Object cycles(Request r) {
        List<Object> amounts = new ArrayList<>();
        for (int amount : NOMINAL_AMOUNTS) {
            amounts.add(map("amount", amount));
        }
        List<Object> list = new ArrayList<>();
        for (String[] c : CYCLES) {
            list.add(map("id", c[0], "name", c[1], "cycle", Integer.parseInt(c[2]), "amountValues", amounts));
        }
        return list;
    }

    /** The premium rate: 1% plus a quarter of the stock's closing range over 20 days, scaled by the square root of the period. */
    private static BigDecimal premiumRate(String[] s, int days) {
        double high = 0;
        double low = Double.MAX_VALUE;
        LocalDate d = before(lastDay(LocalDateTime.now()));
        for (int i = 0; i < 20; i++, d = before(d)) {
            high = Math.max(high, price(s, d, 240));
            low = Math.min(low, price(s, d, 240));
        }
        // The rate is a formula over 20 closes, not an option pricing model; a 30-day cycle with a
        // 10% range gives 0.01 + 0.10 / 4 = 0.0350.
        return BigDecimal.valueOf(0.01 + (high - low) / low / 4 * Math.sqrt(days / 30.0)).setScale(4, RoundingMode.HALF_UP);
    }

    private Object optionQuote(Request r) {
        String[] path = r.tail.split("/");
        String[] s = stock(path[0]);
        int days = Integer.parseInt(path[1]);
        return map("stockCode", s[0], "stockName", s[1], "buyingPrice", quote(s, r.account).get("lastPrice").toString(),
                "premiumRate", premiumRate(s, days), "expireTime", LocalDate.now().plusDays(days).toString());
    }

    /** Takes the premium (nominal amount times the quoted rate) and records a holding awaiting confirmation. */
    private Object optionBuy(Request r) {
        Account a = r.account;
        String[] s = stock(r.need("stockCode"));
        String[] cycle = null;
        for (String[] c : CYCLES) {
            cycle = c[0].equals(r.need("cycleId")) ? c : cycle;
        }
        if (cycle == null) {
            throw new Failure("期限不存在");
        }
        BigDecimal nominal = whole(r.need("nominalAmount"), "名义本金");
        int days = Integer.parseInt(cycle[2]);
        BigDecimal rightMoney = nominal.multiply(premiumRate(s, days)).setScale(2, RoundingMode.HALF_UP);
        if (rightMoney.compareTo(a.availableBalance) > 0) {
            throw new Failure("可用余额不足");
        }
        a.availableBalance = a.availableBalance.subtract(rightMoney);
        a.balance = a.balance.subtract(rightMoney);
        server.addFlow(a, "RightMoney", rightMoney.negate(), null);
        LocalDateTime now = LocalDateTime.now();
        Map<String, Object> h = map("id", String.valueOf(++sequence), "tradeNo", tradeNo("O", now), "stockCode", s[0],
                "stockName", s[1], "state", "WAITCONFIRMED", "nominalAmount", nominal, "rightMoney", rightMoney,
                "buyingPrice", quote(s, a).get("lastPrice"), "cycleName", cycle[1], "stockStatus", 1, "applyTime", now.format(TIME),
                "expireTime", now.toLocalDate().plusDays(days).toString());
        a.optionHoldings.add(h);
        r.message = "申购已提交";
        return h;
    }
}
