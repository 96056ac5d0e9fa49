// Backend stand-in for the app's Robolectric tests and start command: the small reference tables it
// ships (banks by card prefix, provinces, cities, bank branches). Not the real server.
package com.ralretix.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

final class ReferenceData {

    /** code, name, CNAPS bank number, icon colour, card-number prefixes. */
    private static final String[][] BANKS = {
            {"ICBC", "中国工商银行", "102", "C7000B", "622202", "622208"},
            {"ABC", "中国农业银行", "103", "009176", "622848"},
            {"BOC", "中国银行", "104", "A71E32", "621661", "456351"},
            {"CCB", "中国建设银行", "105", "0066B3", "621700", "436742"},
            {"BOCOM", "交通银行", "301", "1D2088", "622262"},
            {"CMB", "招商银行", "308", "C8152D", "622588", "621483"},
    };
    private static final String[] OTHER_BANK = {"OTHER", "其他银行", null, "808080"};

    private static final String[][] PROVINCES = {
            {"440000", "广东省"}, {"330000", "浙江省"}, {"320000", "江苏省"},
    };

    /** province code, city code, name, CNAPS area number, a district with a sub-branch. */
    private static final String[][] CITIES = {
            {"440000", "440100", "广州市", "5810", "天河"},
            {"440000", "440300", "深圳市", "5840", "福田"},
            {"330000", "330100", "杭州市", "3310", "西湖"},
            {"330000", "330200", "宁波市", "3320", "海曙"},
            {"320000", "320100", "南京市", "3010", "鼓楼"},
            {"320000", "320500", "苏州市", "3050", "姑苏"},
    };

    private ReferenceData() {
    }

    /** The bank row of a card number, by prefix; OTHER_BANK when no prefix matches. */
    static String[] bankOf(String cardNo) {
        for (String[] bank : BANKS) {
            for (int i = 4; i < bank.length; i++) {
                if (cardNo.startsWith(bank[i])) {
                    return bank;
                }
            }
        }
        return OTHER_BANK;
    }

    static String[] bank(String code) {
        for (String[] bank : BANKS) {
            if (bank[0].equals(code)) {
                return bank;
            }
        }
        return code.equals(OTHER_BANK[0]) ? OTHER_BANK : null;
    }

    static List<String[]> provinces() {
        List<String[]> list = new ArrayList<>();
        for (String[] p : PROVINCES) {
            list.add(new String[] {p[1], p[0]});
        }
        return list;
    }

    /** [areaName, areaCode] of the cities of a province, or null for an unknown province. */
    static List<String[]> cities(String provinceCode) {
        List<String[]> list = null;
        for (String[] p : PROVINCES) {
            if (p[0].equals(provinceCode)) {
                list = new ArrayList<>();
            }
        }
        for (String[] c : CITIES) {
            if (list != null && c[0].equals(provinceCode)) {
                list.add(new String[] {c[2], c[1]});
            }
        }
        return list;
    }

    static boolean isCity(String cityCode) {
        for (String[] c : CITIES) {
            if (c[1].equals(cityCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * [bnkName, cnaps] of a bank's branches in a city (a business office and one sub-branch);
     * empty for a bank outside the table. cityCode null means every city.
     */
    static List<String[]> branches(String bankCode, String cityCode) {
        List<String[]> list = new ArrayList<>();
        String[] bank = bank(bankCode);
        if (bank == null || bank[2] == null) {
            return list;
        }
        for (String[] c : CITIES) {
            if (cityCode == null || c[1].equals(cityCode)) {
                String city = c[2].substring(0, c[2].length() - 1);
                list.add(new String[] {bank[1] + city + "分行营业部", cnaps(bank[2] + c[3] + "0001")});
                list.add(new String[] {bank[1] + city + c[4] + "支行", cnaps(bank[2] + c[3] + "0002")});
            }
        }
        return list;
    }

    /** Appends a check digit (weighted digit sum) to an 11-digit bank + area + branch number. */
    private static String cnaps(String eleven) {
        int sum = 0;
        for (int i = 0; i < eleven.length(); i++) {
            sum += (eleven.charAt(i) - '0') * (i % 2 == 0 ? 3 : 1);
        }
        return eleven + (10 - sum % 10) % 10;
    }

    /** A 48x48 PNG filled with the bank's colour, served as its bankIconLink. */
    static byte[] icon(String[] bank) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(bank[3], 16)).getRGB();
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
