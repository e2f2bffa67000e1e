/*
 * Masks a market value to its top four bits, its bits 8 to 15, or its low byte.
 */
package com.selrobex.sdk.message.utils;

public class MarketTypeUtils {

    public static int MakeMarket(int market) {
        return market & 0xF000;
    }

    public static int MakeSubMarket(int market) {
        return market & 0xFF;
    }

    public static int MakeBourseMarket(int market) {
        return market & 0xFF00;
    }
}
