/*
 * Drives the cart's bottom bar: in normal mode it shows checkout with an item count, the payable
 * total, the delivery fee and the discount, and in edit mode it shows collect, delete and clear
 * instead. bindData pulls the selected products and money figures from the CommonShopCarAdapter;
 * clicks, checkout and confirmCheckout later read those stored products, adapter and shopCarRO
 * values. Checkout blocks accounts whose audit failed and carts with purchase-limit violations. It
 * then groups products into OrderPreConfirmItem entries and either shows a least-buy dialog, shows
 * a pre-confirm dialog, or submits directly. Submission and the edit actions go through
 * shopCarLayout.fragment, and navigation goes through EjiupiRouter callbacks.
 */
package com.mirito.shopmall.product.shopcart.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi.router.ExtendType;
import com.ejiupi.router.RouterCallback;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.dialog.DefaultNoticeDialog;
import com.ejiupi2.common.rsbean.OrderConfirmProductVO;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.rsbean.SearchProductsDatas;
import com.ejiupi2.common.rsbean.ShopCarProductSkuVO;
import com.ejiupi2.common.rsbean.ShopVO;
import com.ejiupi2.common.rsbean.UserDetailVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.SPStorage;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.google.gson.reflect.TypeToken;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.activity.SpecialAreaShopCarActivity;
import com.mirito.shopmall.product.shopcart.adapters.CommonShopCarAdapter;
import com.mirito.shopmall.product.shopcart.datamodel.ProductGroupInfo;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarRO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShowVo;
import com.mirito.shopmall.product.shopcart.dialog.LeastBuyAmountDialog;
import com.mirito.shopmall.product.shopcart.dialog.OrderPreConfirmDialog;
import com.mirito.shopmall.product.shopcart.model.OrderPreConfirmItem;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.utils.ShopCartArgUtils;
import com.lantarix.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class ItemShopCarBottomEdit implements View.OnClickListener {

    /**
     * Set only through setShopCarLayout, separately from carLayout, which the constructor fills;
     * onClick and navigateToGroup dereference it without a null check, so setShopCarLayout must be
     * called before any click.
     */
    public ShopCarLayout shopCarLayout;
    public RelativeLayout bottomLayout;

    /**
     * 总金额
     */
    public double totalAmount;

    /**
     * 优惠金额
     */
    public double discountAmount;

    public TextView moneyView;
    public TextView feeView;
    public TextView buyCountView;
    public TextView offerView;
    public TextView collectView;
    public TextView deleteView;
    public TextView clearView;
    private Context context;
    private ShopCarLayout carLayout;
    /**
     * Quantity computed by ShopCartProductModel.calculateSize over the selected products that can
     * be bought; refreshed on each bindData.
     */
    public int productCount;
    private View rootView;
    /**
     * Every selected product, replaced on each bindData; until the first bind it is empty, so the
     * edit and checkout buttons only show the not-selected toast.
     */
    public List<ShopCartProductModel> products = new ArrayList<>();
    public CommonShopCarAdapter adapter;
    private ShopCartShowVo showVo;
    private ShopCartShopCarRO shopCarRO;


    /**
     * Reads the context from the layout, which must already be set, and registers this object as
     * the click handler for checkout, collect, delete and clear.
     */
    public ItemShopCarBottomEdit(View rootView, ShopCarLayout layout) {
        bottomLayout = rootView.findViewById(R.id.layout_shopcar_bottom);
        buyCountView = rootView.findViewById(R.id.tvBuyCount);
        buyCountView.setOnClickListener(this);
        offerView = rootView.findViewById(R.id.tvOffer);
        moneyView = rootView.findViewById(R.id.tvMoneyCount);
        feeView = rootView.findViewById(R.id.tvFeeAmount);
        bottomLayout.setVisibility(View.VISIBLE);
        collectView = rootView.findViewById(R.id.tv_shopcar_collect);
        deleteView = rootView.findViewById(R.id.tv_shopcar_delete);
        clearView = rootView.findViewById(R.id.tv_shopcar_clear);
        collectView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        clearView.setOnClickListener(this);

        context = layout.context;
        carLayout = layout;
        this.rootView = rootView;

    }

    /**
     * The offer label uses the discountAmount from the last bindData: with a discount of 0 it
     * stays hidden even outside edit mode, and in edit mode it is always hidden.
     */
    public void setEditMode(boolean editMode) {
        collectView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        clearView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        buyCountView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        moneyView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        feeView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        offerView.setVisibility(editMode || !(discountAmount > 0) ? View.GONE
                : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // Clear needs no selection, so it is handled before the empty-selection guard below.
        if (v == clearView) {

            shopCarLayout.fragment.clearProductsFromShopCart();

            return;
        }

        if (products == null || products.isEmpty()) {
            ToastUtils.show(v.getContext(), "您还未选择商品呢");
            return;
        }

        // 编辑模式下选中的商品
        List<ShopCartProductModel> productsToDealwith = new ArrayList<>();
        // Collect and delete act only on products flagged inEditMode, while checkout uses the
        // whole selected list.
        for (ShopCartProductModel product : products) {
            if (product.inEditMode) {
                productsToDealwith.add(product);
            }
        }

        if (productsToDealwith.isEmpty() && products.isEmpty()) {
            ToastUtils.show(v.getContext(),
                    "您还未选择商品呢");
            return;
        }

        if (v == collectView) {
            shopCarLayout.fragment.addProductsToFavorite(productsToDealwith);
            ShopCartArgUtils.getInstance().trackFollowProducts(productsToDealwith);

        } else if (v == deleteView) {
            shopCarLayout.fragment.deleteProductsFromShopCart(productsToDealwith);
        } else if (v == buyCountView) {
            //去结算
            checkout(false);
            // Tracking is recorded after checkout runs, whether or not checkout reached
            // submission.
            ShopCartArgUtils.getInstance().trackCheckout("1");

        }

    }

    /**
     * isLocalMakeUp true forces the pre-confirm dialog even when every group meets its minimum;
     * confirmCheckout uses this to re-prompt for multi-group carts.
     */
    public void checkout(final boolean isLocalMakeUp) {
        // 账号审核未通过，不允许下单
        if (SPStorage.getUserState() == ApiConstants.UserAuditState.审核未通过.state) {
            // A null user detail gives an empty rejection reason in the dialog text instead of an
            // exception.
            UserDetailVO userDetailVO = SPStorage.getUserDetail(context);
            DefaultNoticeDialog exitDialog = new DefaultNoticeDialog(context);
            exitDialog.setTitle("温馨提示");
            exitDialog.hideCancelBtn();
            exitDialog.setContent("您的账号未通过审核，审核通过后可下单\n审核不通过的原因:" +
                    (userDetailVO == null ? "" : userDetailVO.getAuditRejectionReason()));
            exitDialog.setSureClick("我知道了", null);
            exitDialog.show();

        } else if (!hasPurchaseLimitError(products)) {
            final List<OrderPreConfirmItem> items = OrderPreConfirmItem.getGroupOrderPreConfirmItems(context, products, shopCarRO,
                    adapter);

            // Order of decisions: a single group below its minimum gets the least-buy dialog;
            // otherwise any dealer or self group below its minimum, or a local make-up, gets the
            // pre-confirm dialog; everything else is submitted at once.
            if (shouldShowLeastBuyDialog(items)) {
                LeastBuyAmountDialog confirmDialog = new LeastBuyAmountDialog(context);
                confirmDialog.showItems(items, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // shouldShowLeastBuyDialog is only true for exactly one item, so this size
                        // check holds whenever the dialog was shown.
                        if (items.size() == 1) {
                            navigateToGroup(items.get(0));
                        }
                    }
                });
                confirmDialog.show();

            } else if (hasUnsatisfiedOrderItem(items) || isLocalMakeUp) {
                // 去下单
                OrderPreConfirmDialog confirmDialog = new OrderPreConfirmDialog(context);
                confirmDialog.showItems(items);
                // Confirming all items submits them together, while picking a single item sends
                // the user to that group to add products.
                confirmDialog.setListener(new OrderPreConfirmDialog.OrderPreConfirmListener() {
                    @Override
                    public void onItemsConfirmed(List<OrderPreConfirmItem> items) {
                        submitOrder(items);


                    }

                    @Override
                    public void onItemConfirmed(OrderPreConfirmItem item) {
                        navigateToGroup(item);
                    }

                });
            } else {
                submitOrder(items);

            }

        }

    }

    /**
     * Examples: one dealer item below its minimum with notAttainLeastBuyCanOrder true gives false;
     * one self item below its minimum gives true; one item that is neither dealer nor self gives
     * false; any list of zero or two or more items gives false.
     */
    private boolean shouldShowLeastBuyDialog(List<OrderPreConfirmItem> items) {
        boolean result = false;
        if (items.size() == 1) {
            OrderPreConfirmItem item = items.get(0);
            if (!item.isSatisfyLeastBuy) {
                if (item.isDealer() && item.notAttainLeastBuyCanOrder) {
                    result = false;
                } else {
                    result = item.isSelf() || item.isDealer();
                }
            }
        }

        return result;
    }

    /**
     * The loop stops at the first dealer or self item below its minimum, and only that item
     * decides the result; for [dealer below minimum but allowed to order, self below minimum] it
     * returns false.
     */
    private boolean hasUnsatisfiedOrderItem(List<OrderPreConfirmItem> items) {
        boolean result = false;
        for (OrderPreConfirmItem item : items) {
            if (item.isDealer() || item.isSelf()) {
                if (!item.isSatisfyLeastBuy) {
                    if (item.isDealer() && item.notAttainLeastBuyCanOrder) {
                        result = false;
                    } else {
                        result = true;
                    }
                    break;
                }
            }
        }

        return result;
    }

    /**
     * A null group info does nothing. A shop-level minimum opens the store detail page; otherwise
     * the router is first asked whether the main page is showing.
     */
    private void navigateToGroup(OrderPreConfirmItem item) {
        final ProductGroupInfo groupInfo = item.getProductGroupInfo();
        if (groupInfo != null) {
            if (groupInfo.isShopLeast()) {
                //跳店铺
                String routerUrl = String.format(RouterRules.CI_START_STORE_DETAIL_ACTIVITY, false, ShopCartStringUtil
                        .getUTF8Json(new ShopVO(groupInfo.leastOrderGroupId, groupInfo.shopName)));
                EjiupiRouter.getClient(shopCarLayout.fragment.ctx).build(routerUrl).navigate();
            } else {
                //跳专场或搜索
                EjiupiRouter.getClient(shopCarLayout.fragment.ctx).build(RouterRules.CI_MAIN_IS_MAIN_ACTIVITY).navigate(new
                        RouterCallback<Boolean>() {
                    @Override
                    public void callback(RouterCallback.Result<Boolean> result) {
                        Boolean isMainPage;
                        // A null result counts as not on the main page; getData may still return
                        // null, and the check below treats that as false too.
                        if (result == null) {
                            isMainPage = false;
                        } else {
                            isMainPage = result.getData();
                        }
                        // On the main page, or inside SpecialAreaShopCarActivity, the user goes to
                        // the group's special area category or to a search; in any other case the
                        // router's main page special-area index update is called with 1.
                        if ((shopCarLayout.fragment.ctx != null && isMainPage != null && isMainPage) || (shopCarLayout
                                .fragment.ctx instanceof SpecialAreaShopCarActivity)) {

                            if (!TextUtils.isEmpty(groupInfo.leastOrderGroupId)) {
                                String routerUrl = String.format(RouterRules.CI_SPECIAL_AREA_CATEGORY_ACTIVITY, ShopCartStringUtil
                                        .getUTF8Json(ApiConstants.stockDataList), ShopCartStringUtil.getUTF8Json(PurchaseColumnListVO
                                        .getItem
                                                (groupInfo.leastOrderGroupId)), null);
                                // The ExtendType declares the generic list type for the named
                                // purchase-column parameter passed with this route.
                                EjiupiRouter.getClient(context).build(routerUrl, new ExtendType[]{new ExtendType
                                        ("params_special_area_category_purchase_columnvos", new TypeToken<ArrayList<PurchaseColumnListVO>>() {

                                        }.getType())}).navigate();
                            } else {
                                SearchProductsDatas searchDatas = new SearchProductsDatas(-1);
                                String routerUrl = String.format(RouterRules.CI_START_OTHER_SEARCH_PRODUCTS_ACTIVITY,
                                        ShopCartStringUtil.getUTF8Json(searchDatas), ShopCartStringUtil.getUTF8Json(PurchaseColumnListVO.getItem
                                                (groupInfo.leastOrderGroupId)), true);
                                EjiupiRouter.getClient(context).build(routerUrl).navigate();
                            }
                        } else {
                            //跳主页
                            String routerUrl = String.format(RouterRules.CI_MAIN_UPDATE_SPECIAL_AREA_MAIN_PAGE_INDEX, 1);
                            EjiupiRouter.getClient(shopCarLayout.fragment.ctx).build(routerUrl).navigate();
                        }
                    }
                });
            }
        }
    }

    /**
     * Flattens every product of every item into ShopCarProductSkuVO entries tagged with that
     * item's groupTitle, converts them to OrderConfirmProductVO, and passes them to the fragment;
     * nothing happens when the layout or fragment is null.
     */
    private void submitOrder(List<OrderPreConfirmItem> items) {
        ArrayList<ShopCarProductSkuVO> shopCarProductSkuVOS = new ArrayList<>();
        for (OrderPreConfirmItem item : items) {
            for (ShopCartProductModel model : item.products) {
                ShopCarProductSkuVO skuVO = ShopCartShopCarProductSkuVO.parseToShopCarProductSkuVO(model.skuVO, item
                        .groupTitle);
                shopCarProductSkuVOS.add(skuVO);
            }
        }
        ArrayList<OrderConfirmProductVO> productVOs = OrderConfirmProductVO.parse(shopCarProductSkuVOS);
        if (shopCarLayout != null && shopCarLayout.fragment != null) {
            shopCarLayout.fragment.orderSubmitConfirm(productVOs);
        }
    }


    /**
     * A non-empty message scrolls the list to a checked product and shows the message as a toast;
     * returning true stops checkout.
     */
    private boolean hasPurchaseLimitError(List<ShopCartProductModel> checkedProducts) {

        boolean hasError = false;

        String message = buildPurchaseLimitMessage(checkedProducts);

        if (!StringUtil.isEmpty(message)) {
            hasError = true;

            //去跳转到相关的产品
            if (shopCarLayout != null && shopCarLayout.fragment != null) {
                shopCarLayout.scrollToNextCheckedItem(checkedProducts, -1);
            }

            ToastUtils.show(context, message);
        }

        return hasError;
    }

    /**
     * A product in the 合作 sale mode that is over its maximum counts once and skips the minimum and
     * stock checks. Any other product can count up to three times: a non-合作 product that is both
     * over its maximum and over stock adds 2 and gives the message "2件产品超出购买限制". An empty list
     * returns an empty string.
     */
    public String buildPurchaseLimitMessage(List<ShopCartProductModel> checkedProducts) {

        String message = "";

        int belowMinCount = 0;//低于最小起购数量的商品数
        int overMaxCount = 0;//超出最大购买数量的商品数
        int overStoreCount = 0;//超出库存的商品数

        for (ShopCartProductModel item : checkedProducts) {
            if (item.overMax && item.skuVO.saleMode == ApiConstants.ProductSaleMode.合作.model) {
                overMaxCount += 1;
                continue;
            }
            if (item.overMax && item.skuVO.saleMode != ApiConstants.ProductSaleMode.合作.model) {
                overMaxCount += 1;
            }
            if (item.belowMin) {
                belowMinCount += 1;
            }

            if (item.overStoreCount) {
                overStoreCount += 1;
            }
        }

        if (belowMinCount == 0 && overMaxCount == 0 && overStoreCount == 0) {
            //全部符合条件
        } else if (belowMinCount > 0 || overMaxCount > 0 || overStoreCount > 0) {
            message = (belowMinCount + overMaxCount + overStoreCount) + "件产品超出购买限制";
        }

        return message;
    }

    /**
     * Total example: totalMoney 200, reduce 20, gather savings 10, discount 5 and fee 8 give 200 -
     * 20 - 10 - 5 + 8 = 173, and discountAmount becomes 20 + 5 = 25. Gather savings lower the
     * total but are not part of the displayed discount.
     */
    public void bindData(CommonShopCarAdapter adapter,
                         ShopCartShopCarRO shopCarRO) {
        this.shopCarRO = shopCarRO;
        this.adapter = adapter;

        List<ShopCartProductModel> productsToCountInTotalMoney = adapter
                .getSelectedCanBuyProducts();
        // The checkout count uses only the selected products that can be bought, but products
        // keeps every selected one for the edit actions and checkout.
        products = adapter.getSelectedProducts();

        // The collect button turns gray when nothing is selected and yellow otherwise.
        collectView.setBackgroundColor(context.getResources().getColor(products
                .isEmpty() ? R.color.textgray2_v2
                : R.color.yellow_v2));

        //减免金额
        double reduceAmount = adapter.getTotalReduceMoney();
        //凑单优惠
        double gatherSavedAmount = adapter.getTotalGatherSavedAmount(shopCarRO);
        double totalMoney = adapter.getTotalMoney();
        //优惠金额
        double totalDiscountAmount = adapter.getTotalDiscountAmount();
        //运费
        double deliveryFeeAmount = adapter.getTotalDeliveryFeeAmount();

        totalAmount = totalMoney - reduceAmount - gatherSavedAmount - totalDiscountAmount + deliveryFeeAmount;
        //价格包含运费
        productCount = ShopCartProductModel.calculateSize(productsToCountInTotalMoney);
        // 优惠金额包含减免金额和优惠金额
        discountAmount = reduceAmount + totalDiscountAmount;

        // Counts above 100 show "99+", for example 150 shows "去结算(99+)"; 100 or less shows the
        // exact number.
        if (productCount > 100) {
            buyCountView.setText("去结算(99+)");
        } else {
            buyCountView
                    .setText("去结算(" + productCount + ")");
        }

        // The total goes into the shopcart_amount string resource and is rendered as HTML, so that
        // resource may contain markup.
        moneyView.setText(Html.fromHtml(
                context.getString(R.string.shopcart_amount,
                        ShopCartStringUtil.getShowPriceStr(totalAmount))));
        //运费
        String feeText = deliveryFeeAmount <= 0 ? "" : "(含运费" + Tools.formatDouble(deliveryFeeAmount) + "元)";
        feeView.setText(feeText);
        // The fee line shows only when the money view is visible, which means not in edit mode,
        // and the fee is above zero.
        feeView.setVisibility(moneyView.getVisibility() == View.VISIBLE
                && !StringUtil.isEmpty(feeText) ? View.VISIBLE : View.GONE);


        // The formatted total is also stored in the static ApiConstants.totalPayAmount, so it is
        // held beyond this view.
        ApiConstants.totalPayAmount = Tools.formatDouble(totalAmount);

        if (discountAmount > 0) {
            // Copying the money view's visibility keeps the offer label hidden in edit mode,
            // matching setEditMode.
            offerView.setVisibility(moneyView.getVisibility());
            offerView.setText("优惠: " + ShopCartStringUtil.getShowPriceStr(discountAmount));
        } else {
            offerView.setVisibility(View.GONE);
            offerView.setText("");
        }
    }

    public void setBottomVisible(boolean visible) {
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setShopCarLayout(ShopCarLayout carLayout) {
        this.shopCarLayout = carLayout;
    }

    /**
     * Looks up the edit action views again and re-registers this object as their click handler,
     * then shows the bar and stores showVo.
     */
    public void bindShowVo(ShopCartShowVo showVo) {

        bottomLayout.setVisibility(View.VISIBLE);
        collectView = rootView.findViewById(R.id.tv_shopcar_collect);
        deleteView = rootView.findViewById(R.id.tv_shopcar_delete);
        clearView = rootView.findViewById(R.id.tv_shopcar_clear);

        this.showVo = showVo;
        collectView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        clearView.setOnClickListener(this);
    }

    /**
     * On the main page, the router is asked whether a confirm dialog is pending. If one is, the
     * flag is cleared first and checkout(true) runs again. Inside SpecialAreaShopCarActivity, its
     * orderCompleted flag plays the same role. Clearing the flag before checking out stops a later
     * call from prompting again.
     */
    public void confirmCheckout() {
        // 主页显示保存后确认下单的对话框
        EjiupiRouter.getClient(context).build(RouterRules.CI_MAIN_IS_MAIN_ACTIVITY)
                .navigate(new RouterCallback<Boolean>() {
                    @Override
                    public void callback(RouterCallback.Result<Boolean> result) {
                        Boolean isMainPage;
                        if (result == null) {
                            isMainPage = false;
                        } else {
                            isMainPage = result.getData();
                        }
                        if (isMainPage != null && isMainPage) {
                            EjiupiRouter.getClient(context).build(RouterRules
                                    .CI_MAIN_NEED_SHOW_CONFIRM_DIALOG)
                                    .navigate(new RouterCallback<Boolean>() {
                                        @Override
                                        public void callback(RouterCallback
                                                                     .Result<Boolean> result) {
                                            if (result != null && result.getData() != null) {
                                                Boolean needShowConfirm = result.getData();
                                                if (needShowConfirm != null
                                                        && needShowConfirm) {
                                                    EjiupiRouter.getClient(context)
                                                            .build(String.format
                                                                    (RouterRules
                                                                                    .CI_MAIN_SET_NEED_SHOW_CONFIRM_DIALOG,
                                                                            false))
                                                            .navigate();

                                                    List<OrderPreConfirmItem> items =
                                                            OrderPreConfirmItem
                                                                    .getGroupOrderPreConfirmItems
                                                                            (context, products,
                                                                                    shopCarRO, adapter);

                                                    // Only carts that split into more than one group are
                                                    // re-prompted; a single group leaves nothing more to
                                                    // do.
                                                    if (items != null && items.size() > 1) {

                                                        checkout(true);
                                                    }
                                                }
                                            }
                                        }
                                    });
                        } else if (context instanceof
                                SpecialAreaShopCarActivity) {
                            SpecialAreaShopCarActivity shopCarActivity
                                    = (SpecialAreaShopCarActivity) context;
                            if (shopCarActivity.orderCompleted) {

                                shopCarActivity.orderCompleted = false;
                                List<OrderPreConfirmItem> items =
                                        OrderPreConfirmItem
                                                .getGroupOrderPreConfirmItems
                                                        (context, products,
                                                                shopCarRO, adapter);

                                if (items != null && items.size() > 1) {
                                    checkout
                                            (true);
                                }

                            }
                        }
                    }
                });
    }

}
