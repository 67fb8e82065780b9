/*
 * Captures, once at construction, the per-user display flags and coupon list that parseToVo passes
 * along to the group and product models.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import android.content.Context;

import com.ejiupi2.common.rsbean.CouponVO;
import com.ejiupi2.common.tools.Util_V2;
import com.ejiupi2.commonbusiness.common.tools.Util_V1_V2;
import com.ejiupi2.coupons.CouponsLoadPresenter;

import java.io.Serializable;
import java.util.List;

public class ShopCartShowVo implements Serializable {

    public boolean canSelfPick;
    public boolean isFxUser;
    public List<CouponVO> couponVOList;

    public ShopCartShowVo(Context context) {
        this.canSelfPick = Util_V2.canSelfPick(context);
        this.isFxUser = Util_V1_V2.isFXUser(context);
        // Loaded through the presenter's shared instance; toString leaves this list out.
        couponVOList = CouponsLoadPresenter.getInstance().loadAllCouponList(context);
    }

    @Override
    public String toString() {
        return "ShopCartShowVo{" +
                "canSelfPick=" + canSelfPick +
                ", isFxUser=" + isFxUser +
                '}';
    }
}
