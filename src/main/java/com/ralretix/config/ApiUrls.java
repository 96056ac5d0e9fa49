/*
 * A central table of request addresses: one mutable base plus constant relative paths. The paths
 * are grouped into user account, home and market data, funds and bank cards, options trading and
 * the options portal. Callers join the base with a path, and for prefix paths they append the
 * identifying value.
 */
package com.ralretix.config;

/**
 * Server addresses. mobileTacticsUrl is the one setting: it is read from the system property
 * "api.url" and may be reassigned; every path starts with "/" and is appended to it. A path
 * that ends with "/" is a prefix completed by an id or a code.
 */
public class ApiUrls {

    /**
     * Read once when the class loads, and the default applies only when the property is unset. The
     * field is not final, so a later assignment changes every address built afterwards but none
     * built before.
     */
    public static String mobileTacticsUrl = System.getProperty("api.url", "http://127.0.0.1:8080");
    /** The options web portal of the trading guide page: the system property "portal.url". */
    public static String optionsPortalUrl = System.getProperty("portal.url", "https://options-portal.example");

    // 用户
    public static final String loginPath = "/login";
    /**
     * Account paths: with base B, the logout address is B + "/logout".
     */
    public static final String logoutPath = "/logout";
    public static final String registerPath = "/register";
    public static final String sendSmsPath = "/sms/send";
    public static final String modifyPasswordPath = "/password/modify";
    public static final String currentPublisherPath = "/publisher/current";
    public static final String headPortraitPath = "/publisher/headPortrait";
    public static final String registrationIdPath = "/publisher/registrationId";
    public static final String settingRemindPath = "/publisher/settingRemind";
    public static final String messagingRemindPath = "/messaging/remind";
    public static final String messagingPagesPath = "/messaging/pages";
    /**
     * A prefix, so "/messaging/read/" + "42" gives "/messaging/read/42".
     */
    public static final String messagingReadPath = "/messaging/read/";
    public static final String promotionUserPagesPath = "/promotion/users";
    public static final String promotionBasicPath = "/promotion/basic";
    public static final String realNamePath = "/publisher/realName";
    public static final String feedbackPath = "/feedback";

    // 首页与行情
    public static final String enabledCircularsListPath = "/circulars/enabled";
    /**
     * Home and market paths. stockMarketPath, stockSellPath and the kline, minute-line, news,
     * company and finance paths are prefixes, so stockKLinePath + "600000" gives
     * "/stock/kline/600000".
     */
    public static final String appHomeTopDataPath = "/home/topData";
    public static final String bannerListPath = "/banner/list";
    public static final String stockRecommendPath = "/stock/recommend";
    public static final String tradeDynamicPath = "/trade/dynamic";
    /**
     * The options counterpart of tradeDynamicPath, under the stockoptiontrade segment that the
     * option paths below share.
     */
    public static final String optionTradeDynamicPath = "/stockoptiontrade/dynamic";
    public static final String stockMarketPath = "/stock/market/";
    public static final String marketExponentPath = "/stock/exponent";
    public static final String selectStockPath = "/stock/select";
    public static final String addFavoriteStockPath = "/favorite/add";
    public static final String removeFavoriteStockPath = "/favorite/remove";
    public static final String topFavoriteStockPath = "/favorite/top";
    public static final String favoriteStockListPath = "/favorite/list";
    public static final String stockBuyPath = "/stockpointbuy/buy";
    public static final String freeTrialPath = "/stockpointbuy/experience";
    public static final String experienceOfferPath = "/stockpointbuy/experience/offer";
    public static final String flashNewsPath = "/info/flash";
    public static final String infoNewsPath = "/info/news";
    /**
     * Held and closed positions both sit under the stockpointbuy segment, alongside buying and
     * selling.
     */
    public static final String holdPositionPagesPath = "/stockpointbuy/hold/pages";
    public static final String unwindPagesPath = "/stockpointbuy/unwind/pages";
    public static final String stockSellPath = "/stockpointbuy/sell/";
    public static final String stockKLinePath = "/stock/kline/";
    public static final String stockMinuteLinePath = "/stock/minuteline/";
    public static final String stockNewsPath = "/stock/news/";
    public static final String companyInfoPath = "/stock/company/";
    public static final String financeInfoPath = "/stock/finance/";
    public static final String serverTimePath = "/system/time";

    // 资金与银行卡
    public static final String capitalFlowPagesPath = "/capital/flow/pages";
    /**
     * Funds and bank-card paths. unbindCardPath, areaChildrenPath, cnapsListPath, fillBranchPath
     * and paymentPwdCodeValidationPath end in "/" and need a value appended.
     */
    public static final String capitalAccountPath = "/capital/account";
    public static final String myBankCardListPath = "/bankcard/list";
    public static final String bindBankCardPath = "/bankcard/bind";
    public static final String unbindCardPath = "/bankcard/unbind/";
    public static final String provincesPath = "/area/provinces";
    public static final String areaChildrenPath = "/area/children/";
    public static final String cnapsListPath = "/bankcard/cnaps/";
    public static final String fillBranchPath = "/bankcard/branch/";
    /**
     * The withdrawal and recharge routes share the /payment segment.
     */
    public static final String withdrawPath = "/payment/withdraw";
    public static final String quickBankPath = "/payment/quickbank";
    public static final String qqH5PayPath = "/payment/qqh5";
    public static final String jdH5PayPath = "/payment/jdh5";
    public static final String alipayRechargePath = "/payment/alipay";
    public static final String paymentPwdCodeValidationPath = "/paymentPassword/validate/";
    public static final String modifyPaymentPasswordPath = "/paymentPassword/modify";
    public static final String initPaymentPasswordPath = "/paymentPassword/init";

    // 期权
    public static final String optionCycleListsPath = "/stockoptiontrade/cycles";
    /**
     * Options trading paths, of which only optionUserRightPath is a prefix.
     */
    public static final String optionHoldPositionPagesPath = "/stockoptiontrade/hold/pages";
    public static final String optionUnwindPagesPath = "/stockoptiontrade/unwind/pages";
    public static final String optionUserRightPath = "/stockoptiontrade/userRight/";
    public static final String optionBuyPath = "/stockoptiontrade/buy";

    // 期权门户
    public static final String newPersonGuidePath = "/buy/newperson.html";
}
