/*
 * One item of an order-gathering promotion: the sku and its order amount.
 */
package com.ejiupi2.common.rsbean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 凑单活动的一项
 */
public class GatherOrderItemVO implements Serializable {
    public String productSkuId;
    public BigDecimal orderAmount;
}
