/*
 * Response whose payload is a list of T in data, next to the inherited success, desc and
 * serviceTime.
 */
package com.ejiupi2.common.rsbean.base;

import java.util.List;

/**
 * 返回列表 data
 */
public class RSBaseDataList<T> extends RSBase {
    public List<T> data;
}
