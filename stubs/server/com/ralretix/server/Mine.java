// Backend stand-in for the app's Robolectric tests and start command, not the real server: the my
// tab's messages and notices, capital flow and account, real-name check and feedback. Notices are
// derived from what the account did (its recharges, withdrawals, point buys and options, in their
// current state); messages are what the stand-in told the user after a real-name check or feedback.
package com.ralretix.server;

import static com.ralretix.server.StandInServer.map;

import com.ralretix.config.ApiUrls;
import com.ralretix.server.StandInServer.Failure;
import com.ralretix.server.StandInServer.Request;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Mine {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Flow type, its caption. */
    private static final String[][] FLOW_TEXTS = {{"Recharge", "充值"}, {"Withdrawals", "提现"},
            {"ReserveFund", "点买冻结保证金"}, {"ReturnReserveFund", "解冻保证金"}, {"Profit", "盈利"}, {"Loss", "亏损"},
            {"RightMoney", "期权权利金"}, {"ReturnRightMoney", "退还权利金"}};
    /** Option state, its words. */
    private static final String[][] OPTION_STATES = {{"WAITCONFIRMED", "已提交，待确认"}, {"TURNOVER", "已成交"},
            {"INSETTLEMENT", "结算中"}, {"FAILURE", "申购失败，权利金已退还"}, {"SETTLEMENTED", "已结算"}};

    Mine(StandInServer server) {
        server.route("GET", ApiUrls.messagingRemindPath, this::remind);
        server.route("GET", ApiUrls.messagingPagesPath, r -> page(r, "1".equals(r.need("type"))
                ? list(r.account.messages, r.account) : notices(r.account)));
        server.route("POST", ApiUrls.messagingReadPath, this::read);
        server.route("GET", ApiUrls.capitalFlowPagesPath, this::flows);
        server.route("GET", ApiUrls.capitalAccountPath, r -> map("availableBalance", r.account.availableBalance,
                "frozenCapital", r.account.balance.subtract(r.account.availableBalance)));
        server.route("POST", ApiUrls.realNamePath, this::realName);
        server.route("POST", ApiUrls.feedbackPath, this::feedback);
    }

    private static String text(String[][] table, String key) {
        for (String[] row : table) {
            if (row[0].equals(key)) {
                return row[1];
            }
        }
        return null;
    }

    /** The account's notices, newest first: its recharges and withdrawals, point buys and options. */
    private static List<Map<String, Object>> notices(Account a) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Account.Flow f : a.flows) {
            String money = "<span id=\"money\">" + f.amount.abs().toPlainString() + "元</span>";
            if (f.type.equals("Recharge")) {
                all.add(notice(f.flowNo, "充值通知", "您充值的" + money + "已到账", f.occurrenceTime, "ACCOUNT_RECHARGESUCCESS"));
            } else if (f.type.equals("Withdrawals")) {
                all.add(notice(f.flowNo, "提现通知", "您提现的" + money + "已转出至" + f.paymentType, f.occurrenceTime,
                        "ACCOUNT_WITHDRAWALSSUCCESS"));
            }
        }
        for (Map<String, Object> h : a.holdings) {
            boolean sold = "UNWIND".equals(h.get("state"));
            all.add(notice(h.get("tradeNo") + "-" + h.get("state"), sold ? "点卖通知" : "点买通知",
                    "您点买的" + stock(h) + (sold ? "已卖出" : "已买入持仓"), (String) h.get("createTime"), "BUY_" + h.get("state")));
        }
        for (Map<String, Object> h : a.optionHoldings) {
            all.add(notice(h.get("tradeNo") + "-" + h.get("state"), "申购通知", "您申购的" + stock(h) + "期权"
                    + text(OPTION_STATES, (String) h.get("state")), (String) h.get("applyTime"), "OPTION_" + h.get("state")));
        }
        all.sort((x, y) -> ((String) y.get("createTime")).compareTo((String) x.get("createTime")));
        return list(all, a);
    }

    private static String stock(Map<String, Object> h) {
        return "<span id=\"stock\">" + h.get("stockName") + "(" + h.get("stockCode") + ")</span>";
    }

    private static Map<String, Object> notice(String id, String title, String content, String time, String type) {
        Map<String, Object> n = map("id", id, "title", title, "content", content, "createTime", time);
        n.put("outsideMsgType", type);
        return n;
    }

    /** Copies of the rows with their read flag. */
    private static List<Map<String, Object>> list(List<Map<String, Object>> rows, Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> copy = map("hasRead", a.read.contains(row.get("id")));
            copy.putAll(row);
            list.add(copy);
        }
        return list;
    }

    private static Object page(Request r, List<?> list) {
        int size = Integer.parseInt(r.need("size"));
        int from = Math.min(list.size(), Integer.parseInt(r.need("page")) * size);
        return map("content", list.subList(from, Math.min(list.size(), from + size)));
    }

    private Object remind(Request r) {
        boolean inside = false;
        for (Map<String, Object> m : list(r.account.messages, r.account)) {
            inside |= !(Boolean) m.get("hasRead");
        }
        boolean outside = false;
        for (Map<String, Object> n : notices(r.account)) {
            outside |= !(Boolean) n.get("hasRead");
        }
        return map("hasInsideMessage", inside, "hasOutsideMessage", outside);
    }

    private Object read(Request r) {
        List<Map<String, Object>> all = notices(r.account);
        all.addAll(r.account.messages);
        for (Map<String, Object> m : all) {
            if (m.get("id").equals(r.tail)) {
                r.account.read.add(r.tail);
                return null;
            }
        }
        throw new Failure("消息不存在");
    }

    /** range 0 all, 1 the last week, 2 month, 3 year; newest first. */
    private Object flows(Request r) {
        int range = Integer.parseInt(r.need("range"));
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime from = range == 1 ? now.minusWeeks(1) : range == 2 ? now.minusMonths(1)
                : range == 3 ? now.minusYears(1) : LocalDateTime.MIN;
        List<Object> list = new ArrayList<>();
        for (int i = r.account.flows.size() - 1; i >= 0; i--) {
            Account.Flow f = r.account.flows.get(i);
            if (!LocalDateTime.parse(f.occurrenceTime, TIME).isBefore(from)) {
                list.add(map("flowNo", f.flowNo, "type", f.type, "amount", f.amount, "occurrenceTime", f.occurrenceTime,
                        "paymentType", f.paymentType, "flowText", text(FLOW_TEXTS, f.type)));
            }
        }
        return page(r, list);
    }

    private Object realName(Request r) {
        Account a = r.account;
        String name = r.need("name");
        String idCard = r.need("idCard").toUpperCase();
        if (!idCard.matches("\\d{17}[\\dX]")) {
            throw new Failure("身份证号格式错误");
        }
        if (a.realNameSet()) {
            throw new Failure("已完成实名认证");
        }
        a.realName = name;
        a.idCard = idCard;
        message(a, "实名认证", "您已完成实名认证：" + name);
        r.message = "认证成功";
        return null;
    }

    private Object feedback(Request r) {
        r.account.feedbacks.add(r.need("content"));
        message(r.account, "意见反馈", "已收到您的反馈，感谢您的支持");
        r.message = "提交成功";
        return null;
    }

    private static void message(Account a, String title, String content) {
        a.messages.add(0, map("id", "M" + a.id + "-" + (a.messages.size() + 1), "title", title, "content", content,
                "createTime", LocalDateTime.now().format(TIME)));
    }
}
