/*
 * A tag shown on a product: name, detail, type, value, a useable flag and its item details.
 */
package com.ejiupi2.common.rsbean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品标签
 */
public class ProductTagItemVO implements Serializable {
    public String tagName;
    public String tagDetail;
    public int tagType;
    public String value;
    public boolean useable;
    public List<TagItemDetail> tagItemDetails;
}
