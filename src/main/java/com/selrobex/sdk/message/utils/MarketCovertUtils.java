/*
 * Converts between market codes and textual prefixes. strConvertType reads the first one or two
 * characters of a code such as "SH600000" and returns a numeric market type. codeInfoToStr goes
 * the other way, choosing a prefix from a CodeInfo's market value or, failing that, from its code
 * type masked to bits 8 to 15, then appending the code. The two codeInfosToStr overloads join many
 * CodeInfo strings with commas. The public prefix constants are the strings codeInfoToStr emits.
 */
package com.selrobex.sdk.message.utils;

import com.selrobex.sdk.message.entity.CodeInfo;

import java.util.List;

public class MarketCovertUtils {
    public static String STOCK_SH = "SH";
    public static String STOCK_SZ = "SZ";
    public static String FUTURES_DL = "F1";
    public static String FUTURES_SH = "F2";
    public static String FUTURES_ZZ = "F3";
    public static String FUTURES_ZJ = "F4";
    public static String HK_STOCK_INDEX = "HI";
    public static String HK_STOCK_GE = "HE";
    public static String HK_STOCK_MAIN = "HM";
    public static String WP_FUTURES = "W";
    public static String FOREX = "FR";
    public static String WP_INDEX = "GI";
    public static String OPTION_SH = "OS";
    public static String OPTION_SZ = "OZ";
    public static String CAE_CHINA = "CC";
    public static String COMMODITIES_HX = "X7";
    public static String COMMODITIES_SHYS = "X1";
    public static String HK_SH_HUGT = "HS";

    // 由市场前缀（前两个字符）得到市场类型，无法识别时返回 0
    public static short strConvertType(String code) {
        int type = 0;
        // A null code throws NullPointerException and an empty one
        // StringIndexOutOfBoundsException; every branch except 'W' also reads a second character,
        // so those codes need at least two characters.
        char first = code.charAt(0);
        switch (first) {
            // "SH600000" gives 0x1100; any other second character, such as "SZ", gives 0x1200.
            case 'S':
                char second = code.charAt(1);
                switch (second) {
                    case 'H':
                        type = 0x1100;
                        break;
                    default:
                        type = 0x1200;
                        break;
                }
                break;
            // Only F3, F4, F5 and F6 are recognised, giving 0x4200, 0x4100, 0x4300 and 0x4500; any
            // other second character leaves 0.
            case 'F':
                second = code.charAt(1);
                switch (second) {
                    case '3':
                        type = 0x4200;
                        break;
                    case '4':
                        type = 0x4100;
                        break;
                    case '5':
                        type = 0x4300;
                        break;
                    case '6':
                        type = 0x4500;
                        break;
                    default:
                        break;
                }
                break;
            // "HI" gives 0x2300 and "HG" 0x2200; every other second character falls to 0x2100.
            case 'H':
                second = code.charAt(1);
                switch (second) {
                    case 'I':
                        type = 0x2300;
                        break;
                    case 'G':
                        type = 0x2200;
                        break;
                    default:
                        type = 0x2100;
                        break;
                }
                break;
            // Only the first character is checked here, so any code starting with 'W' gives
            // 0x5300.
            case 'W':
                type = 0x5300;
                break;
            case 'O':
                second = code.charAt(1);
                switch (second) {
                    case 'S':
                        type = 0x7100;
                        break;
                    case 'Z':
                        type = 0x7200;
                        break;
                    default:
                        break;
                }
                break;
            // "CC" gives 0x3300; any other second character gives 0x3000.
            case 'C':
                second = code.charAt(1);
                switch (second) {
                    case 'C':
                        type = 0x3300;
                        break;
                    default:
                        type = 0x3000;
                        break;
                }
                break;
            // "X7" gives 0x6700 and "X1" 0x6100; other codes starting with 'X' give 0x6000.
            case 'X':
                second = code.charAt(1);
                switch (second) {
                    case '7':
                        type = 0x6700;
                        break;
                    case '1':
                        type = 0x6100;
                        break;
                    default:
                        type = 0x6000;
                        break;
                }
                break;
        }
        // The largest value set is 0x7200, which fits in a short, so the cast never turns a result
        // negative.
        return (short) type;
    }

    public static String codeInfoToStr(CodeInfo codeinfo) {
        if (codeinfo == null) {
            return null;
        }
        // This prefix is kept when no case below matches.
        String marketString = "SH";
        // The full market value is compared first and only exact matches of 0x8000, 0x3000 or
        // 0x6000 are handled here; everything else is decided by the code type.
        switch (codeinfo.getMarket()) {
            case 0x8000:
                marketString = FOREX;
                break;
            // Both branches pick CAE_CHINA, so a market of 0x3000 always yields "CC".
            case 0x3000:
                if (codeinfo.getMarket(0xFF00) == 0x3300) {
                    marketString = CAE_CHINA;
                } else {
                    marketString = CAE_CHINA;
                }
                break;
            case 0x6000:
                // 0x6700 gives "X7", 0x6100 gives "X1", and any other value also gives "X7".
                if (codeinfo.getMarket(0xFF00) == 0x6700) {
                    marketString = COMMODITIES_HX;
                } else if (codeinfo.getMarket(0xFF00) == 0x6100) {
                    marketString = COMMODITIES_SHYS;
                } else {
                    marketString = COMMODITIES_HX;
                }
                break;
            default:
                // The mask keeps bits 8 to 15, so a code type of 0x1105 matches case 0x1100.
                switch (codeinfo.getCodeType() & 0xFF00) {
                    case 0x1100:
                        marketString = STOCK_SH;
                        break;
                    case 0x1200:
                        marketString = STOCK_SZ;
                        break;
                    case 0x4200:
                        marketString = FUTURES_SH;
                        break;
                    case 0x4100:
                        marketString = FUTURES_DL;
                        break;
                    case 0x4300:
                        marketString = FUTURES_ZZ;
                        break;
                    case 0x4500:
                        marketString = FUTURES_ZJ;
                        break;
                    case 0x2100:
                        marketString = HK_STOCK_MAIN;
                        break;
                    case 0x2200:
                        marketString = HK_STOCK_GE;
                        break;
                    case 0x2300:
                        marketString = HK_STOCK_INDEX;
                        break;
                    case 0x2600:
                        marketString = HK_SH_HUGT;
                        break;
                    case 0x5100:
                    case 0x5200:
                        marketString = WP_INDEX;
                        break;
                    case 0x5300:
                    case 0x5400:
                        // The digit comes from bits 8 to 11: a code type of 0x5312 gives (0x300 >>
                        // 8) = 3, so the prefix is "W3".
                        marketString = WP_FUTURES + Integer.toString((codeinfo.getCodeType() & 0xF00) >> 8);
                        break;
                    case 0x7100:
                        marketString = OPTION_SH;
                        break;
                    case 0x7200:
                        marketString = OPTION_SZ;
                        break;
                }
        }
        // A Shanghai stock with code "600000" gives "SH600000".
        return marketString + codeinfo.getCode();
    }

    /**
     * Every non-null entry is followed by a comma, including the last, so two codes give
     * "SH600000,SZ000001,"; null entries are skipped and a null array gives "".
     */
    public static String codeInfosToStr(CodeInfo[] codes) {
        StringBuffer buffer = new StringBuffer();

        if (codes != null) {
            for (CodeInfo code : codes) {
                if (code != null) {
                    buffer.append(codeInfoToStr(code));
                    buffer.append(",");
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Same joining as the array overload: trailing comma kept, null entries skipped, null list
     * gives "".
     */
    public static String codeInfosToStr(List<CodeInfo> codes) {
        StringBuffer buffer = new StringBuffer();

        if (codes != null) {
            for (CodeInfo code : codes) {
                if (code != null) {
                    buffer.append(codeInfoToStr(code));
                    buffer.append(",");
                }
            }
        }
        return buffer.toString();
    }

}
