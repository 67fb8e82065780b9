package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * 预下单信息
 */
public class PrepareOrderRO implements Serializable {
}
