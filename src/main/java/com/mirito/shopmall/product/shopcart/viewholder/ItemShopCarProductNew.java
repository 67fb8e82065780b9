/*
 * Renders one shopping-cart product row and handles its selection taps. bindData stores the
 * product, cart info and adapter on the holder, fills the name, image, price, spec, limit, tag,
 * count, warning, activity and shop views, and then lets updatePriceState override the visibility
 * of the price and count views. Selection taps on selectLayout go through onClick. onClick may
 * refuse the tap with a toast, or flip the model's checked flag and ask the adapter to refresh. A
 * change from the embedded count view notifies the fragment and can auto-select the row through
 * the same click path.
 */
package com.mirito.shopmall.product.shopcart.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.rsbean.ProductPriceModel;
import com.ejiupi2.common.rsbean.ShopVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.common.widgets.ProductNameTextView;
import com.ejiupi2.main.presenter.GetSettingValuePresenter;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.adapters.CommonShopCarAdapter;
import com.mirito.shopmall.product.shopcart.datamodel.ProductGroupInfo;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarRO;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.listener.OnBuyCountChangeListener;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.viewitem.ItemShopCart;
import com.mirito.shopmall.product.shopcart.viewitem.ItemShopCartImageView;
import com.mirito.shopmall.product.shopcart.widget.ShopCartBuyLimitTips;
import com.mirito.shopmall.product.shopcart.widget.ShopCartBuyTags;
import com.mirito.shopmall.product.shopcart.widget.ShopCartPriceLayoutNew;
import com.mirito.shopmall.product.shopcart.widget.ShopCartPriceTips;
import com.lantarix.util.Tools;

/**
 * 描述:购物车列表单个商品信息item
 */
public class ItemShopCarProductNew extends ItemShopCart implements View.OnClickListener {

    /**
     * These fields are reassigned on every bindData call, so onClick and the count callback always
     * act on the product this reused row was last bound to.
     */
    public ShopCartProductModel productModel; //商品model
    public ShopCartShopCarRO cartRO;  //购物车相关信息
    public CommonShopCarAdapter adapter;
    public ItemShopCartImageView productImageView; //商品图片

    public ProductNameTextView productNameView; // 商品名称

    public ImageView selectImage;
    private ViewGroup selectLayout;

    private ShopCartPriceLayoutNew priceLayout; //价格信息
    private View lineView;
    private ShopCartPriceTips priceTips; //商品状态提示

    private TextView productTimeView; //商品时间信息
    private TextView specNameView;  //商品规格
    private ShopCartBuyLimitTips buyLimitTips; //限购说明
    private ShopCartBuyTags buyTags; //标签
    private TextView saleUnitView; //商品零售单位
    private ShopCarBuyCountView buyCountView; //购买count
    public TextView lastBuyPriceView;  //上次进货价（这种不能购买）
    public TextView warningView;  //预警信息
    public TextView activeNameView; //参加活动名称
    private TextView cantViewPriceView; //不能看价格
    public ItemGatherLayout gatherLayout; //凑单活动

    private View inStoreLayout; //店铺信息
    private TextView storeNameView; //店铺名称

    private Context context;

    /**
     * Looks up every child view once from the inflated row. selectLayout gets this holder as its
     * click listener, so selection taps arrive in onClick.
     */
    public ItemShopCarProductNew(View itemView) {
        super(itemView);
        context = itemView.getContext();
        productImageView = new ItemShopCartImageView(itemView);
        productNameView = itemView.findViewById(R.id.tv_product_name);

        selectImage = itemView.findViewById(R.id.iv_shopcar_product_select);
        selectLayout = itemView.findViewById(R.id.rv_shopcar_product_select);

        priceLayout = itemView.findViewById(R.id.layout_product_price);
        lineView = itemView.findViewById(R.id.view_line);

        selectLayout.setOnClickListener(this);
        priceTips = itemView.findViewById(R.id.product_price_tips);

        productTimeView = itemView.findViewById(R.id.tv_product_time);

        specNameView = itemView.findViewById(R.id.tv_product_spec_name);
        buyLimitTips = itemView.findViewById(R.id.layout_buy_limits);
        buyTags = itemView.findViewById(R.id.layout_buy_tags);
        saleUnitView = itemView.findViewById(R.id.tv_sale_unit);

        buyCountView = itemView.findViewById(R.id.view_buy_count);
        lastBuyPriceView = itemView.findViewById(R.id.tv_last_buy_price);
        warningView = itemView.findViewById(R.id.tv_warning_info);
        activeNameView = itemView.findViewById(R.id.tv_active_name);

        cantViewPriceView = itemView.findViewById(R.id.tv_cant_view_price);
        gatherLayout = new ItemGatherLayout(itemView);

        inStoreLayout = this.itemView.findViewById(R.id.layout_in_store);
        storeNameView = this.itemView.findViewById(R.id.tv_store_name);
    }

    /**
     * Must run on each bind because every view is set both ways (shown and hidden), which clears
     * state left over from the row's previous product.
     */
    public void bindData(final ShopCartProductModel model, ShopCartShopCarRO cartRO,
                         CommonShopCarAdapter adapter, final CommonShopCarFragment fragment, boolean isGatherSection) {
        this.productModel = model;
        this.adapter = adapter;
        this.cartRO = cartRO;

        // An empty production date hides the view and also clears its text, so a recycled row
        // cannot keep an old date.
        if (!StringUtil.isNullOrEmpty(model.skuVO.productionDateText)) {
            productTimeView.setText(model.skuVO.productionDateText);
            productTimeView.setVisibility(View.VISIBLE);
        } else {
            productTimeView.setVisibility(View.GONE);
            productTimeView.setText("");
        }

        // The check icon reflects only the model's checked flag. The two drawables come from the
        // fragment rather than from this row.
        selectImage.setImageDrawable(this.productModel.checked ? fragment.select_circle_active : fragment.select_circle_normal);

        //图片
        productImageView.bind(model);

        //设置商品名称
        setProductName(model.skuVO, this.productNameView);

        //价格
        priceLayout.setShow(model);
        priceTips.setShow(model);

        // The spec label is always written, then hidden for combination products, so their row
        // shows no spec line.
        specNameView.setText("规格 " + model.skuVO.specName);
        //组合商品不显示规格
        if (model.skuVO.productType == ApiConstants.ProductType.组合商品.type)
            specNameView.setVisibility(View.GONE);
        else
            specNameView.setVisibility(View.VISIBLE);

        //限购
        buyLimitTips.setShow(model);

        //标签
        buyTags.setShow(model.skuVO);

        //零售单位
        saleUnitView.setText(model.skuVO.getUnitAfterCountView());

        //购买数量
        buyCountView.bindData(model, adapter);
        // A new listener is attached on every bind, so it captures the current fragment and reads
        // productModel at call time.
        buyCountView.setOnBuyCountListener(new OnBuyCountChangeListener() {
            @Override
            public void onBuyCountChanged(ShopCartProductModel model) {
               fragment.shopCarLayout.onBuyCountChanged(model);
                // Auto-selecting goes through performClick rather than toggleChecked, so onClick's
                // rules still apply. For example, a product with canBuy false outside edit mode
                // stays unselected after its count changes.
                if (!productModel.checked) {
                    //如果没有选中，执行一次选中操作
                    selectLayout.performClick();
                }
            }
        });

        // The gather section must be bound before lineView is set further down, because that line
        // reads isGatherVisible() to decide whether the divider shows.
        this.gatherLayout.bindData(model, fragment);
        // This is called after priceLayout.setShow and priceTips.setShow because it decides the
        // final visibility of those views and of the count view.
        updatePriceState(model);

        warningView.setVisibility(TextUtils.isEmpty(model.cantBuyText) ? View.GONE : View.VISIBLE);
        warningView.setText(model.cantBuyText);

        //参加活动名称
        activeNameView.setText("该产品正在参与「" + model.skuVO.sourceDesc + "」活动");
        // The text is built even when sourceDesc is empty, but the view is then hidden, so the
        // bracketed empty name never shows.
        activeNameView.setVisibility(StringUtil.isNullOrEmpty(model.skuVO.sourceDesc) ? View.GONE : View.VISIBLE);

        //最后一个商品或凑单活动已展示时，分割线置为隐藏状态
        lineView.setVisibility((!model.isLastProduct && !gatherLayout.isGatherVisible()) ? View.VISIBLE : View.INVISIBLE);

        storeNameView.setText(this.productModel.skuVO.getShopName());
        // The shop name is always set, but the shop strip is shown only when the model's
        // showShopInfo() returns true.
        inStoreLayout.setVisibility(!this.productModel.showShopInfo() ? View.GONE : View.VISIBLE);
        inStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the store-detail route by formatting
                // RouterRules.CI_START_STORE_DETAIL_ACTIVITY with false and a UTF-8 JSON of the
                // product's group shop.
                String extrasUrl = String.format(RouterRules.CI_START_STORE_DETAIL_ACTIVITY,false, ShopCartStringUtil.getUTF8Json(toShopVO(productModel.skuVO.productGroupInfo)));
                EjiupiRouter.getClient(context).build(extrasUrl).navigate();
            }
        });
    }

    /**
     * A null group info yields a ShopVO with shopId and shopName left unset instead of failing.
     */
    private ShopVO toShopVO(ProductGroupInfo info) {
        ShopVO shopVO = new ShopVO();
        if (info != null) {
            shopVO.shopId = info.shopId;
            shopVO.shopName = info.shopName;
        }
        return shopVO;
    }


    /**
     * Three exclusive states, checked in this order. First, a product blocked by its last buy
     * price shows only the last-buy-price notice. Second, a product with a zero price shows only
     * the review hint. Otherwise the count, tips and unit views are shown, together with either
     * the interval price or the normal price layout.
     */
    private void updatePriceState(ShopCartProductModel model) {
        ProductPriceModel productPrice = model.skuVO.productPrice;
        if (model.skuVO.cantBuyBecauseLastBuyPrice()) {
            //不能购买 只显示上次进货价
            lastBuyPriceView.setVisibility(View.VISIBLE);

            // Builds HTML with the last buy price in red, for example the money symbol, then 12.5,
            // then "/box". This is followed by a line break and the reapply hint, and is rendered
            // through Html.fromHtml.
            String priceStr = "上次进货价为<font color='#e53935'>" + StringUtil.getMoneySymbol() + Tools.formatDouble(productPrice.lastBuyPrice) + "/"
                    + model.skuVO.priceunit + "</font>" + "<br />请联系经销商重新申请进货";
            lastBuyPriceView.setText(Html.fromHtml(priceStr));
            priceTips.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);
            buyCountView.setVisibility(View.GONE);
            saleUnitView.setVisibility(View.GONE);
            cantViewPriceView.setVisibility(View.GONE);
        } else {
            lastBuyPriceView.setVisibility(View.GONE);
            //价格为0 只显示审核通过后可查看价格
            if (model.skuVO.cantBuyBecausePriceZero()) {
                buyCountView.setVisibility(View.GONE);
                saleUnitView.setVisibility(View.GONE);
                priceTips.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);

                cantViewPriceView.setText("审核通过后可查看价格");
                cantViewPriceView.setVisibility(View.VISIBLE);
            } else {
                buyCountView.setVisibility(View.VISIBLE);
                priceTips.setVisibility(View.VISIBLE);
                saleUnitView.setVisibility(View.VISIBLE);

                //价格和上次进货价都为0 只显示区间价
                if (model.skuVO.cantBuyBecausePriceAndLastBuyPriceZero()) {
                    cantViewPriceView.setText(productPrice.intervalPrice);
                    cantViewPriceView.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.GONE);
                } else {
                    //普通的价格显示即可
                    priceLayout.setVisibility(View.VISIBLE);
                    cantViewPriceView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This reacts only to the select area, and only after bindData has set the adapter and
        // model.
        if (v == selectLayout && adapter != null && productModel != null) {

            // Outside edit mode the two blocked states show a toast and stop before any toggle. In
            // edit mode they are skipped, so blocked rows can still be checked, for example for
            // deletion.
            if (!productModel.inEditMode && productModel.skuVO.cantBuyBecauseLastBuyPrice()) {
                ToastUtils.show(context, "该产品申请已过期，请联系经销商重新申请进货");
                return;
            }

            if (!productModel.inEditMode && productModel.skuVO.cantBuyBecausePriceAndLastBuyPriceZero()) {
                ToastUtils.show(context, "购买该产品需要申请进货，请申请进货");
                return;
            }

            // In edit mode any row toggles. Otherwise only rows whose canBuy is true toggle, and
            // other taps do nothing.
            if (productModel.inEditMode || productModel.canBuy) {
                toggleChecked();
            }
        }
    }

    /**
     * selectImage is not updated here. The new checked state appears only once the row is bound
     * again after adapter.refreshAll().
     */
    private void toggleChecked() {
        productModel.checked = !productModel.checked;
        adapter.refreshAll();
    }

    public void setProductName(ShopCartShopCarProductSkuVO skuVO, ProductNameTextView view) {
        view.setMaxLines(2);
        view.setEllipsize(TextUtils.TruncateAt.END);

        // Cooperation sale mode takes priority and gets the 【合作】 prefix. Otherwise, a pre-sale
        // stock state gets the prefix stored under the pre-sale label setting. All other products
        // show the plain name.
        String productName = (ApiConstants.ProductSaleMode.合作.model == skuVO.saleMode) ?
                "【合作】" + skuVO.productName :
                skuVO.stockState == ApiConstants.StockState.预售.state ?
                        new GetSettingValuePresenter(view.getContext()).getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value) + skuVO.productName :
                        skuVO.productName;
        view.setText(productName);
    }

}
