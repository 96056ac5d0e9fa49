// Backend stand-in for the app's Robolectric tests and start command: one user's in-memory state.
// Not the real server. Tests read these fields through StandInServer.account(phone).
package com.ralretix.server;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Account {

    public final String id;
    public final String phone;
    public String password;
    /** The one live token; a new login or password reset replaces it, logout clears it. */
    public String token;
    public BigDecimal availableBalance = BigDecimal.ZERO.setScale(2);
    public BigDecimal balance = BigDecimal.ZERO.setScale(2);
    public final String promotionCode;
    public final String serialCode;
    public final String createTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    /** Invitation code given at registration, or null. */
    public String orgCode;
    public String registrationId;
    /** Six digits, or null until set. */
    public String paymentPassword;
    /** Card holder's name and id number from the first card bound; null until then. */
    public String realName;
    public String idCard;
    /** Uploaded head portrait: bytes, their content type, and the id in its /images/ URL. */
    public byte[] headPortrait;
    public String headPortraitType;
    public String headPortraitId;
    public final List<Card> cards = new ArrayList<>();
    public final List<Flow> flows = new ArrayList<>();
    /** Favourite stock codes in the user's order. */
    public final List<String> favorites = new ArrayList<>();
    /** Point-buy holdings (HoldModel keys) and option holdings (OptionsHoldModel keys). */
    final List<Map<String, Object>> holdings = new ArrayList<>();
    final List<Map<String, Object>> optionHoldings = new ArrayList<>();
    /** Whether the free trial was used. */
    public boolean trialUsed;
    /** Messages (type 1) sent to the user, feedback texts, and the ids of messages and notices read. */
    final List<Map<String, Object>> messages = new ArrayList<>();
    public final List<String> feedbacks = new ArrayList<>();
    public final Set<String> read = new HashSet<>();

    Account(String id, String phone, String password, String promotionCode, String serialCode) {
        this.id = id;
        this.phone = phone;
        this.password = password;
        this.promotionCode = promotionCode;
        this.serialCode = serialCode;
    }

    public boolean realNameSet() {
        return realName != null;
    }

    Card card(String cardId) {
        for (Card c : cards) {
            if (c.id.equals(cardId)) {
                return c;
            }
        }
        return null;
    }

    /** A bound bank card. */
    public static class Card {
        public final String id;
        public final String bankCode;
        public final String bankName;
        public final String bankCard;
        public final String name;
        public final String phone;
        public String branchName;
        public String branchCode;

        Card(String id, String bankCode, String bankName, String bankCard, String name, String phone) {
            this.id = id;
            this.bankCode = bankCode;
            this.bankName = bankName;
            this.bankCard = bankCard;
            this.name = name;
            this.phone = phone;
        }
    }

    /** A capital-flow entry: amount is signed (+ money in, - money out). */
    public static class Flow {
        public final String flowNo;
        public final String type;
        public final BigDecimal amount;
        public final String occurrenceTime;
        public final String paymentType;

        Flow(String flowNo, String type, BigDecimal amount, String occurrenceTime, String paymentType) {
            this.flowNo = flowNo;
            this.type = type;
            this.amount = amount;
            this.occurrenceTime = occurrenceTime;
            this.paymentType = paymentType;
        }
    }
}
