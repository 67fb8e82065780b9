/*
 * A purchase column with id, name and selection flag; getItem finds one in the shared cached
 * column list.
 */
package com.ejiupi2.common.rsbean;

import com.ejiupi2.common.tools.ApiConstants;

import java.io.Serializable;

/**
 * 采购专区（频道）
 */
public class PurchaseColumnListVO implements Serializable {
    public String columnId;
    public String columnName;
    public boolean isSelect;

    /**
     * 在已缓存的专区列表 ApiConstants.stockDataList 中按 id 查找，没有时返回 null
     */
    public static PurchaseColumnListVO getItem(String columnId) {
        if (columnId == null || ApiConstants.stockDataList == null) {
            return null;
        }
        // A linear scan that returns the first match, so with duplicate ids the earlier entry
        // wins; null entries are skipped.
        for (PurchaseColumnListVO item : ApiConstants.stockDataList) {
            if (item != null && columnId.equals(item.columnId)) {
                return item;
            }
        }
        return null;
    }
}
