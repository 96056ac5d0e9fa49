// Backend stand-in for the app's Robolectric tests and start command, not the real server: the
// holdings and settlement lists of point buys and options, selling a point buy, exercising an
// option, and the server time. Holdings are the ones Market's buys record; a test moves them on
// through StandInServer.moveHolding.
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
import java.util.List;
import java.util.Map;

final class Trades {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** States of the settlement lists: sold or revoked point buys, failed or settled options. */
    private static final List<String> SETTLED = Arrays.asList("UNWIND", "REVOKE", "FAILURE", "SETTLEMENTED");

    private final StandInServer server;

    Trades(StandInServer server) {
        this.server = server;
        server.route("GET", ApiUrls.holdPositionPagesPath, r -> page(r, r.account.holdings, false));
        server.route("GET", ApiUrls.unwindPagesPath, r -> page(r, r.account.holdings, true));
        server.route("POST", ApiUrls.stockSellPath, this::sell);
        server.route("GET", ApiUrls.optionHoldPositionPagesPath, r -> page(r, r.account.optionHoldings, false));
        server.route("GET", ApiUrls.optionUnwindPagesPath, r -> page(r, r.account.optionHoldings, true));
        server.route("POST", ApiUrls.optionUserRightPath, this::exercise);
        server.open("GET", ApiUrls.serverTimePath, r -> LocalDateTime.now().format(TIME));
    }

    /** One page (from 0) of the held or the settled entries, newest first. */
    private static Object page(Request r, List<Map<String, Object>> all, boolean settled) {
        List<Object> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (SETTLED.contains(all.get(i).get("state")) == settled) {
                list.add(all.get(i));
            }
        }
        int size = Integer.parseInt(r.need("size"));
        int from = Math.min(list.size(), Integer.parseInt(r.need("page")) * size);
        return map("content", list.subList(from, Math.min(list.size(), from + size)));
    }

    /** The entry whose key has this value, held in its tradable state and bought before today. */
    private static Map<String, Object> tradable(List<Map<String, Object>> all, String key, String value, String state) {
        for (Map<String, Object> h : all) {
            if (value.equals(String.valueOf(h.get(key)))) {
                if (!state.equals(h.get("state"))) {
                    throw new Failure("当前状态不可操作");
                }
                if (!LocalDate.parse(((String) h.get("buyingTime")).substring(0, 10)).isBefore(LocalDate.now())) {
                    throw new Failure("当日买入，下一交易日起方可操作");
                }
                return h;
            }
        }
        throw new Failure("持仓不存在");
    }

    private static BigDecimal lastPrice(Map<String, Object> h, Account a) {
        return (BigDecimal) Market.quote(Market.stock((String) h.get("stockCode")), a).get("lastPrice");
    }

    /** Sells a point buy at the last price: the reserve fund comes back with the profit or loss. */
    private Object sell(Request r) {
        Account a = r.account;
        Map<String, Object> h = tradable(a.holdings, "tradeNo", r.tail, "HOLDPOSITION");
        BigDecimal price = lastPrice(h, a);
        BigDecimal profit = price.subtract((BigDecimal) h.get("buyingPrice"))
                .multiply(new BigDecimal((String) h.get("numberOfStrand"))).setScale(2, RoundingMode.HALF_UP);
        BigDecimal reserve = (BigDecimal) h.get("reserveFund");
        h.put("state", "UNWIND");
        h.put("lastPrice", price);
        h.put("profitOrLoss", profit);
        a.availableBalance = a.availableBalance.add(reserve).add(profit);
        a.balance = a.balance.add(profit);
        server.addFlow(a, "ReturnReserveFund", reserve, null);
        server.addFlow(a, profit.signum() < 0 ? "Loss" : "Profit", profit, null);
        r.message = "卖出成功";
        return h;
    }

    /** Exercises a call option at the last price: the rise over the buying price on the nominal amount. */
    private Object exercise(Request r) {
        Account a = r.account;
        Map<String, Object> h = tradable(a.optionHoldings, "id", r.tail, "TURNOVER");
        BigDecimal price = lastPrice(h, a);
        BigDecimal buying = (BigDecimal) h.get("buyingPrice");
        BigDecimal profit = price.subtract(buying).max(BigDecimal.ZERO).multiply((BigDecimal) h.get("nominalAmount"))
                .divide(buying, 2, RoundingMode.HALF_UP);
        String now = LocalDateTime.now().format(TIME);
        h.put("state", "SETTLEMENTED");
        h.put("rightTime", now);
        h.put("sellingTime", now);
        h.put("sellingPrice", price);
        h.put("profit", profit);
        a.availableBalance = a.availableBalance.add(profit);
        a.balance = a.balance.add(profit);
        server.addFlow(a, "Profit", profit, null);
        r.message = "行权成功";
        return h;
    }
}
