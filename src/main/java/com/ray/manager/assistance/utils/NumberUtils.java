package com.ray.manager.assistance.utils;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Turns the number text the assistance server sends into the smallest fitting Number: Integer,
 * Long or BigInteger for whole numbers (decimal or 0x hex), Double or BigDecimal otherwise.
 */
public class NumberUtils {

    public static Number createNumber(String text) throws NumberFormatException {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (value.length() == 0) {
            throw new NumberFormatException("\"" + text + "\" is not a valid number.");
        }
        boolean negative = value.startsWith("-");
        String digits = negative || value.startsWith("+") ? value.substring(1) : value;
        BigInteger whole = null;
        if (digits.startsWith("0x") || digits.startsWith("0X")) {
            whole = new BigInteger(digits.substring(2), 16);
        } else if (digits.matches("[0-9]+")) {
            whole = new BigInteger(digits);
        }
        if (whole != null) {
            if (negative) {
                whole = whole.negate();
            }
            if (whole.bitLength() < 32) {
                return whole.intValue();
            }
            if (whole.bitLength() < 64) {
                return whole.longValue();
            }
            return whole;
        }
        BigDecimal decimal = new BigDecimal(value);
        double d = decimal.doubleValue();
        if (!Double.isInfinite(d)) {
            return d;
        }
        return decimal;
    }
}
