/*
 * Wraps a prepare-order service response: the fields inherited from RSBase plus a list of
 * PrepareOrderRO entries in data.
 */
package com.mirito.shopmall.product.shopcart.rsbean;

import com.ejiupi2.common.rsbean.PrepareOrderRO;
import com.ejiupi2.common.rsbean.base.RSBase;

import java.util.ArrayList;

/**
 * Response Serializable 预下单信息
 */

public class RSPrepareOrder extends RSBase {
    public ArrayList<PrepareOrderRO> data;

    @Override
    public String toString() {
        return "RSPrepareOrder{" +
                "data=" + data +
                "} " + super.toString();
    }
}
