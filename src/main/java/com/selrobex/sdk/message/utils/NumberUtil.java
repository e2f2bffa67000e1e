/*
 * Collects number parsing and rounding helpers. The parse methods return 0 instead of throwing,
 * and the getNum and format methods round a value to a fixed or chosen number of decimal places,
 * some through lazily created static DecimalFormat instances and some through BigDecimal with
 * HALF_UP. Those static formatters are shared by all callers without synchronization.
 */
package com.selrobex.sdk.message.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberUtil {
    public static final String DEFALUT_STYLE = "0.00";
    public static final String DEFALUT_FUND_STYLE = "0.000";
    public static final String DEFALUT_PERCENT_STYLE = "0.00%";
    public static final String DEFALUT_PERMILLAGE_STYLE = "0.00‰";
    public static final String FUND_VALUE_STYLE = "0.0000";
    private static DecimalFormat mDecimalFormat;
    private static DecimalFormat mDefaultDecimalFormat;
    private static DecimalFormat mDefaultFundDecimalFormat;

    public static String formatNumber(String num) {
        return formatNumber(num, DEFALUT_STYLE);
    }

    public static double formatNumber(Double num) {
        if (mDefaultDecimalFormat == null) {
            mDefaultDecimalFormat = new DecimalFormat(DEFALUT_STYLE);
        }
        try {
            // DecimalFormat uses the default locale's symbols; where the decimal separator is a
            // comma the text does not parse, and the unrounded input is returned.
            String newNum = mDefaultDecimalFormat.format(num);
            return Double.parseDouble(newNum);
        } catch (NumberFormatException e) {

        }
        return num;
    }

    public static double formatFundNumber(Double num) {
        if (mDefaultFundDecimalFormat == null) {
            mDefaultFundDecimalFormat = new DecimalFormat(DEFALUT_FUND_STYLE);
        }
        try {
            String newNum = mDefaultFundDecimalFormat.format(num);
            return Double.parseDouble(newNum);
        } catch (NumberFormatException e) {

        }
        return num;
    }

    public static String formatNumber(String num, String style) {
        // Null or empty input returns "", while non-numeric text is returned unchanged.
        if (!TextUtils.isEmpty(num)) {
            if (mDecimalFormat == null) {
                mDecimalFormat = new DecimalFormat();
            }
            try {
                double receiveNum = Double.parseDouble(num);
                // The one shared formatter has its pattern replaced on every call; "3.14159" with
                // the default style gives "3.14", rounded with DecimalFormat's default HALF_EVEN
                // mode.
                mDecimalFormat.applyPattern(style);
                return mDecimalFormat.format(receiveNum);
            } catch (NumberFormatException e) {

            }
            return num;
        }
        return "";
    }

    public static double parseDouble(String value) {
        // A null, empty or unparsable value gives 0, as in parseFloat and parseLong below.
        double tmpValue = 0;
        try {
            tmpValue = Double.parseDouble(value);
        } catch (Exception e) {
        }
        return tmpValue;
    }

    public static float parseFloat(String value) {
        float tmpValue = 0;
        try {
            tmpValue = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return tmpValue;
    }

    public static long parseLong(String value) {
        long tmpValue = 0;
        try {
            tmpValue = Long.parseLong(value);
        } catch (Exception e) {
        }
        return tmpValue;
    }

    /**
     * 取小数点后的位数
     *
     * @param nbr   数字
     * @param digit 小数点后的位数
     * @return 保留指定小数位数后的字符串，无法转换时返回 "--"
     */
    public static String getNumA(Object nbr, int digit) {

        String value = "";

        try {

            if (nbr instanceof Double) {
                // BigDecimal.valueOf uses the double's shortest decimal string, so 2.675 rounds to
                // 2.68 with HALF_UP instead of suffering binary error.
                value = BigDecimal.valueOf((Double) nbr).setScale(digit, RoundingMode.HALF_UP)
                        .toString();
            } else if (nbr instanceof Float) {
                value = BigDecimal.valueOf((Float) nbr).setScale(digit, RoundingMode.HALF_UP)
                        .toString();
            } else if (nbr instanceof Integer) {
                // Integers gain trailing zeros: 5 with two digits gives "5.00".
                value = BigDecimal.valueOf((Integer) nbr).setScale(digit, RoundingMode.HALF_UP)
                        .toString();
            } else if (nbr instanceof String) {
                // A String is parsed first: "2.5" with zero digits gives "3".
                Double num = Double.parseDouble("" + nbr);
                value = BigDecimal.valueOf(num).setScale(digit, RoundingMode.HALF_UP)
                        .toString();
            } else {
                value = "--";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            value = "--";
        }

        return value;
    }

    public static float getNumB(Object nbr, int digit) {
        // When getNumA returns "--", parseFloat gives 0.
        return parseFloat(getNumA(nbr, digit));
    }

    public static String getWholeFloat(float value) {
        // NumberFormat.getInstance shows at most three fraction digits by default, and grouping is
        // off, so 1234567.5f gives "1234567.5" in the default locale.
        NumberFormat fmt = NumberFormat.getInstance();
        fmt.setGroupingUsed(false);
        return fmt.format(value);
    }

    public static String getWholeFloat(String value) {
        NumberFormat fmt = NumberFormat.getInstance();
        fmt.setGroupingUsed(false);
        return fmt.format(parseFloat(value));
    }

    public static double doubleDecimal(double value) {

        // Precision depends on magnitude: below 10 keeps four decimals, below 100 three, otherwise
        // two. Every negative value takes the first branch. NaN and infinity make new BigDecimal
        // throw, and 0 is returned.
        if (value < 10) {
            try {
                return new BigDecimal(value).setScale(4,
                        BigDecimal.ROUND_HALF_UP).doubleValue();
            } catch (Exception e) {
                return 0;
            }
        }

        if (value < 100) {
            try {
                // Example: 12.34567 gives 12.346.
                return new BigDecimal(value).setScale(3,
                        BigDecimal.ROUND_HALF_UP).doubleValue();
            } catch (Exception e) {
                return 0;
            }
        }

        try {
            return new BigDecimal(value).setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            return 0;
        }

    }

    public static float formatNum(Object nbr) {

        float value = 0f;
        // Only Double and Float are rounded, to two decimals with HALF_UP; any other type,
        // including Integer or null, gives 0.
        if (nbr instanceof Double || nbr instanceof Float) {
            value = BigDecimal.valueOf(((Number) nbr).doubleValue()).setScale(2,
                    RoundingMode.HALF_UP).floatValue();
        }
        return value;
    }
}
