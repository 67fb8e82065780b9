/*
 * Shows a bottom dialog for quickly clearing the shopping cart. It groups cart entries into
 * invalid products, products added more than 30 days ago, 7 to 30 days ago, and within 7 days,
 * each group under a title row. loadData asks ShopCarClearProductDialogPresenter for the cart, and
 * the answer arrives in onResult, which builds the rows and shows the dialog. The delete button
 * and the move-to-favorites button call the presenters for the checked rows. On success,
 * removeSelectedItems prunes those rows and any emptied titles locally, updates the count title,
 * and sets needRefresh. When the dialog is dismissed with needRefresh set, the listener is asked
 * to refresh the cart.
 */
package com.mirito.shopmall.product.shopcart.dialog;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.widgets.BaseDialog;
import com.ejiupi2.commonbusiness.tools.CitySettingPresenter;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.adapters.ShopCartClearAdapter;
import com.mirito.shopmall.product.shopcart.callback.ShopCarClearProductDialogPresenter;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartBaseDataModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidProductModel;
import com.mirito.shopmall.product.shopcart.model.ShopCartClearBaseItem;
import com.mirito.shopmall.product.shopcart.model.ShopCartClearProductItem;
import com.mirito.shopmall.product.shopcart.model.ShopCartClearTitleItem;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.presenter.CommonShopPresenter;
import com.mirito.shopmall.product.shopcart.presenter.ShopCarPresenter;
import com.mirito.shopmall.product.shopcart.utils.ActiveStateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速清理购物车弹框
 */

public class ShopCartClearProductDialog extends BaseDialog implements View.OnClickListener, ShopCartClearAdapter.OnItemClickListener,
        ShopCarClearProductDialogPresenter.ShopCartListener, ShopCarPresenter.OnShopCartClearListener {

    private RecyclerView contentList;
    private ImageView cancelView;
    private TextView favoriteView;
    private TextView deleteView;
    private TextView totalDescView;
    private TextView titleView;
    private TextView emptyView;
    private ShopCartClearProductDialogListener listener;
    private List<ShopCartClearBaseItem> items;
    private ShopCartClearAdapter adapter;
    private ShopCarPresenter cartPresenter;
    /**
     * Created in initViews. The favorite flow calls it without a null check, so it relies on
     * initViews having run.
     */
    public CommonShopPresenter shopPresenter;
    /**
     * Number of product rows currently listed, including invalid ones. buildItems sets it,
     * removeSelectedItems lowers it, and updateTitle clamps it at zero.
     */
    private int productCount; //商品数量
    /**
     * Holds the footer text built by updateTitle, which onSelectedCountChanged restores when the
     * selection becomes empty.
     */
    private String totalDesc;
    /**
     * Reset to false on each displayItems and set to true after any successful deletion or move.
     * The dismiss listener reads it to decide whether the cart page must reload.
     */
    private boolean needRefresh;
    /**
     * 是否有不可操作的，例如失效商品
     */
    private boolean hasInvalid;
    /**
     * Created lazily on the first loadData and reused for later loads.
     */
    private ShopCarClearProductDialogPresenter clearPresenter;

    public ShopCartClearProductDialog(Context context) {
        super(context);
    }

    @Override
    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    protected float setAlpha() {
        return 1.0f;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected boolean setCanceled() {
        return false;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.popwin_anim_style;
    }

    @Override
    protected int setContentView() {
        return R.layout.shopcart_dialog_shopcart_clear_product;
    }

    @Override
    protected void initViews(Window window) {
        // Both presenters are created here, so onClick and the favorite flow depend on initViews
        // having run before any button is tapped.
        cartPresenter = new ShopCarPresenter(context);
        shopPresenter = new CommonShopPresenter(context);
        titleView = window.findViewById(R.id.tv_title);
        emptyView = window.findViewById(R.id.tv_empty);
        contentList = window.findViewById(R.id.content_list);
        cancelView = window.findViewById(R.id.tv_cancel);
        favoriteView = window.findViewById(R.id.tv_favorite);
        deleteView = window.findViewById(R.id.tv_delete);
        totalDescView = window.findViewById(R.id.tv_total_desc);
        cancelView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        adjustContentHeight(window);
        // Notifies the owner only when something was actually removed during this showing of the
        // dialog.
        setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null && needRefresh)
                    listener.needRefreshShopcar();
            }
        });
    }

    /**
     * Rebuilds the whole row list and a new adapter on every call, so checked states from an
     * earlier display are not carried over.
     */
    public void displayItems(String localTime, List<ShopCartBaseDataModel> products, List<ShopCartInvalidProductModel> invalids) {
        if (items == null)
            items = new ArrayList<>();
        emptyView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        needRefresh = false;
        items.clear();
        items.addAll(buildItems(localTime, products, invalids));
        adapter = new ShopCartClearAdapter(this.context, items);
        adapter.setListener(this);
        // Uses a grid of four columns. How title rows span the width is left to the adapter and
        // layout manager setup outside this method.
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, 4);
        layoutManager.setRecycleChildrenOnDetach(true);
        contentList.setLayoutManager(layoutManager);
        contentList.setAdapter(adapter);
        updateTitle();
        show();
    }

    /**
     * Works asynchronously: the dialog is shown only later, from onResult through displayItems.
     */
    public void loadData() {
        if (clearPresenter == null)
            clearPresenter = new ShopCarClearProductDialogPresenter(context, this);
        clearPresenter.loadCart();
    }

    private void updateTitle() {
        if (productCount <= 0)
            productCount = 0;

        // A maxNumber of zero or less means no limit is known. In that case the title stays "快速清理"
        // and the footer omits the capacity part.
        int maxNumber = new CitySettingPresenter(context).getIntegerValueByKey(CitySettingPresenter.CitySettingValues.购物车最大商品数量.value);
        String title = "快速清理";
        // Example with maxNumber 100: 100 or more products gives "购物车数量已满", 81 to 99 gives
        // "购物车快满了", because the test is strictly greater than 80.0, and 80 or fewer keeps the
        // default title.
        if (productCount > 0 && maxNumber > 0 && productCount >= maxNumber)
            title = "购物车数量已满";
        else if (productCount > 0 && maxNumber > 0 && productCount > maxNumber * 0.8)
            title = "购物车快满了";
        titleView.setText(title);

        // Example with productCount 12 and maxNumber 100: the footer reads "现有商品12，购物车容量上限100".
        // With 0 products it reads just "购物车容量上限100".
        totalDesc = productCount > 0 ? "现有商品" + productCount : "";
        if (maxNumber > 0) {
            if (!StringUtil.isEmpty(totalDesc))
                totalDesc = totalDesc + "，";
            totalDesc = totalDesc + "购物车容量上限" + maxNumber;
        }
        totalDescView.setText(totalDesc);
    }


    /**
     * Buckets products by the time they were added, relative to localTime. Each bucket is keyed by
     * its boundary timestamp, and that key is reused as the itemId of its title and product rows,
     * which removeSelectedItems later uses to match rows to titles.
     */
    private List<ShopCartClearBaseItem> buildItems(String localTime, List<ShopCartBaseDataModel> products, List<ShopCartInvalidProductModel> invalids) {
        long localTimeLong = ActiveStateUtil.parseDateTime(localTime);
        // A parse result of 0 is taken as failure, and the device clock is used instead.
        if (localTimeLong == 0)
            localTimeLong = System.currentTimeMillis();
        long day30Before = getDaysBefore(localTimeLong, 30);
        long day7Before = getDaysBefore(localTimeLong, 7);
        HashMap<Long, List<ShopCartBaseDataModel>> groupItem = new HashMap<>();
        if (products != null) {
            // Only ShopCartProductModel entries are grouped; other ShopCartBaseDataModel kinds are
            // dropped from the dialog.
            for (ShopCartBaseDataModel item : products) {
                if (item instanceof ShopCartProductModel) {
                    long shopCartAddTime = ((ShopCartProductModel) item).skuVO.addedTime;
                    //30天前加入购物车的
                    if (shopCartAddTime < day30Before) {
                        addToGroup(groupItem, item, day30Before);
                    } else if (shopCartAddTime >= day30Before && shopCartAddTime < day7Before) {
                        addToGroup(groupItem, item, day7Before);
                    } else {
                        addToGroup(groupItem, item, localTimeLong);
                    }
                }
            }
        }
        // Reset before counting because appendGroup increments this field for every product row it
        // adds.
        productCount = 0;
        List<ShopCartClearBaseItem> items = new ArrayList<>();
        if (invalids != null && invalids.size() > 0) {
            // Invalid products form their own group with itemId 0, kept apart from the timestamp
            // keys of the other groups.
            items.add(new ShopCartClearTitleItem(0, "失效商品(不能关注，只能删除）", invalids.size()));
            for (ShopCartInvalidProductModel item : invalids) {
                items.add(new ShopCartClearProductItem(0, item));
                productCount++;
            }
        }
        // Groups are appended oldest first, so the list reads invalid, 30 days ago, 7 days ago,
        // then within 7 days.
        if (groupItem.containsKey(day30Before)) {
            appendGroup(groupItem, items, day30Before, "30天前");
        }
        if (groupItem.containsKey(day7Before)) {
            appendGroup(groupItem, items, day7Before, "7天前");
        }
        if (groupItem.containsKey(localTimeLong)) {
            appendGroup(groupItem, items, localTimeLong, "7天内");
        }
        return items;
    }

    /**
     * Adds a title row carrying the group size, followed by one row per product. An empty or
     * missing group adds nothing.
     */
    private void appendGroup(HashMap<Long, List<ShopCartBaseDataModel>> groupItem, List<ShopCartClearBaseItem> items, long groupId, String title) {
        List<ShopCartBaseDataModel> products = groupItem.get(groupId);
        if (products != null && products.size() > 0) {
            items.add(new ShopCartClearTitleItem(groupId, title, products.size()));
            for (ShopCartBaseDataModel item : products) {
                if (item instanceof ShopCartProductModel) {
                    items.add(new ShopCartClearProductItem(groupId, (ShopCartProductModel) item));
                    productCount++;
                }
            }
        }
    }

    /**
     * Creates the bucket list on first use of a key and appends to it afterwards.
     */
    private void addToGroup(HashMap<Long, List<ShopCartBaseDataModel>> groupItem, ShopCartBaseDataModel item, long groupKey) {
        if (groupItem.containsKey(groupKey)) {
            groupItem.get(groupKey).add(item);
        } else {
            List<ShopCartBaseDataModel> groupKeyItems = new ArrayList<>();
            groupKeyItems.add(item);
            groupItem.put(groupKey, groupKeyItems);
        }
    }

    /**
     * Moves the date back by the given number of calendar days and keeps the time of day.
     */
    public static long getDaysBefore(long date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // The default lenient Calendar normalizes an out-of-range day of year, so going 30 days
        // back from early January lands in the previous year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - days);
        return calendar.getTime().getTime();
    }

    public void adjustContentHeight(Window window) {
        //设置弹框高度为屏幕高度0.75倍
        WindowManager wm = ((Activity) this.context).getWindowManager();
        // Example: a display 2000 px tall gives 2000 * 75 / 100 = 1500 px. As in the other dialog,
        // the context must be an Activity.
        int height = wm.getDefaultDisplay().getHeight() * 75 / 100;
        RelativeLayout contain = window.findViewById(R.id.contain);
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) contain.getLayoutParams();
        mParams.height = height;
        contain.setLayoutParams(mParams);
    }

    /**
     * Collects the cart ids of checked product rows of both kinds. Rows whose skuVO is null or
     * whose cart id is empty are skipped.
     */
    private List<String> getSelectedShopCartIds() {
        List<String> shopCartIds;
        if (items == null) {
            shopCartIds = new ArrayList<>();
        } else {
            shopCartIds = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (!(items.get(i) instanceof ShopCartClearProductItem))
                    continue;
                ShopCartClearProductItem item = (ShopCartClearProductItem) items.get(i);
                if (item.isChecked) {
                    if (item.productModel instanceof ShopCartProductModel) {
                        if (((ShopCartProductModel) item.productModel).skuVO != null && !StringUtil.isEmpty(((ShopCartProductModel) item.productModel).skuVO.shopCartId))
                            shopCartIds.add(((ShopCartProductModel) item.productModel).skuVO.shopCartId);
                    } else if (item.productModel instanceof ShopCartInvalidProductModel) {
                        if (((ShopCartInvalidProductModel) item.productModel).skuVO != null && !StringUtil.isEmpty(((ShopCartInvalidProductModel) item.productModel).skuVO.shopCartId))
                            shopCartIds.add(((ShopCartInvalidProductModel) item.productModel).skuVO.shopCartId);
                    }
                }
            }
        }
        return shopCartIds;
    }

    /**
     * Also sets hasInvalid, which callers must read right after calling it.
     */
    private List<ShopCartProductModel> getSelectedProducts() {
        hasInvalid = false;
        List<ShopCartProductModel> products;
        if (items == null) {
            products = new ArrayList<>();
        } else {
            products = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (!(items.get(i) instanceof ShopCartClearProductItem))
                    continue;
                ShopCartClearProductItem item = (ShopCartClearProductItem) items.get(i);
                if (!item.isChecked)
                    continue;
                if (item.productModel instanceof ShopCartProductModel) {
                    if (((ShopCartProductModel) item.productModel).skuVO != null && !StringUtil.isEmpty(((ShopCartProductModel) item.productModel).skuVO.shopCartId))
                        products.add(((ShopCartProductModel) item.productModel));
                } else if (item.productModel instanceof ShopCartInvalidProductModel) {
                    // Stops at the first checked invalid product. The partial list returned then
                    // must not be used, which is why onClick tests hasInvalid first.
                    hasInvalid = true;
                    return products;
                }
            }
        }
        return products;
    }

    /**
     * Removes checked product rows and then fixes the title rows. For each group itemId it counts
     * the checked rows, subtracts that count from the matching title, and removes the title once
     * its count reaches zero.
     */
    private void removeSelectedItems() {
        if (items != null) {
            Map<Long, Integer> itemCount = new HashMap<>();
            List<ShopCartClearBaseItem> itemsNeedRemoved = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof ShopCartClearProductItem) {
                    ShopCartClearProductItem item = (ShopCartClearProductItem) items.get(i);
                    if (item.isChecked) {
                        if (item.productModel != null)
                            itemsNeedRemoved.add(item);
                        // Counted per itemId even when productModel is null, so the title
                        // adjustment can exceed the rows actually removed.
                        if (itemCount.containsKey(item.itemId))
                            itemCount.put(item.itemId, itemCount.get(item.itemId) + 1);
                        else
                            itemCount.put(item.itemId, 1);
                    }

                }
            }
            // Must run before removeAll so that the number subtracted equals the rows about to go.
            productCount = productCount - itemsNeedRemoved.size();
            items.removeAll(itemsNeedRemoved);
            List<ShopCartClearTitleItem> titleNeedRemoved = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof ShopCartClearTitleItem) {
                    ShopCartClearTitleItem item = (ShopCartClearTitleItem) items.get(i);
                    if (itemCount.containsKey(item.itemId)) {
                        // Example: a title with count 3 and 2 checked rows drops to count 1 and
                        // stays; with 3 checked rows it is removed.
                        if (item.count == itemCount.get(item.itemId)) {
                            titleNeedRemoved.add(item);
                        } else {
                            item.count = item.count - itemCount.get(item.itemId);
                            if (item.count <= 0)
                                titleNeedRemoved.add(item);
                        }
                    }
                }
            }
            items.removeAll(titleNeedRemoved);
        }
    }


    public void setDialogListener(ShopCartClearProductDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dissMiss();
        } else if (v.getId() == R.id.tv_favorite) {
            // Move to favorites is a two-step chain: first add to favorites, then remove the same
            // entries from the cart, and update the local list only if both calls succeed.
            if (cartPresenter != null) {
                List<ShopCartProductModel> productModels = getSelectedProducts();
                // Any checked invalid product blocks the whole action with a toast, even when
                // valid products are also checked.
                if (hasInvalid) {
                    ToastUtils.showToast(context, "不能关注失效商品");
                } else {
                    if (productModels.size() <= 0) {
                        ToastUtils.showToast(context, "您还没有选择商品");
                    } else {
                        shopPresenter.addProductsToFavorite(productModels, new ShopCarPresenter.OnShopCartClearListener() {
                            @Override
                            public void onClearResult(RSBase result) {
                                if (result != null && result.success) {
                                    // The cart ids are read again here, inside the callback, from
                                    // the current checked state.
                                    cartPresenter.removeCartItems(getSelectedShopCartIds(), new ShopCarPresenter.OnShopCartClearListener() {
                                        @Override
                                        public void onClearResult(RSBase result) {
                                            if (result != null && result.success) {
                                                removeSelectedItems();
                                                adapter.notifyDataSetChanged();
                                                emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
                                                // Set so that dismissing the dialog prompts the cart
                                                // page to reload.
                                                needRefresh = true;
                                                ToastUtils.showToast(context, "移入关注成功");
                                                updateTitle();
                                            } else {
                                                ToastUtils.showToast(context, "移入关注失败");
                                            }
                                        }
                                    });
                                } else {
                                    ToastUtils.showToast(context, "移入关注失败");
                                }
                            }
                        }, false);
                    }
                }
            }
        } else if (v.getId() == R.id.tv_delete) {
            //delete product
            if (cartPresenter != null) {
                // Invalid products can be deleted, so ids are gathered from both row kinds here.
                List<String> cartIds = getSelectedShopCartIds();
                if (cartIds.size() <= 0) {
                    ToastUtils.showToast(context, "您还没有选择商品");
                } else {
                    // Passes the dialog itself as callback, so the result arrives in onClearResult
                    // below.
                    cartPresenter.removeCartItems(cartIds, this);
                }
            }
        }
    }

    @Override
    public void onSelectedCountChanged(int count) {
        if (count <= 0)
            totalDescView.setText(totalDesc);
        else
            totalDescView.setText("已选商品" + count);

    }

    @Override
    public void onClearResult(RSBase result) {
        if (result != null && result.success) {
            removeSelectedItems();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
            needRefresh = true;
            ToastUtils.showToast(context, "删除成功");
            updateTitle();
        } else {
            ToastUtils.showToast(context, "删除失败");
        }
    }

    @Override
    public void onResult(String serverCurrentTime, List<ShopCartBaseDataModel> productModels, List<ShopCartInvalidProductModel> invalidProducts) {
        // Only when both lists are null is the empty state shown without opening the dialog
        // through displayItems. If either list is present, the items are built and the dialog is
        // shown.
        if (productModels == null && invalidProducts == null) {
            titleView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            displayItems(serverCurrentTime, productModels, invalidProducts);
        }
    }

    public interface ShopCartClearProductDialogListener {

        void needRefreshShopcar();
    }
}
