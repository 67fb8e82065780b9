/*
 * Response whose single payload of type T sits in data, next to the inherited success, desc and
 * serviceTime.
 */
package com.ejiupi2.common.rsbean.base;

/**
 * 返回单个 data
 */
public class RSBaseData<T> extends RSBase {
    public T data;
}
