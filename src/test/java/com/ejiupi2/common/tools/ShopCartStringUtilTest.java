package com.ejiupi2.common.tools;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.Collections;

import org.junit.Test;

public class ShopCartStringUtilTest {

    @Test
    public void amountsKeepTwoDecimalsExceptWhereZeroOrWhole() {
        assertEquals("0", ShopCartStringUtil.getDoubleNumber(0));
        assertEquals("1.50", ShopCartStringUtil.getDoubleNumber(1.5));
        assertEquals("0.00", ShopCartStringUtil.getDoubleNumberTwoPoint(0));
        assertEquals("\uffe512.35", ShopCartStringUtil.getShowPriceStr(12.345));
        assertEquals("3", ShopCartStringUtil.getDoubleInt(3));
        assertEquals("3.10", ShopCartStringUtil.getDoubleInt(3.1));
    }

    @Test
    public void utf8JsonIsTheObjectAsUrlEncodedJson() throws Exception {
        Object o = Collections.singletonMap("name", "雪花 & 啤酒");
        String encoded = ShopCartStringUtil.getUTF8Json(o);
        assertEquals(-1, encoded.indexOf('&'));
        assertEquals(-1, encoded.indexOf(' '));
        assertEquals(new Gson().toJson(o), URLDecoder.decode(encoded, "UTF-8"));
    }
}
