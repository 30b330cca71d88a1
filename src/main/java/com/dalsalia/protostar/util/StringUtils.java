package com.dalsalia.protostar.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.TreeMap;

public class StringUtils {
    private static final int TEN_THOUSAND = 10000;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A ticket count for display: below 10000 as it is, from 10000 on in 万 with at most two
     * decimals (12345 gives "1.23万"). A negative (not yet known) count shows "0".
     */
    public static String redTicketRule(long count) {
        if (count < 0) {
            return "0";
        }
        if (count < TEN_THOUSAND) {
            return String.valueOf(count);
        }
        return decimal(count / (double) TEN_THOUSAND) + "万";
    }

    /**
     * The number beside the "万" label of the last-day reward dialog: from 10000 on, the count in
     * 万 with at most two decimals (12000 gives "1.2"), below that the count itself.
     */
    public static String redTicketRule2(long count) {
        if (count < TEN_THOUSAND) {
            return String.valueOf(Math.max(count, 0));
        }
        return decimal(count / (double) TEN_THOUSAND);
    }

    /** An amount of yuan with at most two decimals, trailing zeros dropped (2.5 gives "2.5"). */
    public static String rmbRule(float yuan) {
        return decimal(Double.parseDouble(Float.toString(yuan)));
    }

    /** A nickname shown to others: its first and last character with the middle masked. */
    public static String nickNameRule(String name) {
        if (name == null || name.length() == 0) {
            return "";
        }
        int count = name.codePointCount(0, name.length());
        if (count == 1) {
            return name;
        }
        String first = name.substring(0, name.offsetByCodePoints(0, 1));
        if (count == 2) {
            return first + "*";
        }
        return first + "**" + name.substring(name.offsetByCodePoints(0, count - 1));
    }

    /** The entries ordered by key; an empty map for null. */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        Map<String, String> sorted = new TreeMap<>();
        if (map != null) {
            sorted.putAll(map);
        }
        return sorted;
    }

    private static String decimal(double value) {
        BigDecimal bd = new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.DOWN).stripTrailingZeros();
        return bd.signum() == 0 ? "0" : bd.toPlainString();
    }
}
