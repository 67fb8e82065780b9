/*
 * Keeps the check marks of shopping cart rows consistent and reports them to a UI listener, while
 * subclasses supply the row views through SwipeMenuAdapter. Every method reads cartItems, a flat
 * list in which group rows and product rows are tied together by a shared index.
 * updateGroupChecked first unchecks rows that cannot be bought outside edit mode and then works
 * out each group row's mark from its children. updateSelectAllState works out the select-all flag
 * from the whole list, and updateEditState reports edit mode before the data. Results reach the UI
 * only through uiChangedListener, which may be null.
 */
package com.mirito.shopmall.product.shopcart.adapters;

import android.content.Context;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartBaseDataModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartGroupModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarRO;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.listener.OnItemClickListener;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.viewholder.ShopCarLayout;
import com.mirito.shopmall.product.shopcart.viewitem.ItemShopCart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 选中数据处理
 */

public abstract class ShopCarBaseAdapter extends SwipeMenuAdapter<ItemShopCart> {

    public List<ShopCartBaseDataModel> baseDataModels;
    public Context context;
    // 第一步数据组装完的集合 以供列表使用
    public List<ShopCartBaseDataModel> cartItems = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    public ShopCartShopCarRO shopCartData;
    // 购物车分组数据集合
    public List<ShopCartGroupModel> groupModels = new ArrayList<>();
    /**
     * Set through setUiChangedListener; while it is null, every notify method does nothing.
     */
    public OnShopCartUIChangedListener uiChangedListener;
    // 是否允许编辑
    public boolean enabled;
    public CommonShopCarFragment shopCarFragment;


    //刷新选中状态
    public void updateGroupChecked(Map<Integer, List<ShopCartBaseDataModel>> itemsByIndex){

        // Only the keys of the map are used, each one a group index; the lists are never read. The
        // three passes below each scan the whole of cartItems once per key.
        for (Integer key : itemsByIndex.keySet()) {
            boolean isAllChildSelected = true;
            for (ShopCartBaseDataModel baseDataModel : cartItems) {
                // Skips rows of other groups and group rows, so every row reaching the cast below
                // is treated as a product.
                if (baseDataModel == null || baseDataModel.index != key || baseDataModel.isGroup) {
                    continue;
                }
                ShopCartProductModel childBaseDataModel = (ShopCartProductModel) baseDataModel;
                // Outside edit mode a product that cannot be bought is unchecked, so an old check
                // mark on it counts toward neither its group nor the total.
                if(!childBaseDataModel.inEditMode){
                    childBaseDataModel.checked = (childBaseDataModel.checked && childBaseDataModel.canBuy);
                }
                // In edit mode every child must be checked; outside it only buyable children must
                // be. Example: child A is buyable and checked, and child B is not buyable and was
                // checked; the line above unchecks B, and A alone keeps the group all selected.
                if (childBaseDataModel.inEditMode
                        && !childBaseDataModel.checked) {
                    isAllChildSelected = false;
                    break;
                } else if (!childBaseDataModel.inEditMode
                        && !childBaseDataModel.checked
                        && childBaseDataModel.canBuy) {
                    isAllChildSelected = false;
                    break;
                }
            }

            // A group counts as selected only if at least one child is checked, so a group whose
            // children cannot be bought stays unchecked.
            boolean noChildSelected = true;
            for (ShopCartBaseDataModel baseDataModel : cartItems) {
                if (baseDataModel == null || baseDataModel.index != key || baseDataModel.isGroup) {
                    continue;
                }
                ShopCartProductModel childBaseDataModel = (ShopCartProductModel) baseDataModel;
                if(!childBaseDataModel.inEditMode){
                    childBaseDataModel.checked = (childBaseDataModel.checked && childBaseDataModel.canBuy);
                }
                if (childBaseDataModel.checked) {
                    noChildSelected = false;
                    break;
                }
            }

            for (ShopCartBaseDataModel baseDataModel : cartItems) {
                if (!baseDataModel.isGroup) {
                    continue;
                }
                if (baseDataModel == null || baseDataModel.index != key) {
                    continue;
                }

                // Every group row carrying this index gets the result; in the example above it
                // becomes checked.
                if (isAllChildSelected && !noChildSelected) {
                    baseDataModel.checked = true;
                } else {
                    baseDataModel.checked = false;
                }
            }

        }
    }

    /**
     * Buckets every row of cartItems by index, group rows and products alike, keeping list order
     * within each bucket; the result fits updateGroupChecked, which reads only its keys.
     */
    public Map<Integer,List<ShopCartBaseDataModel>> groupItemsByIndex () {
        Map<Integer,List<ShopCartBaseDataModel>> itemsByIndex = new HashMap<>();
        for(ShopCartBaseDataModel baseDataModel : cartItems) {
            List<ShopCartBaseDataModel> baseDataModelList = itemsByIndex.get(baseDataModel.index);
            if (baseDataModelList == null) {
                baseDataModelList = new ArrayList<>();
                baseDataModelList.add(baseDataModel);
                itemsByIndex.put(baseDataModel.index, baseDataModelList);
            } else {
                baseDataModelList.add(baseDataModel);
            }
        }
        return itemsByIndex;
    }

    public void updateSelectAllState() {
        boolean isAllSelected = true;
        for (ShopCartBaseDataModel baseDataModel : cartItems) {
            // Any row in edit mode, group or product, must be checked; outside edit mode only
            // buyable products must be, and group rows are not tested.
            if (baseDataModel.inEditMode && !baseDataModel.checked) {
                isAllSelected = false;
                break;
            } else if (baseDataModel instanceof ShopCartProductModel) {
                ShopCartProductModel productModel = (ShopCartProductModel) baseDataModel;
                if (productModel.canBuy && !productModel.checked) {
                    isAllSelected = false;
                    break;
                }
            }
        }

        // 全都没选
        boolean noneSelected = true;
        for (ShopCartBaseDataModel model : cartItems) {
            if (model.checked) {
                noneSelected = false;
                break;
            }

        }

        // An empty list passes the first loop but leaves noneSelected true, so it reports false,
        // as does a list where nothing is checked.
        notifyCheckAllChanged(isAllSelected && !noneSelected);
    }

    public void notifyCheckAllChanged(boolean isAllSelected) {
        if (uiChangedListener != null) {
            uiChangedListener.onSelectAllChanged(isAllSelected);
        }
    }

    public void notifyEditModeChanged(boolean isEditMode) {
        if (uiChangedListener != null) {
            uiChangedListener.onEditModeChanged(isEditMode);
        }
    }

    /**
     * Reports edit mode only when the rows agree: true when every row is in edit mode, false when
     * none is, and no edit-mode event for a mix. The data event is sent in every case, and it is
     * the only event for a null or empty list.
     */
    public void updateEditState() {
        if (cartItems == null || cartItems.isEmpty()) {
            notifyDataChanged();
            return;
        }

        boolean isAllEditInclude = true;
        for (ShopCartBaseDataModel model : cartItems) {
            if (!model.inEditMode) {
                isAllEditInclude = false;
                break;
            }
        }

        boolean isAllEditNotInclude = true;
        for (ShopCartBaseDataModel model : cartItems) {
            if (model.inEditMode) {
                isAllEditNotInclude = false;
                break;
            }
        }

        if (isAllEditInclude) {
            notifyEditModeChanged(true);
        } else if (isAllEditNotInclude) {
            notifyEditModeChanged(false);
        }

        notifyDataChanged();
    }


    public void notifyDataChanged() {
        if (uiChangedListener != null) {
            uiChangedListener.onDataChanged(cartItems);
        }
    }

    /**
     * The argument is a ShopCarLayout, which must implement OnShopCartUIChangedListener for this
     * assignment to compile.
     */
    public void setUiChangedListener(ShopCarLayout shopCarLayout) {
        this.uiChangedListener = shopCarLayout;
    }

    public interface OnShopCartUIChangedListener {
        /**
         * 是否全选发生变化
         *
         * @param selectAll
         */
        void onSelectAllChanged(boolean selectAll);

        /**
         * 编辑模式发生变化
         *
         * @param isInEditMode
         */
        void onEditModeChanged(boolean isInEditMode);

        /**
         * 刷新事件
         */
        void onCartRefreshed();
        /**
         * Receives the adapter's own cartItems list, not a copy, so any change the receiver makes
         * to it changes the adapter's rows.
         */
        void onDataChanged(List<ShopCartBaseDataModel> cartItems);
    }

}
