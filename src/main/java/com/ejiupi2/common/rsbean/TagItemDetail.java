package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * 商品标签的明细项
 */
public class TagItemDetail implements Serializable {
}
