// Backend stand-in for the app's Robolectric tests and start command, not the real server: a small
// in-process HTTP server (JDK HttpServer + Gson) with in-memory state that serves the ApiUrls paths
// with the envelope ResponseParser reads. Everything it answers is derived from the requests and
// its state; only the reference tables in ReferenceData are shipped.
package com.ralretix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.ralretix.config.ApiUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The constructor registers each path and handler (open paths need no token) and starts a JDK
 * HttpServer on daemon threads that passes every request to exchange. Exchange serves images, pay
 * pages and the guide directly; otherwise it picks a route by exact path, then by the prefix up to
 * the last slash with the rest as tail, then by a registered regex with groups, else 404, or 405
 * on a wrong method. Query and form fields fill Request.params; under the server's lock the hit is
 * counted, the token resolved and the handler run, a Failure giving code "400" and a Forbidden a
 * 403.
 */
public class StandInServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final String IMAGES = "/images/";
    private static final String BANK_ICONS = "/images/bank/";
    private static final String PAY_PAGE = "/pay/";

    private final HttpServer http;
    private final ExecutorService pool;
    /**
     * Figures go as text with their decimals ("7.30", "-5000.00"): the app's parser turns JSON
     * numbers into doubles, which lose their trailing zeros.
     */
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .registerTypeAdapter(BigDecimal.class, (JsonSerializer<BigDecimal>) (figure, type, context) ->
                    new JsonPrimitive(figure.toPlainString()))
            .create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();

    final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private int sequence;

    /** Starts a server on 127.0.0.1 at port (0 = any free port). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInServer(int port) throws IOException {
        open("POST", ApiUrls.loginPath, this::login);
        open("POST", ApiUrls.registerPath, this::register);
        open("POST", ApiUrls.sendSmsPath, this::sendSms);
        open("POST", ApiUrls.modifyPasswordPath, this::modifyPassword);
        route("GET", ApiUrls.logoutPath, this::logout);
        route("GET", ApiUrls.currentPublisherPath, r -> user(r.account));
        route("POST", ApiUrls.registrationIdPath, this::registrationId);
        route("POST", ApiUrls.headPortraitPath, this::headPortrait);
        route("GET", ApiUrls.settingRemindPath, this::settingRemind);
        route("GET", ApiUrls.myBankCardListPath, this::bankCards);
        route("POST", ApiUrls.bindBankCardPath, this::bindBankCard);
        route("POST", ApiUrls.unbindCardPath, this::unbindCard);
        route("GET", ApiUrls.provincesPath, r -> areas(ReferenceData.provinces()));
        route("GET", ApiUrls.areaChildrenPath, this::areaChildren);
        route("GET", ApiUrls.cnapsListPath, this::cnapsList);
        route("POST", ApiUrls.fillBranchPath, this::fillBranch);
        route("POST", ApiUrls.initPaymentPasswordPath, this::initPaymentPassword);
        route("GET", ApiUrls.paymentPwdCodeValidationPath, this::paymentPasswordCode);
        route("POST", ApiUrls.modifyPaymentPasswordPath, this::modifyPaymentPassword);
        route("POST", ApiUrls.withdrawPath, this::withdraw);
        route("GET", ApiUrls.quickBankPath, r -> payPage(r, "快捷支付"));
        route("GET", ApiUrls.qqH5PayPath, r -> payPage(r, "QQ钱包"));
        route("GET", ApiUrls.jdH5PayPath, r -> payPage(r, "京东支付"));
        route("POST", ApiUrls.alipayRechargePath, this::alipayRecharge);
        new Market(this);
        new Trades(this);
        new Favorites(this);
        new Banners(this);
        new Home(this);
        new Mine(this);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** The base URL, e.g. "http://127.0.0.1:34567": what ApiUrls.mobileTacticsUrl is set to. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- accessors for tests and start

    /** Creates an account (balance 0), logs it in and returns its token. */
    public synchronized String createAccount(String phone, String password) {
        if (accounts.containsKey(phone)) {
            throw new IllegalStateException("account exists: " + phone);
        }
        return newToken(newAccount(phone, password));
    }

    /** The live state of a user, or null. */
    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    /** The current SMS code of a phone for a type ("1", "2", "3", "5"), or null. */
    public synchronized String smsCode(String phone, String type) {
        return smsCodes.get(phone + "/" + type);
    }

    /** Sets both the available balance and the balance of a user. */
    public synchronized void setBalance(String phone, BigDecimal amount) {
        Account a = accounts.get(phone);
        a.availableBalance = amount;
        a.balance = amount;
    }

    /** Order numbers in creation order. */
    public synchronized List<String> orders() {
        return new ArrayList<>(orders.keySet());
    }

    /** The most recent order number, or null. */
    public synchronized String lastOrderNo() {
        String last = null;
        for (String orderNo : orders.keySet()) {
            last = orderNo;
        }
        return last;
    }

    public synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    /** How many requests have reached a served path, e.g. "/stock/market/000001". */
    public synchronized int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** A user's point-buy holdings (free trial included), as HoldModel keys. */
    public synchronized List<Map<String, Object>> holdings(String phone) {
        return new ArrayList<>(accounts.get(phone).holdings);
    }

    /** A user's option holdings, as OptionsHoldModel keys. */
    public synchronized List<Map<String, Object>> optionHoldings(String phone) {
        return new ArrayList<>(accounts.get(phone).optionHoldings);
    }

    /**
     * A test's own call, as the exchange would answer: moves a user's holding (point buy or option,
     * by trade number) to a state, bought daysAgo days before now; a failed option apply gets its
     * premium back.
     */
    public synchronized void moveHolding(String phone, String tradeNo, String state, int daysAgo) {
        Account a = accounts.get(phone);
        List<Map<String, Object>> all = new ArrayList<>(a.holdings);
        all.addAll(a.optionHoldings);
        for (Map<String, Object> h : all) {
            if (!tradeNo.equals(h.get("tradeNo"))) {
                continue;
            }
            h.put("state", state);
            if (state.equals("FAILURE")) {
                BigDecimal premium = (BigDecimal) h.get("rightMoney");
                a.availableBalance = a.availableBalance.add(premium);
                a.balance = a.balance.add(premium);
                h.put("profit", BigDecimal.ZERO);
                addFlow(a, "ReturnRightMoney", premium, null);
            } else {
                h.put("buyingTime", LocalDateTime.now().minusDays(daysAgo).format(TIME));
            }
        }
    }

    /** Billing stand-in: marks an order paid, credits its user and records a Recharge flow. */
    public synchronized void markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("unknown order: " + orderNo);
        }
        if (order.paid) {
            return;
        }
        order.paid = true;
        Account a = accounts.get(order.phone);
        a.availableBalance = a.availableBalance.add(order.amount);
        a.balance = a.balance.add(order.amount);
        addFlow(a, "Recharge", order.amount, order.channel);
    }

    /** A recharge order: created unpaid, paid only through markPaid. */
    public static class Order {
        public final String orderNo;
        public final String phone;
        public final BigDecimal amount;
        public final String channel;
        /** The payer's phone (QQ/JD) or Alipay account, or null. */
        public final String payer;
        public final String createTime;
        public boolean paid;

        Order(String orderNo, String phone, BigDecimal amount, String channel, String payer, String createTime) {
            this.orderNo = orderNo;
            this.phone = phone;
            this.amount = amount;
            this.channel = channel;
            this.payer = payer;
            this.createTime = createTime;
        }
    }

    // ---------------------------------------------------------------- accounts

    private Object login(Request r) {
        Account a = accounts.get(r.need("phone"));
        if (a == null || !a.password.equals(r.need("password"))) {
            throw new Failure("手机号或密码错误");
        }
        newToken(a);
        return user(a);
    }

    private Object register(Request r) {
        String phone = phone(r.need("phone"));
        String password = r.need("password");
        String code = r.need("verificationCode");
        if (accounts.containsKey(phone)) {
            throw new Failure("该手机号已注册");
        }
        useCode(phone, "1", code);
        Account a = newAccount(phone, password);
        String orgCode = r.params.get("orgCode");
        a.orgCode = orgCode == null || orgCode.isEmpty() ? null : orgCode;
        newToken(a);
        r.message = "注册成功";
        return user(a);
    }

    private Object sendSms(Request r) {
        String phone = phone(r.need("phone"));
        String type = r.need("type");
        if (!Arrays.asList("1", "2", "3", "5").contains(type)) {
            throw new Failure("短信类型错误");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone + "/" + type, code);
        System.out.println("[stand-in] sms code for " + phone + " type " + type + ": " + code);
        r.message = "验证码已发送";
        return null;
    }

    private Object modifyPassword(Request r) {
        Account a = accounts.get(r.need("phone"));
        String password = r.need("password");
        String code = r.need("verificationCode");
        if (a == null) {
            throw new Failure("该手机号未注册");
        }
        useCode(a.phone, "2", code);
        a.password = password;
        newToken(a);
        r.message = "密码修改成功";
        return user(a);
    }

    private Object logout(Request r) {
        tokens.remove(r.token);
        r.account.token = null;
        throw new Forbidden();
    }

    private Object registrationId(Request r) {
        r.account.registrationId = r.need("registrationId");
        return null;
    }

    private Object headPortrait(Request r) {
        Part file = null;
        String type = r.contentType == null ? "" : r.contentType;
        if (type.startsWith("multipart/form-data")) {
            for (Part part : Part.parse(type, r.body)) {
                if ("file".equals(part.name)) {
                    file = part;
                }
            }
        }
        if (file == null || file.data.length == 0) {
            throw new Failure("请选择要上传的图片");
        }
        Account a = r.account;
        a.headPortrait = file.data;
        a.headPortraitType = file.type == null ? "image/png" : file.type;
        a.headPortraitId = a.id + "-" + (++sequence);
        r.message = "上传成功";
        return map("headPortrait", headPortraitUrl(a));
    }

    private Map<String, Object> user(Account a) {
        return map("token", a.token, "availableBalance", a.availableBalance, "balance", a.balance,
                "headPortrait", headPortraitUrl(a), "id", a.id, "phone", a.phone,
                "promotionCode", a.promotionCode, "serialCode", a.serialCode);
    }

    private String headPortraitUrl(Account a) {
        return a.headPortraitId == null ? null : url() + IMAGES + a.headPortraitId + ".png";
    }

    // ---------------------------------------------------------------- cards and areas

    private Object settingRemind(Request r) {
        Account a = r.account;
        return map("settingPaymentPassword", a.paymentPassword != null, "settingRealName", a.realNameSet(),
                "bindCardCount", a.cards.size(), "phone", a.phone);
    }

    private Object bankCards(Request r) {
        List<Object> list = new ArrayList<>();
        for (Account.Card c : r.account.cards) {
            list.add(map("id", c.id, "bankName", c.bankName, "bankCard", c.bankCard, "name", c.name,
                    "branchName", c.branchName, "phone", c.phone,
                    "bankIconLink", url() + BANK_ICONS + c.bankCode + ".png"));
        }
        return list;
    }

    private Object bindBankCard(Request r) {
        Account a = r.account;
        String name = r.need("name");
        String idCard = r.need("idCard").toUpperCase();
        String phone = phone(r.need("phone"));
        String bankCard = r.need("bankCard").replace(" ", "");
        String code = r.need("verificationCode");
        if (!idCard.matches("\\d{17}[\\dX]")) {
            throw new Failure("身份证号格式错误");
        }
        if (!bankCard.matches("\\d{12,19}")) {
            throw new Failure("银行卡号格式错误");
        }
        if (a.realNameSet() && !(a.realName.equals(name) && a.idCard.equals(idCard))) {
            throw new Failure("持卡人须与实名信息一致");
        }
        for (Account.Card c : a.cards) {
            if (c.bankCard.equals(bankCard)) {
                throw new Failure("该银行卡已绑定");
            }
        }
        useCode(phone, "3", code);
        String[] bank = ReferenceData.bankOf(bankCard);
        a.cards.add(new Account.Card(String.valueOf(++sequence), bank[0], bank[1], bankCard, name, phone));
        a.realName = name;
        a.idCard = idCard;
        r.message = "绑定成功";
        return null;
    }

    private Object unbindCard(Request r) {
        Account.Card card = card(r);
        r.account.cards.remove(card);
        r.message = "解绑成功";
        return null;
    }

    private Object areaChildren(Request r) {
        List<String[]> cities = ReferenceData.cities(r.tail);
        if (cities == null) {
            throw new Failure("地区不存在");
        }
        return areas(cities);
    }

    private Object cnapsList(Request r) {
        if (!ReferenceData.isCity(r.tail)) {
            throw new Failure("地区不存在");
        }
        String bankCode = ReferenceData.bankOf(r.need("bankCard").replace(" ", ""))[0];
        List<Object> list = new ArrayList<>();
        for (String[] b : ReferenceData.branches(bankCode, r.tail)) {
            list.add(map("bnkName", b[0], "cnaps", b[1]));
        }
        return list;
    }

    private Object fillBranch(Request r) {
        Account.Card card = card(r);
        String branchName = r.need("branchName");
        String branchCode = r.need("branchCode");
        boolean known = false;
        for (String[] b : ReferenceData.branches(card.bankCode, null)) {
            known |= b[1].equals(branchCode);
        }
        if (!known) {
            throw new Failure("支行信息有误");
        }
        card.branchName = branchName;
        card.branchCode = branchCode;
        r.message = "保存成功";
        return null;
    }

    private static List<Object> areas(List<String[]> rows) {
        List<Object> list = new ArrayList<>();
        for (String[] row : rows) {
            list.add(map("areaName", row[0], "areaCode", row[1]));
        }
        return list;
    }

    private Account.Card card(Request r) {
        Account.Card card = r.account.card(r.tail);
        if (card == null) {
            throw new Failure("银行卡不存在");
        }
        return card;
    }

    // ---------------------------------------------------------------- pay password and money

    private Object initPaymentPassword(Request r) {
        String password = payPassword(r.need("paymentPassword"));
        if (r.account.paymentPassword != null) {
            throw new Failure("支付密码已设置");
        }
        r.account.paymentPassword = password;
        r.message = "支付密码设置成功";
        return null;
    }

    private Object paymentPasswordCode(Request r) {
        if (!r.tail.equals(smsCode(r.account.phone, "5"))) {
            throw new Failure("验证码错误");
        }
        return null;
    }

    private Object modifyPaymentPassword(Request r) {
        String phone = r.need("phone");
        String password = payPassword(r.need("paymentPassword"));
        String code = r.need("verificationCode");
        if (!phone.equals(r.account.phone)) {
            throw new Failure("手机号与当前账户不符");
        }
        useCode(phone, "5", code);
        r.account.paymentPassword = password;
        r.message = "支付密码修改成功";
        return null;
    }

    private Object withdraw(Request r) {
        Account a = r.account;
        String amountText = r.need("amount");
        String cardId = r.need("bindCardId");
        String password = r.need("paymentPassword");
        if (a.paymentPassword == null) {
            throw new Failure("请先设置支付密码");
        }
        if (!a.paymentPassword.equals(password)) {
            throw new Failure("支付密码错误");
        }
        Account.Card card = a.card(cardId);
        if (card == null) {
            throw new Failure("银行卡不存在");
        }
        BigDecimal amount = amount(amountText, "提现金额须大于0");
        if (amount.compareTo(a.availableBalance) > 0) {
            throw new Failure("可用余额不足");
        }
        a.availableBalance = a.availableBalance.subtract(amount);
        a.balance = a.balance.subtract(amount);
        String tail = card.bankCard.substring(card.bankCard.length() - 4);
        Account.Flow flow = addFlow(a, "Withdrawals", amount.negate(), card.bankName + "(" + tail + ")");
        r.message = "提现申请已提交";
        return map("flowNo", flow.flowNo, "amount", amount, "availableBalance", a.availableBalance);
    }

    private Object payPage(Request r, String channel) {
        BigDecimal amount = amount(r.need("amount"), "充值金额须大于0");
        Order order = newOrder(r.account, amount, channel, r.params.get("phone"));
        return map("url", url() + PAY_PAGE + order.orderNo);
    }

    private Object alipayRecharge(Request r) {
        String alipayAccount = r.need("alipayAccount");
        BigDecimal amount = amount(r.need("amount"), "充值金额须大于0");
        Order order = newOrder(r.account, amount, "支付宝转账", alipayAccount);
        return map("forward", url() + PAY_PAGE + order.orderNo);
    }

    private Order newOrder(Account a, BigDecimal amount, String channel, String payer) {
        LocalDateTime now = LocalDateTime.now();
        String orderNo = "R" + now.format(STAMP) + String.format("%04d", ++sequence);
        Order order = new Order(orderNo, a.phone, amount, channel, payer, now.format(TIME));
        orders.put(orderNo, order);
        return order;
    }

    Account.Flow addFlow(Account a, String type, BigDecimal amount, String paymentType) {
        LocalDateTime now = LocalDateTime.now();
        String flowNo = "F" + now.format(STAMP) + String.format("%04d", ++sequence);
        Account.Flow flow = new Account.Flow(flowNo, type, amount, now.format(TIME), paymentType);
        a.flows.add(flow);
        return flow;
    }

    /** The options portal's trading guide for new users, a plain page. */
    private static final String GUIDE_PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>交易指导</title></head>\n"
            + "<body><h3>新手交易指导</h3>\n<ol><li>注册并登录，完成实名认证，绑定银行卡。</li>\n"
            + "<li>充值后在股票页点买，或在期权页选择股票、周期与名义本金申购期权。</li>\n"
            + "<li>在持仓中查看盈亏，交易时段内可卖出或行权，结算后资金回到可用余额。</li></ol>\n"
            + "</body></html>\n";

    /** The plain HTML billing page of an order; it reports the order's state to the app. */
    private String payPageHtml(Order o) {
        String state = o.paid ? "已支付" : "未支付";
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>充值订单 " + o.orderNo + "</title></head>\n"
                + "<body><h3>充值订单</h3>\n<p>订单号：" + o.orderNo + "</p>\n<p>金额：" + o.amount.toPlainString()
                + " 元</p>\n<p>方式：" + o.channel + "</p>\n<p>创建时间：" + o.createTime + "</p>\n<p>状态：" + state
                + "</p>\n<script>window.onload = function () { if (window.appInterface) {"
                + " window.appInterface.rechargeCallback(\"" + o.orderNo + "\", \"" + state + "\"); } };</script>\n"
                + "</body></html>\n";
    }

    // ---------------------------------------------------------------- rules shared by endpoints

    private Account newAccount(String phone, String password) {
        String id = String.valueOf(accounts.size() + 1);
        String promotionCode;
        do {
            promotionCode = "";
            for (int i = 0; i < 6; i++) {
                promotionCode += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32));
            }
        } while (promotionTaken(promotionCode));
        Account a = new Account(id, phone, password, promotionCode, String.format("RX%08d", 10000000 + accounts.size() + 1));
        accounts.put(phone, a);
        return a;
    }

    private boolean promotionTaken(String code) {
        for (Account a : accounts.values()) {
            if (a.promotionCode.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** Gives the account a fresh token; its previous one stops working (one session per user). */
    private String newToken(Account a) {
        if (a.token != null) {
            tokens.remove(a.token);
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(a.token, a);
        return a.token;
    }

    /** Checks and consumes the SMS code of a phone and type. */
    private void useCode(String phone, String type, String code) {
        if (!code.equals(smsCodes.get(phone + "/" + type))) {
            throw new Failure("验证码错误");
        }
        smsCodes.remove(phone + "/" + type);
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Failure("手机号格式错误");
        }
        return phone;
    }

    private static String payPassword(String password) {
        if (!password.matches("\\d{6}")) {
            throw new Failure("支付密码须为6位数字");
        }
        return password;
    }

    private static BigDecimal amount(String text, String notPositive) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new Failure("金额格式错误");
        }
        if (amount.scale() > 2) {
            throw new Failure("金额格式错误");
        }
        if (amount.signum() <= 0) {
            throw new Failure(notPositive);
        }
        return amount.setScale(2);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ---------------------------------------------------------------- HTTP, routing, envelope, auth

    interface Handler {
        Object handle(Request r);
    }

    private static final class Route {
        final String method;
        final boolean open;
        final Handler handler;

        Route(String method, boolean open, Handler handler) {
            this.method = method;
            this.open = open;
            this.handler = handler;
        }
    }

    /**
     * A path that needs a live token. A path ending with "/" is a prefix completed by an id; a
     * regular expression with groups matches a whole path and its groups, joined by "/", are the tail.
     */
    void route(String method, String path, Handler handler) {
        routes.put(path, new Route(method, false, handler));
    }

    void open(String method, String path, Handler handler) {
        routes.put(path, new Route(method, true, handler));
    }

    /** A business error: HTTP 200 with code "400" and this message. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Failure(String message) {
            super(message);
        }
    }

    /** The body of every 403: ApiClient acts on the status, a direct caller shows the message. */
    private static final byte[] FORBIDDEN = "{\"code\":\"403\",\"message\":\"登录已失效，请重新登录\"}"
            .getBytes(StandardCharsets.UTF_8);

    /** Answers HTTP 403. */
    private static final class Forbidden extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    static final class Request {
        final Map<String, String> params = new HashMap<>();
        String tail;
        String token;
        Account account;
        String contentType;
        byte[] body;
        String message = "操作成功";
        /** The envelope key of the result: the news, company and finance pages read "data". */
        String key = "result";

        String need(String name) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Failure("缺少参数：" + name);
            }
            return value.trim();
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (method.equals("GET") && (path.startsWith(IMAGES) || path.startsWith(PAY_PAGE) || path.equals(ApiUrls.newPersonGuidePath))) {
                servePage(ex, path);
                return;
            }
            Route route = path.endsWith("/") ? null : routes.get(path);
            String tail = null;
            int slash = path.lastIndexOf('/');
            if (route == null && slash < path.length() - 1) {
                route = routes.get(path.substring(0, slash + 1));
                tail = path.substring(slash + 1);
            }
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                Matcher m = Pattern.compile(e.getKey()).matcher(path);
                if (route == null && m.groupCount() > 0 && m.matches()) {
                    route = e.getValue();
                    tail = m.groupCount() > 1 ? m.group(1) + "/" + m.group(2) : m.group(1);
                }
            }
            if (route == null) {
                send(ex, 404, null, null);
                return;
            }
            if (!route.method.equals(method)) {
                send(ex, 405, null, null);
                return;
            }
            Request r = new Request();
            r.tail = tail;
            r.token = ex.getRequestHeaders().getFirst("Authorization");
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.body = body;
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            String reply;
            synchronized (this) {
                hits.merge(path, 1, Integer::sum);
                r.account = r.token == null ? null : tokens.get(r.token);
                if (!route.open && r.account == null) {
                    reply = null;
                } else {
                    reply = reply(route, r);
                }
            }
            if (reply == null) {
                send(ex, 403, "application/json; charset=utf-8", FORBIDDEN);
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            try {
                send(ex, 500, null, null);
            } catch (IOException | RuntimeException ignored) {
                // the reply was already under way
            }
        } finally {
            ex.close();
        }
    }

    /** The envelope of a handled request, or null for 403. */
    private String reply(Route route, Request r) {
        JsonObject envelope = new JsonObject();
        try {
            Object result = route.handler.handle(r);
            envelope.addProperty("code", "200");
            envelope.addProperty("message", r.message);
            envelope.add(r.key, gson.toJsonTree(result));
        } catch (Failure f) {
            envelope.addProperty("code", "400");
            envelope.addProperty("message", f.getMessage());
        } catch (Forbidden f) {
            return null;
        }
        return gson.toJson(envelope);
    }

    /**
     * GET /images/<id>.png (head portraits), /images/bank/<code>.png (bank icons), /pay/<orderNo>,
     * and the options portal's trading guide page.
     */
    private void servePage(HttpExchange ex, String path) throws IOException {
        byte[] bytes = null;
        String type = null;
        synchronized (this) {
            if (path.startsWith(BANK_ICONS) && path.endsWith(".png")) {
                String[] bank = ReferenceData.bank(path.substring(BANK_ICONS.length(), path.length() - 4));
                if (bank != null) {
                    bytes = ReferenceData.icon(bank);
                    type = "image/png";
                }
            } else if (path.startsWith(IMAGES) && path.endsWith(".png")) {
                String id = path.substring(IMAGES.length(), path.length() - 4);
                for (Account a : accounts.values()) {
                    if (id.equals(a.headPortraitId)) {
                        bytes = a.headPortrait;
                        type = a.headPortraitType;
                    }
                }
            } else if (path.equals(ApiUrls.newPersonGuidePath)) {
                bytes = GUIDE_PAGE.getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith(PAY_PAGE)) {
                Order order = orders.get(path.substring(PAY_PAGE.length()));
                if (order != null) {
                    bytes = payPageHtml(order).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                }
            }
        }
        send(ex, bytes == null ? 404 : 200, type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        String name;
        String type;
        byte[] data;

        static List<Part> parse(String contentType, byte[] body) {
            List<Part> parts = new ArrayList<>();
            int at = contentType.indexOf("boundary=");
            if (at < 0) {
                return parts;
            }
            String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
            byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            // The first delimiter has no leading CRLF: search from a virtual CRLF before the body.
            int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
            while (pos >= 0) {
                int start = pos + delimiter.length - 2;
                if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                    break;
                }
                start += 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int end = headerEnd < 0 ? -1 : indexOf(body, delimiter, headerEnd + 4);
                if (end < 0) {
                    break;
                }
                Part part = new Part();
                for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase();
                    Matcher name = PART_NAME.matcher(line);
                    if (lower.startsWith("content-disposition:") && name.find()) {
                        part.name = name.group(1);
                    } else if (lower.startsWith("content-type:")) {
                        part.type = line.substring(13).trim();
                    }
                }
                part.data = Arrays.copyOfRange(body, headerEnd + 4, end);
                parts.add(part);
                pos = end + 2;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
