/*
 * Checks ShopCartStringUtil's amount formatting: some helpers drop the decimals for zero or whole
 * numbers, and other values keep two.
 */
package com.ejiupi2.common.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopCartStringUtilTest {

    @Test
    public void amountsKeepTwoDecimalsExceptWhereZeroOrWhole() {
        assertEquals("0", ShopCartStringUtil.getDoubleNumber(0));
        assertEquals("1.50", ShopCartStringUtil.getDoubleNumber(1.5));
        assertEquals("0.00", ShopCartStringUtil.getDoubleNumberTwoPoint(0));
        // 12.345 is expected to show as 12.35 after the one-character prefix.
        assertEquals("\uffe512.35", ShopCartStringUtil.getShowPriceStr(12.345));
        assertEquals("3", ShopCartStringUtil.getDoubleInt(3));
        assertEquals("3.10", ShopCartStringUtil.getDoubleInt(3.1));
    }
}
