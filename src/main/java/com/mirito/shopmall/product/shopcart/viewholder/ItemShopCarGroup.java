/*
 * View holder for a cart group header row. It shows the group name, a select toggle for the whole
 * group, a dealer-coupons entry and a minimum-order hint with a gather button. bind stores the
 * model, adapter and fragment, then sets visibility; for non-coope groups, updateMinAmountHint
 * works out the checked products' net amount and picks the hint text and buttonState. onClick
 * reads buttonState and the group info to choose which page the router opens. Toggling the group
 * writes checked flags into the adapter's cartItems and redraws the whole list. The click
 * listeners are set in the constructor but read fields that only bind fills in.
 */
package com.mirito.shopmall.product.shopcart.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi.router.ExtendType;
import com.ejiupi.router.RouterCallback;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.rsbean.CouponVO;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.rsbean.SearchProductsDatas;
import com.ejiupi2.common.rsbean.ShopVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.coupons.CouponsLoadPresenter;
import com.google.gson.reflect.TypeToken;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.activity.SpecialAreaShopCarActivity;
import com.mirito.shopmall.product.shopcart.adapters.CommonShopCarAdapter;
import com.mirito.shopmall.product.shopcart.datamodel.ProductGroupInfo;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartBaseDataModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartGroupModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarRO;
import com.mirito.shopmall.product.shopcart.dialog.ShopCartDealerCouponsObtainsDialog;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.utils.ShopCartArgUtils;
import com.mirito.shopmall.product.shopcart.viewitem.ItemShopCart;
import com.lantarix.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ItemShopCarGroup extends ItemShopCart implements View.OnClickListener {
    public TextView companyNameView, couponsView, startFeeView;
    public ImageView selectView;
    public ViewGroup minBuyCountLayout;
    public View gatherLayout;
    public ShopCartGroupModel groupModel;
    public CommonShopCarAdapter adapter;
    public TextView totalMinAmountView;
    public View goGatherView;
    public TextView lessMinAmountView;
    public TextView viewMoreMinAmountView;
    private TextView goGatherTextView;
    public Context context;
    /**
     * Set to 0 for the gather path or 1 for the stroll search. bind resets it, and
     * updateMinAmountHint and updateCouponHint overwrite it. The goGatherView router callbacks
     * read it when they run, so they see the value from the holder's latest bind.
     */
    private int buttonState = 0;
    /**
     * Kept so a second tap does not build another dialog while one is still showing.
     */
    private ShopCartDealerCouponsObtainsDialog couponsDialog;
    /**
     * Supplies the select drawables and ctx. It stays null until bind runs.
     */
    CommonShopCarFragment fragment;

    public ItemShopCarGroup(View itemView) {
        super(itemView);
        context = itemView.getContext();

        companyNameView = itemView.findViewById(R.id.iv_shopcar_companyname);
        selectView = itemView.findViewById(R.id.iv_shopcar_company_select);
        gatherLayout = itemView.findViewById(R.id.gatherLayout);
        selectView.setOnClickListener(this);

        couponsView = itemView.findViewById(R.id.tv_get_coupons);
        couponsView.setOnClickListener(this);

        goGatherTextView = itemView.findViewById(R.id.goGatherTxt);
        goGatherTextView.setText("去凑单");

        minBuyCountLayout = itemView.findViewById(R.id.view_min_buy_count);
        minBuyCountLayout.setVisibility(View.GONE);

        totalMinAmountView = itemView.findViewById(R.id.tv_total_min_amount);

        lessMinAmountView = itemView.findViewById(R.id.tv_les_min_amount);
        viewMoreMinAmountView = itemView.findViewById(R.id.tv_view_more_for_minamount);
        startFeeView = itemView.findViewById(R.id.startFeeTxt);
        goGatherView = itemView.findViewById(R.id.goGatherView);
        goGatherView.setVisibility(View.GONE);
        goGatherView.setOnClickListener(this);
        // Reads groupModel and fragment when clicked, so it acts on the group from the latest
        // bind.
        viewMoreMinAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchProductsDatas data = new SearchProductsDatas(-1);
                // The purchase column JSON is only sent when the fragment has shopCarLayout; otherwise
                // the search page receives null for that slot.
                String purColumnListVoJson = fragment != null && fragment.shopCarLayout != null ? ShopCartStringUtil.getUTF8Json(PurchaseColumnListVO.getItem(groupModel.specialId)) : null;
                String uri = String.format(RouterRules.CI_START_OTHER_SEARCH_PRODUCTS_ACTIVITY, ShopCartStringUtil.getUTF8Json(data), purColumnListVoJson, true);
                EjiupiRouter.getClient(context).build(uri).navigate();
            }
        });
    }

    /**
     * The order matters: defaults are set first, then the coupon, coope and minimum-amount
     * branches overwrite visibility. Later steps win when they touch the same view.
     */
    public void bind(ShopCartGroupModel groupModel, ShopCartShopCarRO data, int groupModelIndex, CommonShopCarAdapter adapter, CommonShopCarFragment fragment) {
        this.adapter = adapter;
        this.groupModel = groupModel;
        this.fragment = fragment;
        updateCompanyName();

        // The holder is recycled, so the state and label from a previous group are cleared before
        // the branches below run.
        buttonState = 0;
        goGatherView.setVisibility(View.VISIBLE);
        goGatherTextView.setText("去凑单");

        // fragment is dereferenced directly here, so bind needs a non-null fragment.
        selectView.setImageDrawable(this.groupModel.checked ? fragment.select_circle_active : fragment.select_circle_normal);
        // Groups with dealer coupons show the coupon entry instead of the gather button, and not
        // in edit mode.
        if (groupModel.hasDealerCoupons) {
            couponsView.setVisibility(!groupModel.inEditMode ? View.VISIBLE : View.GONE);
            goGatherView.setVisibility(View.GONE);
        } else {
            couponsView.setVisibility(View.GONE);
            goGatherView.setVisibility(View.VISIBLE);
        }
        gatherLayout.setVisibility(View.VISIBLE);
        companyNameView.setOnClickListener(this);
        // Coope groups show neither the start-fee hint nor the gather button, and buttonState
        // stays 0.
        if (groupModel.isCoope()) {
            startFeeView.setVisibility(View.GONE);
            goGatherView.setVisibility(View.GONE);
        } else {
            // updateMinAmountHint makes goGatherView visible again at its start, so the hide for
            // dealer-coupon groups above lasts only if one of its branches hides it again.
            updateMinAmountHint(groupModel, data, adapter);
            // Without a specialId there is nowhere to gather from, so the state goes back to 0 and
            // the button stays hidden even if updateMinAmountHint just made it visible.
            if (this.groupModel != null && StringUtil.isEmpty(this.groupModel.specialId)) {
                buttonState = 0;
                goGatherView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compares the net selected amount with the group's least buy amount and takes one of three
     * cases. Nothing selected: show the minimum, or hide everything if there is none. Below the
     * minimum: show the minimum and the shortfall. Minimum reached: depends on the dealer flag.
     */
    private void updateMinAmountHint(ShopCartGroupModel groupModel, ShopCartShopCarRO data, CommonShopCarAdapter adapter) {
        double leastBuyAmount = groupModel.getLeastBuyAmount();
        double amount = computeSelectedAmount(data, adapter);
        startFeeView.setVisibility(View.VISIBLE);
        goGatherView.setVisibility(View.VISIBLE);
        // A net amount of zero or less means nothing counted, for example no checked products or
        // discounts that use up the total.
        if (amount <= 0) {
            if (leastBuyAmount <= 0) {
                // With no minimum and nothing selected there is nothing to reach, so both views
                // are hidden and the state is 1.
                buttonState = 1;
                startFeeView.setVisibility(View.GONE);
                goGatherView.setVisibility(View.GONE);
            } else {
                startFeeView.setText("满" + Tools.formatDouble(leastBuyAmount) + "元起送");
                buttonState = 0;
            }
        } else if (amount < leastBuyAmount) {
            goGatherTextView.setText("去凑单");
            buttonState = 0;
            String deliveryAmountText = groupModel.isDealerGroup && groupModel.notAttainLeastBuyCanOrder ? "包邮" : "起送";
            startFeeView.setText("满" + Tools.formatDouble(leastBuyAmount) + "元" + deliveryAmountText + ",还差" + Tools.formatDouble(leastBuyAmount - amount) + "元");
        } else {
            if (groupModel.isDealerGroup) {
                goGatherView.setVisibility(View.GONE);
                startFeeView.setText("已享受起送条件");
                // A dealer group with no minimum has no condition to report, so the hint is
                // hidden.
                if (leastBuyAmount <= 0) {
                    startFeeView.setVisibility(View.GONE);
                }
            } else {
                // The state is set to 1 first, and updateCouponHint may then switch it back to 0
                // based on coupon thresholds.
                buttonState = 1;
                goGatherTextView.setText("再逛逛");
                updateCouponHint();
            }
        }
    }

    /**
     * Only dealer groups get the trailing arrow, matching onClick, where only dealer group names
     * open the store page. Other groups clear the drawable and padding, because the recycled view
     * may still carry them.
     */
    private void updateCompanyName() {
        companyNameView.setText(groupModel.groupName);

        if (groupModel.isDealerGroup) {
            Drawable arrow = ContextCompat.getDrawable(context, R.drawable.shopcart_icon_arrow);
            companyNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
            companyNameView.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.space_3));
        } else {
            companyNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            companyNameView.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Net amount = checked group products' total - reduce money - gather savings - company
     * discount looked up by specialId. Example: 100 - 5 - 3 - 2 = 90. BigDecimal.valueOf takes
     * each double's decimal string form, which keeps the chained subtractions from piling up
     * binary rounding noise.
     */
    private double computeSelectedAmount(ShopCartShopCarRO data, CommonShopCarAdapter adapter) {
        List<ShopCartProductModel> productInItems = getGroupProducts();
        double totalAmount = ShopCartProductModel.getGroupTotalMoney(productInItems);
        double totalDiscountAmount = adapter.getDiscountAmountByCompany(groupModel.specialId);
        double totalReducePrice = ShopCartProductModel.computeGroupTotalReduceMoney(productInItems);

        double gatherSavedPrice = ShopCartProductModel.computeGroupTotalGatherSavedAmount(data, productInItems);

        BigDecimal amount = BigDecimal.valueOf(totalAmount);
        amount = amount.subtract(BigDecimal.valueOf(totalReducePrice));
        amount = amount.subtract(BigDecimal.valueOf(gatherSavedPrice));
        amount = amount.subtract(BigDecimal.valueOf(totalDiscountAmount));

        return amount.doubleValue();
    }

    /**
     * Sets the hint from couponTopTips, or the default text when that is empty. It then adjusts
     * the state against the loaded coupons' useOrderAmountFrom thresholds. Example with thresholds
     * 50 and 100: a total of 40 is below the first, so state 0; 120 is not below 50 and is under
     * the sum of 150, so the caller's state 1 and label stay; 200 reaches 150, so state 1.
     */
    private void updateCouponHint() {
        if (TextUtils.isEmpty(groupModel.couponTopTips)) {
            startFeeView.setText("已享受起送条件");
        } else {
            startFeeView.setText(groupModel.couponTopTips);
        }
        // A null or empty coupon list leaves the state and label that updateMinAmountHint set.
        List<CouponVO> couponVos = CouponsLoadPresenter.getInstance().loadCouponList(context);
        if (couponVos != null && !couponVos.isEmpty()) {
            // Only the first coupon's threshold is used for the below-threshold check.
            if (groupModel.totalSelfAmount < couponVos.get(0).useOrderAmountFrom) {
                goGatherTextView.setText("去凑单");
                buttonState = 0;
            } else {
                double totalAmount = 0;
                for (CouponVO couponVO : couponVos) {
                    totalAmount = BigDecimal.valueOf(totalAmount).add(BigDecimal.valueOf(couponVO.useOrderAmountFrom)).doubleValue();
                }
                // totalSelfAmount is compared with the summed thresholds, not with the net amount
                // computed by computeSelectedAmount.
                if (groupModel.totalSelfAmount >= totalAmount) {
                    goGatherTextView.setText("再逛逛");
                    buttonState = 1;
                }
            }
        }
    }

    /**
     * Dispatches on view identity. Every branch except the coupon branch reads groupModel, which
     * bind sets.
     */
    @Override
    public void onClick(View v) {
        if (v == selectView) {
            if (groupModel == null || adapter == null)
                return;
            // A group in which nothing can be bought can only be toggled in edit mode.
            if (!groupModel.allCantBuy || groupModel.inEditMode) {
                toggleChecked();
            }
        } else if (v == couponsView) {
            // The coupon view is disabled to block repeated taps. showDealerCoupons turns it back
            // on itself when no dialog is built; otherwise the view is handed to the new dialog.
            couponsView.setEnabled(false);
            showDealerCoupons();
        } else if (v == companyNameView) {
            if (groupModel.isDealerGroup) {
                ShopVO shopVO=new ShopVO();
                shopVO.shopId=groupModel.groupId;
                shopVO.shopName=groupModel.groupName;
                EjiupiRouter.getClient(context).build(String.format(RouterRules.CI_START_STORE_DETAIL_ACTIVITY, true, ShopCartStringUtil.getUTF8Json(shopVO))).navigate();
            }
        } else if (v == goGatherView) {
            // A null group info makes the gather tap do nothing.
            final ProductGroupInfo groupInfo = groupModel.getProductGroupInfo();
            if (groupInfo != null) {
                // A shop-level minimum opens that shop's detail page, built from leastOrderGroupId
                // and shopName.
                if (groupInfo.isShopLeast()) {
                    String routerUrl = String.format(RouterRules.CI_START_STORE_DETAIL_ACTIVITY, false,
                            ShopCartStringUtil.getUTF8Json(new ShopVO(groupInfo.leastOrderGroupId, groupInfo.shopName)));
                    EjiupiRouter.getClient(fragment.ctx).build(routerUrl).navigate();
                } else {
                    // Navigation happens inside the router callback. The tracking call below runs
                    // right after this request is issued, not after the callback.
                    EjiupiRouter.getClient(fragment.ctx).build(RouterRules.CI_MAIN_IS_MAIN_ACTIVITY).navigate(new RouterCallback<Boolean>() {
                        @Override
                        public void callback(Result<Boolean> result) {
                            // A null result is treated as false.
                            Boolean resultData = false;
                            if (result != null) {
                                resultData = result.getData();
                            }
                            // The first path is taken when the router answers true with a non-null
                            // ctx, or whenever ctx is a SpecialAreaShopCarActivity, whatever the
                            // answer.
                            if (fragment.ctx != null && resultData != null && resultData || fragment.ctx instanceof SpecialAreaShopCarActivity) {
                                // State 1 opens the coupon-filtered search with the group's
                                // totalSelfAmount.
                                if (buttonState == 1) {
                                    SearchProductsDatas datas = new SearchProductsDatas(-1);
                                    datas.isCoupon = true;
                                    datas.mCurrentSelectAmount = groupModel.totalSelfAmount;
                                    datas.onlyCheckSelfSale = true;
                                    String uri = String.format(RouterRules.CI_START_OTHER_SEARCH_PRODUCTS_ACTIVITY, ShopCartStringUtil.getUTF8Json(datas),
                                            ShopCartStringUtil.getUTF8Json(PurchaseColumnListVO
                                                    .getItem(groupInfo.leastOrderGroupId)), true);
                                    EjiupiRouter.getClient(context).build(uri).navigate();
                                } else {
                                    // State 0 without a leastOrderGroupId falls back to the same
                                    // search as state 1. With an id, it opens the special-area
                                    // category page.
                                    if (TextUtils.isEmpty(groupInfo.leastOrderGroupId)) {
                                        SearchProductsDatas datas = new SearchProductsDatas(-1);
                                        datas.isCoupon = true;
                                        datas.mCurrentSelectAmount = groupModel.totalSelfAmount;
                                        datas.onlyCheckSelfSale = true;
                                        String uri = String.format(RouterRules.CI_START_OTHER_SEARCH_PRODUCTS_ACTIVITY, ShopCartStringUtil.getUTF8Json(datas),
                                                ShopCartStringUtil.getUTF8Json(PurchaseColumnListVO
                                                        .getItem(groupInfo.leastOrderGroupId)), true);
                                        EjiupiRouter.getClient(context).build(uri).navigate();
                                    } else {
                                        String uri = String.format(RouterRules.CI_SPECIAL_AREA_CATEGORY_ACTIVITY, ShopCartStringUtil.getUTF8Json(ApiConstants.stockDataList),
                                                ShopCartStringUtil.getUTF8Json(PurchaseColumnListVO
                                                        .getItem(groupInfo.leastOrderGroupId)), null);
                                        // The ExtendType gives the router the generic list type
                                        // for that parameter, because a plain class object cannot
                                        // carry ArrayList<PurchaseColumnListVO> after erasure.
                                        EjiupiRouter.getClient(context).build(uri, new ExtendType("params_special_area_category_purchase_columnvos", new TypeToken<ArrayList<PurchaseColumnListVO>>() {
                                        }.getType())).navigate();
                                    }
                                }
                            } else {
                                // When the first check fails, a second router query decides. Only
                                // a true answer leads to navigation: a search for state 1, or a
                                // page index update with 1 otherwise.
                                EjiupiRouter.getClient(fragment.ctx).build(RouterRules.CI_MAIN_IS_SPECIAL_AREA_MAIN_ACTIVITY).navigate(new RouterCallback<Boolean>() {
                                    @Override
                                    public void callback(Result<Boolean> result) {
                                        if (result != null && result.getData() != null && result.getData()) {
                                            if (buttonState == 1) {
                                                SearchProductsDatas datas = new SearchProductsDatas(-1);
                                                datas.isCoupon = true;
                                                datas.mCurrentSelectAmount = groupModel.totalSelfAmount;
                                                datas.onlyCheckSelfSale = true;
                                                String uri = String.format(RouterRules.CI_START_OTHER_SEARCH_PRODUCTS_ACTIVITY, ShopCartStringUtil.getUTF8Json(datas),
                                                        ShopCartStringUtil.getUTF8Json(PurchaseColumnListVO
                                                                .getItem(groupInfo.leastOrderGroupId)), true);
                                                EjiupiRouter.getClient(context).build(uri).navigate();
                                            } else {
                                                String routerUrl = String.format(RouterRules.CI_MAIN_UPDATE_SPECIAL_AREA_MAIN_PAGE_INDEX, 1);
                                                EjiupiRouter.getClient(fragment.ctx).build(routerUrl).navigate();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                    ShopCartArgUtils.getInstance().trackToStroll(groupInfo.leastOrderGroupId, "", "");
                }

            }
        }

    }

    /**
     * If a dialog is already showing, or the group has no dealer coupon shop ids, only the coupon
     * view is re-enabled. Otherwise a new dialog replaces the stored one and gets the id list.
     */
    private void showDealerCoupons() {
        if (couponsDialog != null && couponsDialog.isShowing()) {
            couponsView.setEnabled(true);
        } else {
            List<String> idList = groupModel.getGroupDealerCouponsShopIds();
            if (idList == null || idList.isEmpty()) {
                couponsView.setEnabled(true);
            } else {
                couponsDialog = new ShopCartDealerCouponsObtainsDialog(context, couponsView);
                couponsDialog.setCouponList(idList);
            }
        }
    }

    /**
     * Flips inEditMode for every cart item whose groupId equals this group's. Items with a null
     * groupId are skipped, and the adapter is then fully refreshed.
     */
    private void toggleEditMode() {
        List<ShopCartBaseDataModel> items = adapter.cartItems;
        for (ShopCartBaseDataModel item : items) {
            if (item.groupId != null && groupModel.groupId != null && item.groupId.equals(groupModel.groupId)) {
                item.inEditMode = !item.inEditMode;
            }
        }
        adapter.refreshAll();
    }

    /**
     * Collects checked ShopCartProductModel items whose leastOrderGroupId matches the group's. An
     * empty group id yields an empty list, so every total in computeSelectedAmount is taken over
     * no products.
     */
    private List<ShopCartProductModel> getGroupProducts() {
        List<ShopCartProductModel> products = new ArrayList<>();
        String groupId = groupModel.getLeastOrderGroupId();
        List<ShopCartBaseDataModel> items = adapter.cartItems;
        for (ShopCartBaseDataModel item : items) {
            if (!StringUtil.isEmpty(groupId) && item != null && item.checked && item instanceof ShopCartProductModel) {
                if (TextUtils.equals(groupId, ((ShopCartProductModel) item).getLeastOrderGroupId())) {
                    products.add((ShopCartProductModel) item);
                }
            }
        }
        return products;
    }

    /**
     * Matches products by index, not by groupId. A product that cannot be bought and is not in
     * edit mode is forced unchecked even when the group becomes checked, so a checked group can
     * still contain unchecked rows.
     */
    private void toggleChecked() {
        if (groupModel != null) {
            groupModel.checked = !groupModel.checked;
            List<ShopCartBaseDataModel> items = adapter.cartItems;
            for (ShopCartBaseDataModel item : items) {
                if (item == null || item.index != groupModel.index || !(item instanceof ShopCartProductModel)) {
                    continue;
                }
                ShopCartProductModel productModel = (ShopCartProductModel) item;
                if (productModel.canBuy || productModel.inEditMode) {
                    item.checked = groupModel.checked;
                } else {
                    item.checked = false;
                }
            }
            // A full refresh redraws the group header and all product rows, so their select icons
            // match the new flags.
            adapter.refreshAll();
        }
    }

}
