/*
 * Holds unread-message counters for five categories (notice, logistics, product, promotion,
 * wallet). getMessageCount adds them into one total, for example 2 + 0 + 1 + 3 + 0 = 6.
 */
package com.mirito.shopmall.product.shopcart.rsbean;

import java.io.Serializable;

public class MessageCountRO implements Serializable {
    public int noticeCount;
    public int logisticsCount;
    public int productCount;
    public int promotionCount;
    public int walletCount;

    @Override
    public String toString() {
        return "MessageCountRO{" +
                "noticeCount=" + noticeCount +
                ", logisticsCount=" + logisticsCount +
                ", productCount=" + productCount +
                ", promotionCount=" + promotionCount +
                ", walletCount=" + walletCount +
                '}';
    }

    public int getMessageCount() {
        return noticeCount + logisticsCount + productCount + promotionCount + walletCount;
    }
}
