/*
 * Drives the shopping-cart RecyclerView from baseDataModels, optionally adding a recommendation
 * header and recommended products shown two per row. getItemCount and getItemViewType share one
 * position layout: with recommendations on and an empty cart, rows are empty-cart, header, then
 * products; with a non-empty cart, rows are the model rows, header, then products; with
 * recommendations off, only model rows. refreshAll rebuilds the inherited cartItems list from the
 * valid models, then groups, sticky positions and display data, and finally posts
 * notifyDataSetChanged. The selection and total getters read cartItems, so they reflect the last
 * refreshAll or filterValidModels call.
 */
package com.mirito.shopmall.product.shopcart.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.tools.exposure.Exposure;
import com.ejiupi2.hotfix.atlas.AtlasManager;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.callback.ShopCartScrollListener;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartBaseDataModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartDiscountModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartGroupModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidGroupModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidProductModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartNotFullReduceModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarRO;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.listener.OnItemClickListener;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.utils.ShopCartArgUtils;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum.ShopCartViewType;
import com.mirito.shopmall.product.shopcart.viewholder.ItemShopCarDisCountTopView;
import com.mirito.shopmall.product.shopcart.viewholder.ItemShopCarGroup;
import com.mirito.shopmall.product.shopcart.viewholder.ItemShopCarProductNew;
import com.mirito.shopmall.product.shopcart.viewholder.ItemShopCarRecommendProducts;
import com.mirito.shopmall.product.shopcart.viewitem.ItemRecommendProductsView;
import com.mirito.shopmall.product.shopcart.viewitem.ItemShopCart;
import com.mirito.shopmall.product.shopcart.viewitem.ItemShopCartEmpty;
import com.mirito.shopmall.product.shopcart.viewitem.ItemShopCartInvalidGroup;
import com.mirito.shopmall.product.shopcart.viewitem.ItemShopCartInvalidProduct;
import com.mirito.shopmall.product.shopcart.viewitem.ItemShopCartNotFullReduceTopView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:购物车适配器
 */

public class CommonShopCarAdapter extends ShopCarBaseAdapter {
    /**
     * Switches the row layout used by getItemCount, getItemViewType and bindItem; changing it does
     * not notify the view, so a refresh must follow.
     */
    private boolean recommendEnabled;

    /**
     * Starts as an empty list and keeps that instance, because setRecommendProducts clears and
     * refills it; its order decides which product each recommendation row shows.
     */
    private List<ProductSkuVO> recommendProducts = new ArrayList<>();

    @Override
    public void onBindViewHolder(ItemShopCart holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Must map each view type to the same holder class that onCreateContentView chose a layout
     * for, or the holder casts in bindItem fail.
     */
    @Override
    public ItemShopCart onCompatCreateViewHolder(View realContentView, int viewType) {
        return createItemViewHolder(realContentView, viewType);
    }

    /**
     * Routed through onAttachHolder, which calls the inherited attach handling, so that behaviour
     * still runs.
     */
    @Override
    public void onViewAttachedToWindow(ItemShopCart holder) {
        onAttachHolder(holder);
    }

    /**
     * Keeps the caller's list by reference; later edits to it are only reflected after refreshAll
     * or a notify call.
     */
    public CommonShopCarAdapter(Context context, CommonShopCarFragment shopCartFragment, List<ShopCartBaseDataModel> baseDataModels) {
        this.context = context;
        this.baseDataModels = baseDataModels;
        this.shopCarFragment = shopCartFragment;
    }


    /**
     * The stored response is passed to every group and product holder on bind, so it should be set
     * before rows are bound.
     */
    public void setShopCarRo(ShopCartShopCarRO shopCarRO) {
        this.shopCartData = shopCarRO;
    }

    /**
     * Each branch casts both the model and the holder to the types that getViewTypeOf and
     * createItemViewHolder pair with that view type. Recommendation rows translate the adapter
     * position into an index in recommendProducts; the header row binds nothing.
     */
    public void bindItem(ItemShopCart holder, final int position) {
        if (getItemViewType(position) == ShopCartViewType.分组父view.type) {
            //分组父view
            ShopCartBaseDataModel baseModel = baseDataModels.get(position);
            final ShopCartGroupModel groupModel = (ShopCartGroupModel) baseModel;
            ((ItemShopCarGroup) holder).bind(groupModel, shopCartData, position, this, shopCarFragment);
            holder.itemView.setContentDescription(groupModel.groupName);
        } else if (getItemViewType(position) == ShopCartViewType.商品项view.type) {
            //商品项view
            ShopCartBaseDataModel baseModel = baseDataModels.get(position);
            final ShopCartProductModel model = (ShopCartProductModel) baseModel;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onProductItemClick(model);
                }
            });

            // Returning true consumes the long press, so a long press on a product selects all
            // instead of also opening the product.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onSelectAll();
                    return true;
                }
            });

            ((ItemShopCarProductNew) holder).bindData(model, shopCartData, this, shopCarFragment, false);
            holder.itemView.setContentDescription(model.skuVO.productSkuId);
        } else if (getItemViewType(position) == ShopCartViewType.失效商品项view.type) {
            ShopCartBaseDataModel baseModel = baseDataModels.get(position);
            final ShopCartInvalidProductModel model = (ShopCartInvalidProductModel) baseModel;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onInvalidItemClick(model);
                }
            });
            ((ItemShopCartInvalidProduct) holder).bind(model);
        } else if (getItemViewType(position) == ShopCartViewType.失效商品父view.type) {
            ((ItemShopCartInvalidGroup) holder).clearInvalidView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onEditClick();
                }
            });
        } else if (getItemViewType(position) == ShopCartViewType.满减顶部view.type) {
            //满减顶部view
            ShopCartBaseDataModel baseModel = baseDataModels.get(position);
            final ShopCartDiscountModel model = (ShopCartDiscountModel) baseModel;
            ((ItemShopCarDisCountTopView) holder).bindDiscount(model, this, shopCarFragment);
        } else if (getItemViewType(position) == ShopCartViewType.购物车为空.type) {
            //购物车为空
            ((ItemShopCartEmpty) holder).bindCoupons();
        }else if(getItemViewType(position) == ShopCartViewType.一行两个产品VIEW.type){
            //一行两个产品
            if (recommendEnabled && baseDataModels.isEmpty() && recommendProducts != null && recommendProducts.size() > 0) {
                // Positions 0 and 1 are the empty-cart row and the header, so position 2 maps to
                // recommendProducts[0] and position 5 to index 3.
                int recommendPosition = position - 2;
                final ProductSkuVO skuVO = recommendProducts.get(recommendPosition);
                ((ItemShopCarRecommendProducts) holder).setListener(shopCarFragment.shopCarLayout);
                ((ItemShopCarRecommendProducts) holder).setListener(new ItemRecommendProductsView.OnViewClickListener() {
                    @Override
                    public void onProductClick(ProductSkuVO productSkuVO) {
                        // The default click handling runs first; the tracking call is added on top
                        // of it.
                        super.onProductClick(productSkuVO);
                        ShopCartArgUtils.getInstance().trackRecommendView(productSkuVO.productSkuId);
                    }

                    @Override
                    public void onAddToCartClick(ProductSkuVO productSkuVO) {
                        super.onAddToCartClick(productSkuVO);
                        ShopCartArgUtils.getInstance().trackRecommendBuy(productSkuVO.productSkuId);
                    }
                });
                ((ItemShopCarRecommendProducts) holder).bindData(skuVO);
            } else if (recommendEnabled && baseDataModels.size() > 0 && recommendProducts != null && recommendProducts.size() > 0) {
                // Model rows take positions 0 to size-1 and the header takes size; with 5 model
                // rows, position 6 gives 6 - 1 - 5 = 0, the first recommendation.
                int recommendPosition = position - 1 - baseDataModels.size();
                final ProductSkuVO skuVO = recommendProducts.get(recommendPosition);
                ((ItemShopCarRecommendProducts) holder).setListener(shopCarFragment.shopCarLayout);
                ((ItemShopCarRecommendProducts) holder).setListener(new ItemRecommendProductsView.OnViewClickListener() {
                    @Override
                    public void onProductClick(ProductSkuVO productSkuVO) {
                        super.onProductClick(productSkuVO);
                        ShopCartArgUtils.getInstance().trackRecommendView(productSkuVO.productSkuId);
                    }

                    @Override
                    public void onAddToCartClick(ProductSkuVO productSkuVO) {
                        super.onAddToCartClick(productSkuVO);
                        ShopCartArgUtils.getInstance().trackRecommendBuy(productSkuVO.productSkuId);
                    }
                });
                ((ItemShopCarRecommendProducts) holder).bindData(skuVO);
            }
        }else if (getItemViewType(position) == ShopCartViewType.为你推荐VIEW.type) {

        }
    }

    /**
     * Rebinds only group headers and the invalid-group header, using the caller's type instead of
     * getItemViewType; any other type is ignored. The group is fetched from groupModels by its
     * index field, so it binds the instance rebuildGroupData last refreshed, and it returns
     * quietly if the model or group is missing.
     */
    public void bindItemPartial(ItemShopCart holder, int position, int type) {
        if (type == ShopCartViewType.分组父view.type) {
            ShopCartBaseDataModel baseModel = baseDataModels.get(position);
            if (baseModel == null) return;
            ShopCartGroupModel groupModel = findGroupByIndex(baseModel.index);
            if (groupModel == null) return;
            ((ItemShopCarGroup) holder).bind(groupModel, shopCartData, position, this, shopCarFragment);
            holder.itemView.setContentDescription(groupModel.groupName);
        } else if (type == ShopCartViewType.失效商品父view.type) {
            ((ItemShopCartInvalidGroup) holder).clearInvalidView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onEditClick();
                }
            });
        }
    }

    //按照index取分组
    private ShopCartGroupModel findGroupByIndex(int index) {
        // Linear scan that returns the first group with a matching index, or null when none
        // matches, including when groupModels is empty.
        for (ShopCartGroupModel groupModel : groupModels) {
            if (index == groupModel.index) {
                return groupModel;
            }
        }
        return null;
    }

    @Override
    public View onCreateContentView(ViewGroup viewGroup, int viewType) {
        // Declared outside the try so the catch block can inflate the same layout through
        // AtlasManager when the normal inflate throws.
        int id = 0;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView;
        try {
            if (viewType == ShopCartViewType.分组父view.type) {
                id = R.layout.shopcart_item_shopcartmodel_group;
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(id,
                        viewGroup, false);
            } else if (viewType == ShopCartViewType.商品项view.type) {
                id = R.layout.shopcart_item_shopcarmodel_product_new;
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(id,
                        viewGroup, false);
            } else if (viewType == ShopCartViewType.失效商品父view.type) {
                id = R.layout.shopcart_item_shopcartmodel_invalidgroup;
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(id,
                        viewGroup, false);
            } else if (viewType == ShopCartViewType.满减顶部view.type) {
                id = R.layout.shopcart_item_shopcartmodel_discount_top_view;
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(id,
                        viewGroup, false);
            } else if (viewType == ShopCartViewType.不参与满减顶部view.type) {
                id = R.layout.shopcart_item_shopcartmodel_not_full_reduce_top_view;
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(id,
                        viewGroup, false);
            } else if (viewType == ShopCartViewType.为你推荐VIEW.type) {
                id = R.layout.item_shopcart_recommend_text;
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(com.landingtech.ejiupi2.R.layout.item_shopcart_recommend_text,
                        viewGroup, false);
            } else if (viewType == ShopCartViewType.购物车为空.type) {
                id = R.layout.shopcart_item_shopcart_has_no_products_empty;
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(id,
                        viewGroup, false);
            } else if (viewType == ShopCartViewType.一行两个产品VIEW.type){
                id = R.layout.item_shopcart_recommend_products;
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(com.landingtech.ejiupi2.R.layout.item_shopcart_recommend_products,
                        viewGroup, false);
            } else {
                id = R.layout.shopcart_item_shopcartmodel_invalidproduct;
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(id,
                        viewGroup, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            itemView = AtlasManager.findViewFormBundler(inflater, inflater.getContext(), e).inflate(id, viewGroup, false);
        }
        return itemView;
    }

    /**
     * The final else is the invalid-product holder, matching the default branch of getViewTypeOf,
     * so any unrecognised model is shown as an invalid product.
     */
    public ItemShopCart createItemViewHolder(View itemView, int viewType) {
        ItemShopCart holder;
        if (viewType == ShopCartViewType.分组父view.type) {
            holder = new ItemShopCarGroup(itemView);
        } else if (viewType == ShopCartViewType.商品项view.type) {
            holder = new ItemShopCarProductNew(itemView);
        } else if (viewType == ShopCartViewType.失效商品父view.type) {
            holder = new ItemShopCartInvalidGroup(itemView);
        } else if (viewType == ShopCartViewType.满减顶部view.type) {
            holder = new ItemShopCarDisCountTopView(itemView);
        } else if (viewType == ShopCartViewType.不参与满减顶部view.type) {
            holder = new ItemShopCartNotFullReduceTopView(itemView);
        } else if (viewType == ShopCartViewType.为你推荐VIEW.type) {
            // The recommendation header gets a plain holder, since bindItem does nothing for that
            // type.
            holder = new ItemShopCart(itemView);
        } else if (viewType == ShopCartViewType.购物车为空.type) {
            // The empty-cart holder takes the fragment's shopCarLayout.purchaseColumn at creation, so shopCarLayout must
            // be set before the first empty-cart row is created.
            holder = new ItemShopCartEmpty(itemView, shopCarFragment.shopCarLayout.purchaseColumn);
        } else if (viewType == ShopCartViewType.一行两个产品VIEW.type) {
            holder = new ItemShopCarRecommendProducts(itemView);
        } else {
            holder = new ItemShopCartInvalidProduct(itemView);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // Counts rows by the same layout getItemViewType uses. Example: an empty cart with 6
        // recommendations gives 0 + 2 + 6 = 8 rows; 5 model rows with 6 recommendations give 5 + 1
        // + 6 = 12. With recommendations on but none loaded, an empty cart still gets its 2 fixed
        // rows.
        int count = 0;
        if (recommendEnabled && baseDataModels.isEmpty()) {
            int size = baseDataModels.size() + 2;
            if (recommendProducts != null) {
                count = recommendProducts.size();
            }
            count += size;
        }else if(recommendEnabled && baseDataModels.size() > 0){
            int size = baseDataModels.size() + 1;
            if (recommendProducts != null) {
                count = recommendProducts.size();
            }
            count += size;
        }else {
            count = baseDataModels.size();
        }
        return count;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Recommendations off falls through to a direct list lookup, so there every position must
        // be inside baseDataModels.
        if (recommendEnabled && baseDataModels.isEmpty()) {
            return getEmptyCartViewType(position);
        } else if (recommendEnabled && baseDataModels.size() > 0) {
            return getNonEmptyViewType(position);
        } else {
            ShopCartBaseDataModel baseDataModel = baseDataModels.get(position);
            return getViewTypeOf(baseDataModel);
        }
    }

    /**
     * Positions 0 and 1 are fixed rows; every later position is a recommendation cell.
     */
    private int getEmptyCartViewType(int position) {
        if (position == 0) {
            return ShopCartViewType.购物车为空.type;
        } else if (position == 1) {
            return ShopCartViewType.为你推荐VIEW.type;
        } else {
            return ShopCartViewType.一行两个产品VIEW.type;
        }
    }

    /**
     * Positions inside the model list use the model's own type, the first position past it is the
     * header, and all later ones are recommendation cells.
     */
    private int getNonEmptyViewType(int position) {
        if (position >= 0 && position < baseDataModels.size()) {
            ShopCartBaseDataModel baseDataModel = baseDataModels.get(position);
            return getViewTypeOf(baseDataModel);
        } else if (position == baseDataModels.size()) {
            return ShopCartViewType.为你推荐VIEW.type;
        } else {
            return ShopCartViewType.一行两个产品VIEW.type;
        }
    }

    /**
     * Order matters only if one model class extends another; the first instanceof that matches
     * wins, and anything unmatched counts as an invalid product row.
     */
    private int getViewTypeOf(ShopCartBaseDataModel dataModel) {
        if (dataModel instanceof ShopCartGroupModel) {
            return ShopCartViewType.分组父view.type;
        } else if (dataModel instanceof ShopCartProductModel) {
            return ShopCartViewType.商品项view.type;
        } else if (dataModel instanceof ShopCartInvalidGroupModel) {
            return ShopCartViewType.失效商品父view.type;
        } else if (dataModel instanceof ShopCartDiscountModel) {
            return ShopCartViewType.满减顶部view.type;
        } else if (dataModel instanceof ShopCartNotFullReduceModel) {
            return ShopCartViewType.不参与满减顶部view.type;
        } else {
            return ShopCartViewType.失效商品项view.type;
        }
    }

    //选择的可下单的产品们
    public List<ShopCartProductModel> getSelectedCanBuyProducts() {
        // Reads cartItems, so invalid models removed by filterValidModels never count here or in
        // the other selection and total getters below.
        return ShopCartProductModel.getSelectedCanBuyProducts(cartItems);
    }

    public void onAttachHolder(ItemShopCart holder) {
        super.onViewAttachedToWindow(holder);
    }

    public List<ShopCartShopCarProductSkuVO> getSelectedCanBuySkuVos() {
        return ShopCartProductModel.getSelectedCanBuySkuVos(cartItems);
    }

    public List<ShopCartShopCarProductSkuVO> getGroupSelectedCanBuySkuVos(String companyId) {
        return ShopCartProductModel.getGroupSelectedCanBuySkuVos(cartItems, companyId);
    }

    public List<ShopCartShopCarProductSkuVO> getGroupSelectedByLeastOrderGroupId(String groupId) {
        return ShopCartProductModel.getGroupSelectedByLeastOrderGroupId(cartItems, groupId);
    }

    public List<ShopCartProductModel> getSelectedProducts() {
        return ShopCartProductModel.getSelectedProducts(cartItems);
    }

    public double getTotalReduceMoney() {
        return ShopCartProductModel.getTotalReduceMoney(cartItems);
    }

    public double getTotalDeliveryFeeAmount() {
        return ShopCartProductModel.getTotalDeliveryFeeAmount(cartItems);
    }

    /**
     * 统计可凑单交易金额
     */
    public double getTotalGatherSavedAmount(ShopCartShopCarRO shopCarRO) {
        // Unlike the other totals, this one also needs the cart response passed in by the caller.
        return ShopCartProductModel.getTotalGatherSavedAmount(shopCarRO, cartItems);
    }


    public double getTotalMoney() {
        return ShopCartProductModel.getTotalMoney(cartItems);
    }

    /**
     * Sums each discount model's reduceAmount as BigDecimal and converts to double only once at
     * the end, so adding many amounts does not pile up binary rounding error.
     */
    public double getTotalDiscountAmount() {
        BigDecimal totalDiscountAmount = BigDecimal.ZERO;
        for (ShopCartBaseDataModel model : cartItems) {
            if (model instanceof ShopCartDiscountModel) {
                totalDiscountAmount = totalDiscountAmount.add(((ShopCartDiscountModel) model).reduceVo.reduceAmount);
            }
        }
        return totalDiscountAmount.doubleValue();
    }

    /**
     * A null companyId matches nothing and gives 0; only discounts whose group's companyId equals
     * it are added.
     */
    public double getDiscountAmountByCompany(String companyId) {
        BigDecimal totalDiscountAmount = BigDecimal.ZERO;
        for (ShopCartBaseDataModel model : cartItems) {
            if (model instanceof ShopCartDiscountModel) {
                ShopCartDiscountModel discountModel = (ShopCartDiscountModel) model;
                if (companyId != null && companyId.equals(discountModel.groupRo.companyId)) {
                    totalDiscountAmount = totalDiscountAmount.add(discountModel.reduceVo.reduceAmount);
                }
            }
        }
        return totalDiscountAmount.doubleValue();
    }

    /**
     * cartItems is rebuilt from scratch, so calling this twice does not duplicate entries; a null
     * baseDataModels leaves it empty.
     */
    public void filterValidModels() {
        cartItems.clear();
        if (baseDataModels != null) {
            for (ShopCartBaseDataModel model : baseDataModels) {
                if (!model.invalid) {
                    cartItems.add(model);
                }
            }
        }
    }

    //重新构建
    private void rebuildGroupData() {
        // Requires scrollListener to be set, since it is used here without a null check. Sticky
        // positions are indexes into cartItems, and each group is refreshed before being stored so
        // bindItemPartial finds current data.
        groupModels.clear();
        scrollListener.clearStickyPositions();
        for (ShopCartBaseDataModel model : cartItems) {
            if (model instanceof ShopCartGroupModel) {
                ShopCartGroupModel groupModel = (ShopCartGroupModel) model;
                groupModel.updateShowData(context, groupModel, this);
                groupModels.add(groupModel);
                scrollListener.addStickyPosition(cartItems.indexOf(model));
            } else if (model instanceof ShopCartInvalidGroupModel) {
                scrollListener.addStickyPosition(cartItems.indexOf(model));
            }
        }
    }

    /**
     * Runs after rebuildGroupData in refreshAll, so products see groups whose display data was
     * already updated.
     */
    private void updateGroupShowData() {
        for (ShopCartBaseDataModel model : cartItems) {
            if (model instanceof ShopCartProductModel) {
                ShopCartProductModel productModel = (ShopCartProductModel) model;
                productModel.updateGroupShowDataForNew(productModel, this);
            }
        }
    }

    private void updateDiscountShowData() {
        for (ShopCartBaseDataModel model : cartItems) {
            if (model instanceof ShopCartDiscountModel) {
                ShopCartDiscountModel discountModel = (ShopCartDiscountModel) model;
                discountModel.updateShowData(this);
            }
        }
    }

    /**
     * Only valid items are marked, because cartItems holds no invalid models; when cartItems is
     * null the flag is stored but no refresh happens.
     */
    public void setEditMode(boolean enabled) {
        this.enabled = enabled;
        if (cartItems != null) {
            for (ShopCartBaseDataModel model : cartItems) {
                model.inEditMode = enabled;
            }
            refreshAll();
        }
    }

    /**
     * filterValidModels must run first because every later step reads cartItems. The data-set
     * change is posted to the main looper, so it runs on the main thread after this call returns
     * rather than inside it.
     */
    public void refreshAll() {
        filterValidModels();
        updateEditState();
        updateGroupChecked(groupItemsByIndex());
        updateSelectAllState();
        rebuildGroupData();
        updateGroupShowData();
        updateDiscountShowData();
        if (uiChangedListener != null) {
            uiChangedListener.onCartRefreshed();
        }
        if (scrollListener != null) {
            scrollListener.reset();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Adds every invalid, non-group model from baseDataModels without checking its class; the raw
     * list type lets them be returned as invalid product models.
     */
    public List<ShopCartInvalidProductModel> getInvalidProducts() {
        List models = new ArrayList<>();
        for (ShopCartBaseDataModel model : baseDataModels) {
            if (model.invalid && !model.isGroup) {
                models.add(model);
            }
        }
        return models;
    }

    /**
     * Only a GridLayoutManager present at attach time gets the lookup: recommendation cells take 1
     * span and all other rows take 2, which gives two products per row in a two-span grid.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == ShopCartViewType.一行两个产品VIEW.type ? 1 : 2;
                }
            });
        }
    }

    /**
     * Refills the existing list instead of replacing it, so the instance stays the same; a null
     * argument makes addAll throw, and nothing is notified, so a refresh must follow.
     */
    public void setRecommendProducts(List<ProductSkuVO> recommendProducts) {
        if (this.recommendProducts != null) {
            this.recommendProducts.clear();
        }
        this.recommendProducts.addAll(recommendProducts);
    }

    public void setRecommendEnabled(boolean enabled) {
        recommendEnabled = enabled;
    }

    public boolean isRecommendEnabled() {
        return recommendEnabled;
    }

    private ShopCartScrollListener scrollListener;

    public void setScrollListener(ShopCartScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Maps the position the same way bindItem does. For a recommendation, the exposure carries the
     * index within recommendProducts, not the adapter position: with 3 model rows, position 5
     * gives 5 - 1 - 3 = 1. An index outside the list, or a null skuVO on a product row, gives
     * null.
     */
    public Exposure getExposure(int position) {
        if (position < 0) {
            return null;
        }
        int viewType = getItemViewType(position);
        if (viewType == ShopCartViewType.商品项view.type) {
            //商品项view
            ShopCartBaseDataModel baseModel = baseDataModels.get(position);
            ShopCartProductModel model = (ShopCartProductModel) baseModel;
            return model.skuVO == null ? null : model.skuVO.toParseExposure(position, false);
        } else if (viewType == ShopCartViewType.一行两个产品VIEW.type) {
            int index = 0;
            if (baseDataModels == null || baseDataModels.isEmpty()) {
                index = position - 2;
            } else {
                index = position - 1 - baseDataModels.size();
            }
            if (recommendProducts == null || index < 0 || index >= recommendProducts.size()) {
                return null;
            }
            ProductSkuVO skuVO = recommendProducts.get(index);
            return new Exposure(index, true, skuVO);
        }else if (viewType == ShopCartViewType.失效商品项view.type) {
            ShopCartBaseDataModel baseModel = baseDataModels.get(position);
            ShopCartInvalidProductModel model = (ShopCartInvalidProductModel) baseModel;
            return model.skuVO == null ? null : model.skuVO.toParseExposure(position, false);
        }
        return null;
    }
}
