/*
 * Drives a shopping cart screen: it binds the header, cart list, two notification bars, bottom
 * checkout bar and selected-products dialog of a fragment's view, and routes their events to the
 * adapter, the fragment and its presenter. The constructor runs initView, which creates the
 * adapter over dataList before the sticky-header scroll listener that needs it; initEditView must
 * also run before refreshData, setEditState or clearData, since they write to editView.
 * refreshData carries unchecked ids and edit groups across a reload, rebuilds dataList, then
 * restarts recommended-product paging, whose page counter and list are shared by
 * loadRecommendProducts and reloadRecommend. Tapping a notification bar scrolls to the next
 * matching cart row, remembering its index between taps.
 */
package com.mirito.shopmall.product.shopcart.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.dialog.DefaultNoticeDialog;
import com.ejiupi2.common.pmodel.ProductDetail;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.DisplayUtil;
import com.ejiupi2.common.tools.SPStorage;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.common.widgets.ToTopImageView;
import com.ejiupi2.commonbusiness.common.tools.Util_V1_V2;
import com.ejiupi2.commonbusiness.tools.CitySettingPresenter;
import com.ejiupi2.coupons.CouponsLoadPresenter;
import com.ejiupi2.main.presenter.GetSettingValuePresenter;
import com.ejiupi2.main.presenter.YDatabaseManager;
import com.ejiupi2.productnew.adapter.viewholder.RecommndItemDecoration;
import com.ejiupi2.productnew.model.CombineDetailDatas;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.adapters.CommonShopCarAdapter;
import com.mirito.shopmall.product.shopcart.adapters.ShopCarBaseAdapter;
import com.mirito.shopmall.product.shopcart.callback.CommonInterface;
import com.mirito.shopmall.product.shopcart.callback.ShopCartScrollListener;
import com.mirito.shopmall.product.shopcart.callback.SwipeMenuItemClickListener;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartBaseDataModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidProductModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarRO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShowVo;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.listener.OnBuyCountChangeListener;
import com.mirito.shopmall.product.shopcart.listener.OnItemClickListener;
import com.mirito.shopmall.product.shopcart.listener.OnRecyclerViewScrollListener;
import com.mirito.shopmall.product.shopcart.listener.YJPSwipeMenuCreator;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.presenter.RecommendProductListPresenter;
import com.mirito.shopmall.product.shopcart.presenter.TimeLimitProductPresenter;
import com.mirito.shopmall.product.shopcart.utils.ShopCartArgUtils;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;
import com.mirito.shopmall.product.shopcart.viewitem.ItemRecommendProductsView;
import com.mirito.shopmall.product.shopcart.widget.ShopCartModelNotificationLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the adapter, notification bars, refresh layout and dialogs, so most
 * public methods here are callbacks fired by those widgets rather than called directly.
 */
public class ShopCarLayout
        implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, YDatabaseManager.OnUpdateListener,
        ShopCarBaseAdapter.OnShopCartUIChangedListener, CommonInterface.OnTopNotificationListener, OnBuyCountChangeListener,
        OnItemClickListener, ItemRecommendProductsView.OnItemRecommendProductsViewListener, ShopCartModelNotificationLayout.OnNotificationShowListener {
    public Context context;
    public CommonShopCarFragment fragment;

    public TextView leftTextView;
    public TextView rightTextView;
    public LinearLayout titleContainer;
    public TextView topTipsView;
    public TextView allCheckedView;//全选按钮
    public TextView editView;//编辑按钮
    /**
     * Rows handed to the adapter and to the swipe menu listener; refreshData only clears and
     * refills this list and never reassigns it, so both keep seeing the current rows.
     */
    public List<ShopCartBaseDataModel> dataList = new ArrayList<>();
    public MyRecyclerView recyclerView;//购物车列表
    public CommonShopCarAdapter adapter;//购物车列表adapter
    ShopCartModelNotificationLayout notificationLayout;//通知布局
    ShopCartModelNotificationLayout reduceNotificationLayout;//满减通知布局
    public ItemShopCarBottomEdit bottomEdit;//底部布局
    public SwipeToLoadLayout swipeToLoadLayout;//刷新和加载的layout
    /**
     * Starts outside edit mode with the select-all box shown as checked; setEditState and
     * setAllCheckedState keep these flags and their views in step.
     */
    public boolean editing = false;
    public boolean allChecked = true;
    ToTopImageView toTopView;//置顶按钮
    private ShopCartScrollListener scrollListener;
    private View groupLayout;
    /**
     * Both hold an index into the product-only list from ShopCartProductModel.getAllProducts, not
     * an adapter position; -1 makes the next search start from the first product.
     */
    public int firstNotifyPosition = -1;//下一个选中点的控件位置
    public int reduceNotifyPosition = -1;//下一个满减点选中的位置

    // 推荐商品相关
    public List<ProductSkuVO> recommendList = new ArrayList<>();
    /**
     * Last requested recommendation page; loadRecommendProducts either increments it or resets it
     * to 1, and reloadRecommend sets it directly.
     */
    public int recommendPage = 0;

    /**
     * Scroll listener whose only added behaviour is loading the next recommendation page when the
     * list nears its bottom, a second trigger beside the pull-up onLoadMore.
     */
    private OnRecyclerViewScrollListener recyclerScrollListener = new OnRecyclerViewScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onBottomReached() {
        }

        @Override
        public void onNearBottom() {
            // 加载更多推荐商品
            loadRecommendProducts();
        }
    };

    public ShopCartShopCarRO shopCarData;

    public CommonInterface.OnAdapterNotifyListener adapterNotifyListener;

    public ProductDetailRecyclerListDialogForNew detailDialog;


    public ShopCarLayout(View view, CommonShopCarFragment fragment) {
        this.context = fragment.getActivity();
        this.fragment = fragment;
        initView(view);
    }

    private void initView(View view) {
        leftTextView = view.findViewById(R.id.leftTxt);
        rightTextView = view.findViewById(R.id.rightTxt);
        topTipsView = view.findViewById(R.id.tv_top_tips);
        titleContainer = view.findViewById(R.id.titleContainerLayout);
        allCheckedView = view.findViewById(R.id.tv_all_checked);
        allCheckedView.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.swipe_target);

        // Two spans so recommended products can sit two per row; it still works wherever a
        // LinearLayoutManager is cast from the list, because GridLayoutManager extends that class.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecommndItemDecoration(gridLayoutManager, context, context.getResources().getColor(R.color.mainbg_v2),
                0, 0));

        // 设置缓存池
        RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();
        // Every cart view type gets a pool of up to 120 recycled holders, so long carts with many
        // groups can reuse views instead of inflating new ones while scrolling.
        pool.setMaxRecycledViews(ShopCartEnum.ShopCartViewType.分组父view.type, 120);
        pool.setMaxRecycledViews(ShopCartEnum.ShopCartViewType.商品项view.type, 120);
        pool.setMaxRecycledViews(ShopCartEnum.ShopCartViewType.失效商品父view.type, 120);
        pool.setMaxRecycledViews(ShopCartEnum.ShopCartViewType.满减顶部view.type, 120);
        pool.setMaxRecycledViews(ShopCartEnum.ShopCartViewType.不参与满减顶部view.type, 120);
        pool.setMaxRecycledViews(ShopCartEnum.ShopCartViewType.为你推荐VIEW.type, 120);
        pool.setMaxRecycledViews(ShopCartEnum.ShopCartViewType.购物车为空.type, 120);
        pool.setMaxRecycledViews(ShopCartEnum.ShopCartViewType.失效商品项view.type, 120);
        pool.setMaxRecycledViews(ShopCartEnum.ShopCartViewType.一行两个产品VIEW.type, 120);

        // No item animator, so refreshAll and notifyDataSetChanged redraw rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setSwipeMenuCreator(new YJPSwipeMenuCreator(context));

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);

        // 开启recyclerView的缓存功能
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener(this.fragment, dataList));
        recyclerView.addOnScrollListener(recyclerScrollListener);

        // Tapping this bar scrolls to the next checked product that carries a can't-buy text,
        // through onTopShow.
        notificationLayout = view.findViewById(R.id.layout_shopcar_notification);
        notificationLayout.setOnNotificationShowListener(this);
        notificationLayout.setOnNotificationClickListener(new ShopCartModelNotificationLayout.OnNotificationClickListener() {
            @Override
            public void onNotificationClick() {
                onTopShow();
            }
        });

        // Tapping this bar scrolls to the next product with a positive joinAfterReduceAmount,
        // through onTopHide.
        reduceNotificationLayout = view.findViewById(R.id.layout_shopcar_reduct_notification);
        reduceNotificationLayout.setOnNotificationShowListener(this);
        reduceNotificationLayout.setOnNotificationClickListener(new ShopCartModelNotificationLayout.OnNotificationClickListener() {
            @Override
            public void onNotificationClick() {
                onTopHide();
            }
        });
        toTopView = view.findViewById(R.id.iv_toTop);
        int left = (int) DisplayUtil.dp2px(48);
        // Offset for the back-to-top button before any notification bar is shown: 1 pixel plus
        // 48dp, the price bar height and twice topheight_v2; updateToTopOffset later adds the
        // heights of visible bars.
        int top = 1 + left + (int) view.getContext().getResources().getDimension(R.dimen.shopcar_price_height)
                + (int) view.getContext().getResources().getDimension(R.dimen.topheight_v2)
                + (int) view.getContext().getResources().getDimension(R.dimen.topheight_v2);
        toTopView.setOnTouchListener(top);
        toTopView.setShowItemCount(recyclerView, 6);
        toTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridLayoutManager.scrollToPosition(0);
                ShopCartArgUtils.getInstance().trackToTop();
            }
        });

        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        // 增加`加载更多`的监听滚动
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // Created before initAdapter, so it exists by the time adapter callbacks such as
        // onCartRefreshed call bindData.
        bottomEdit = new ItemShopCarBottomEdit(view, this);
        bottomEdit.setShopCarLayout(this);
        detailDialog = new ProductDetailRecyclerListDialogForNew(context);
        // 初始化Adapter
        initAdapter();

        groupLayout = view.findViewById(R.id.group_layout);
        initScrollListener();
    }

    /**
     * Binds the edit button, which lives in a different view from the one initView receives; until
     * this runs, editView is null.
     */
    public void initEditView(View view) {
        editView = view.findViewById(R.id.tv_edit);
        editView.setOnClickListener(this);
    }

    /**
     * Requires the adapter from initAdapter; the same listener object is registered on the list
     * and handed to the adapter, and its header height later feeds getScrollOffset.
     */
    private void initScrollListener() {
        scrollListener = new ShopCartScrollListener(groupLayout, adapter, (LinearLayoutManager) recyclerView.getLayoutManager());
        recyclerView.addOnScrollListener(scrollListener);
        adapter.setScrollListener(scrollListener);
    }

    private void initAdapter() {
        // Guarded so that reloadRecommend can call this again without replacing an existing
        // adapter and its listeners.
        if (adapter == null) {
            adapter = new CommonShopCarAdapter(context, fragment, dataList);
            adapter.setRecommendProducts(recommendList);
            adapter.setRecommendEnabled(true);
            adapter.setUiChangedListener(this);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    public PurchaseColumnListVO purchaseColumn;
    public int columnMode;// 标示是否属于某一个专栏加载的

    /**
     * Marks the cart as loaded for one column: columnMode 1 makes navigateToProduct pass the
     * column JSON, and the column id is used for parsing and recommendation requests.
     */
    public void setPurchaseColumn(PurchaseColumnListVO column) {
        purchaseColumn = column;
        columnMode = 1;

        fragment.baseViewModel.setTitleTxtColor(Color.parseColor("#333333"));
        fragment.baseViewModel.setViewTopBackgroundColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The select-all flag is flipped locally first, then applied to every cart row by
        // selectAll.
        if (id == R.id.tv_all_checked) {
            allChecked = !allChecked;
            selectAll(allChecked);
        } else if (id == R.id.tv_edit) {
            toggleEditMode();

            // Tracking is sent only when the toggle enters edit mode, not when it leaves it.
            if (editing)
                ShopCartArgUtils.getInstance().trackToEdit();

        }
    }

    /**
     * 切换编辑模式
     */
    public void toggleEditMode() {
        // Flips the flag, updates the button text and the adapter, then recomputes the bottom bar
        // mode from the rows through onDataChanged.
        if (adapter == null) return;
        editing = !editing;
        setEditState(editing);
        if (adapter != null) {
            adapter.setEditMode(editing);
        }
        onDataChanged(adapter.cartItems);
    }

    /**
     * 全选商品
     *
     * @param isChecked
     */
    private void selectAll(boolean isChecked) {
        // Sets checked on every row from getCartItems, group rows included, then redraws the whole
        // list.
        setAllCheckedState(isChecked);
        List<ShopCartBaseDataModel> baseDataModels = getCartItems();
        for (ShopCartBaseDataModel baseDataModel : baseDataModels) {
            baseDataModel.checked = isChecked;
        }
        if (adapter != null) {
            adapter.refreshAll();
        }

    }

    public void setAllCheckedState(boolean allChecked) {
        this.allChecked = allChecked;
        // The select-all state is shown only by swapping the left drawable of the text view
        // between the active and normal circle.
        Drawable drawableActive = ContextCompat.getDrawable(context, R.drawable.select_circle_active);
        Drawable drawableNormal = ContextCompat.getDrawable(context, R.drawable.select_circle_normal);
        Drawable drawableLeft = this.allChecked ? drawableActive : drawableNormal;
        allCheckedView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
    }

    public void setEditState(boolean isEditing) {
        this.editing = isEditing;
        // The button reads "完成" while editing and "编辑" otherwise.
        editView.setText(editing ? "完成" : "编辑");
    }

    public void setBottomEditMode(boolean editMode) {
        bottomEdit.setEditMode(editMode);
    }

    @Override
    public void onSelectAllChanged(boolean isAll) {
        setAllCheckedState(isAll);
    }

    @Override
    public void onEditModeChanged(boolean isEditing) {
        setEditState(isEditing);
    }

    @Override
    public void onDataChanged(List<ShopCartBaseDataModel> models) {
        if (models == null || models.isEmpty()) {
            setBottomEditMode(editing);
            return;
        }

        // 处理底部结算行的样子
        boolean allInEditMode = true;
        for (ShopCartBaseDataModel model : models) {
            if (!model.inEditMode) {
                allInEditMode = false;
                break;
            }
        }
        setBottomEditMode(allInEditMode);
    }

    @Override
    public void onCartRefreshed() {
        if (bottomEdit != null) {
            bottomEdit.bindData(adapter, shopCarData);
        }

        if (notificationLayout != null) {
            notificationLayout.setShow(ShopCartProductModel.getAllProducts(getCartItems()));
        }

        // 更新回到顶部View的位置
        updateToTopOffset();
        if (adapterNotifyListener != null) {
            adapterNotifyListener.onAdapterNotify();
        }
    }
    public void setBottomEditEnabled(boolean enabled) {
        bottomEdit.setBottomVisible(enabled);
    }

    /**
     * Both editView and allCheckedView are made visible here, so initEditView must have run before
     * the first call.
     */
    public void refreshData(ShopCartShopCarRO shopCarRO, ShopCartShowVo showVo) {
        // 刷新布局状态
        allCheckedView.setVisibility(View.VISIBLE);
        editView.setVisibility(View.VISIBLE);

        prepareShowVo(showVo);
        shopCarData = shopCarRO;
        List<String> uncheckedIds = new ArrayList<>();//未选中的id
        List<String> editGroupList = new ArrayList<>();//编辑状态的分组
        // Selection and edit state are read from the old rows before dataList is cleared, then
        // passed to parseToVo so unchecked products and editing groups stay that way after the
        // reload.
        if (!getCartItems().isEmpty()) {
            // 先保存所有未选中的数据以及编辑中的分组
            for (ShopCartBaseDataModel model : getCartItems()) {
                    // 未选中数据处理
                    if (!model.checked && !model.isGroup) {
                        // Every non-group row is cast to ShopCartProductModel, and its shopCartId
                        // is what identifies it across the reload.
                        uncheckedIds.add(((ShopCartProductModel) model).skuVO.shopCartId);
                    }
                    // 编辑状态处理
                    if (model.inEditMode) {
                        editGroupList.add(model.groupId);
                    }
            }
        }

        // 然后清空
        dataList.clear();

        // Parsing receives the column id, which is an empty string when no column is set.
        List<ShopCartBaseDataModel> parsedModels = ShopCartShopCarRO.parseToVo(context, shopCarRO, showVo, uncheckedIds, editGroupList, getColumnId());
        dataList.addAll(parsedModels);
        adapter.setShopCarRo(shopCarData);
        adapter.refreshAll();
        bottomEdit.bindData(adapter, shopCarData);
        // The bottom bar is bound to the new data before both notification bars are recomputed
        // from the parsed products.
        bottomEdit.confirmCheckout();
        notificationLayout.setShow(ShopCartProductModel.getAllProducts(getCartItems()));
        reduceNotificationLayout.setPriceReduceShow(ShopCartProductModel.getAllProducts(getCartItems()));

        // 刷新控件
        allCheckedView.postInvalidate();
        editView.postInvalidate();
        recyclerView.postInvalidate();

        // 刷新推荐商品
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                adapter.setRecommendEnabled(false);
                loadRecommendProducts();
            }
        });
    }

    /**
     * 加载和刷新推荐商品
     *
     */
    private void loadRecommendProducts() {
        // 判断当前状态, 是继续分页还是重新开始分页, 增加页码或"重置"页码
        if (adapter.isRecommendEnabled()) recommendPage++;
        else {
            adapter.setRecommendEnabled(true);
            recommendPage = 1;
            recommendList.clear();
        }

        // The presenter is created for each request; an empty column id is sent when no purchase
        // column is set.
        new RecommendProductListPresenter(context).loadRecommendProducts(recommendPage, RecommendProductListPresenter.RecommendType.购物车.type, purchaseColumn != null ? purchaseColumn.columnId : "", new RecommendProductListPresenter.OnRecommendProductListListener() {
            @Override
            public void onProductsLoaded(ArrayList<ProductSkuVO> productList, int totalPage) {
                if (productList != null && !productList.isEmpty()) {
                    // Results are appended, so the list grows across pages until a fresh start
                    // clears it.
                    recommendList.addAll(productList);
                    adapter.setRecommendProducts(recommendList);
                    adapter.notifyDataSetChanged();
                }

                // Load-more is re-armed on the scroll listener while the requested page has not
                // passed totalPage; requesting page 3 of 3 re-arms it, page 4 of 3 does not.
                if (recommendPage <= totalPage) {
                    if (recyclerScrollListener != null)
                        recyclerScrollListener.resetLoadMore(false);
                }
            }

            @Override
            public void onFinished() {
                // Both spinners are stopped, since either a refresh or a pull-up may have started
                // this load.
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
    }

    /**
     * A visible bar that has not been measured yet (height 0) counts as space_40; with both bars
     * visible at 40 pixels each the offset grows by 80 over the base from initView.
     */
    private void updateToTopOffset() {
        int minHeight = (int) context.getResources().getDimension(R.dimen.space_40);
        int top = 0;
        if (notificationLayout.getVisibility() == View.VISIBLE) {
            top += (notificationLayout.getHeight() == 0) ? minHeight : notificationLayout.getHeight();
        }
        if (reduceNotificationLayout.getVisibility() == View.VISIBLE) {
            top += (reduceNotificationLayout.getHeight() == 0) ? minHeight : reduceNotificationLayout.getHeight();
        }
        int left = (int) DisplayUtil.dp2px(48);
        top += 1 + left + (int) context.getResources().getDimension(R.dimen.shopcar_price_height)
                + (int) context.getResources().getDimension(R.dimen.topheight_v2)
                + (int) context.getResources().getDimension(R.dimen.topheight_v2);
        toTopView.setOnTouchListener(top);
    }


    //准备需要用的VO
    private void prepareShowVo(ShopCartShowVo showVo) {
        // Fills the distributor flag and the coupon list on the caller's object before it is bound
        // to the bottom bar and parsed in refreshData.
        showVo.isFxUser = Util_V1_V2.isFXUser(context);
        showVo.couponVOList = CouponsLoadPresenter.getInstance().loadAllCouponList(context);

        // 处理Bottom Layout的VO数据
        bottomEdit.bindShowVo(showVo);
    }

    /**
     * 清除加载数据
     */
    public void clearData() {
        // Does nothing before the adapter or its row list exists; otherwise empties the adapter
        // rows, hides both notification bars and resets edit and select-all state.
        if (adapter == null || adapter.baseDataModels == null) return;
        adapter.baseDataModels.clear();
        adapter.notifyDataSetChanged();

        notificationLayout.setVisibility(View.GONE);
        reduceNotificationLayout.setVisibility(View.GONE);
        setEditState(false);
        setAllCheckedState(false);
    }

    /**
     * 显示或关闭已选商品弹框
     */
    public void toggleProductDialog() {
        // The buy listener, title count, summary, products and height are set again on each call,
        // so the dialog reflects the current selection before it is toggled open or shut.
        detailDialog.setOnClickBtnListener(new ProductDetailRecyclerListDialogForNew.IOnClickBtnType() {
            @Override
            public void onBuyClick() {
                // Checkout is started only when the adapter reports at least one selected buyable
                // product; otherwise a toast asks the user to pick one.
                if (adapter.getSelectedCanBuySkuVos().size() == 0) {
                    ToastUtils.show(context, "您还未选择商品呢");
                } else {
                    bottomEdit.checkout(false);
                }
            }
        });
        detailDialog.setTitleCount(bottomEdit.productCount);
        detailDialog.updateSummary(this.adapter, shopCarData);
        detailDialog.setProducts(adapter.getSelectedCanBuySkuVos());
        detailDialog.adjustHeight();
        if (detailDialog.isShowing()) {
            detailDialog.dissMiss();
        } else {
            detailDialog.show();
        }
    }

    /**
     * Reads the adapter's cartItems, so this and every caller need the adapter to exist.
     */
    public List<ShopCartBaseDataModel> getCartItems() {
        return adapter.cartItems;
    }

    public List<ShopCartInvalidProductModel> getInvalidProducts() {
        return adapter.getInvalidProducts();
    }

    public void hideBottomEdit() {
        bottomEdit.bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onUpdateSuccess() {
        // After a cart database update succeeds the fragment refetches the cart count.
        fragment.getShopCarNum();
    }

    @Override
    public void onRefresh() {
        // The pull-down spinner is stopped right away; the fragment then reloads the cart list.
        swipeToLoadLayout.setRefreshing(false);
        fragment.getShopCartList();
    }

    @Override
    public void onBuyCountChanged(ShopCartProductModel model) {
        // This layout is passed as the update listener, so a successful count update comes back
        // through onUpdateSuccess.
        fragment.mPresenter.updateCartCount(model, this);

        if (model.skuVO != null) {
            ShopCartArgUtils.getInstance().trackUpdateCount(model.skuVO.productSkuId);
        }
    }

    @Override
    public void onProductItemClick(ShopCartProductModel productModel) {
        // A buyable product in edit mode is not opened on tap; in every other case the product
        // page is opened and the view is tracked.
        if (productModel.inEditMode && productModel.canBuy) return;

        ShopCartShopCarProductSkuVO skuVO = productModel.skuVO;
        navigateToProduct(skuVO);

        if (productModel.skuVO != null)
            ShopCartArgUtils.getInstance().trackProductView(productModel.skuVO.productSkuId);
    }

    private void navigateToProduct(ShopCartShopCarProductSkuVO skuVO) {
        // 包销产品不跳转
        if (skuVO.saleMode == ApiConstants.ProductSaleMode.包销产品.model) return;

        // Three routes: time-limited products load their promotion through a presenter, combined
        // products open the combined detail page keyed by productSkuId as promotion id, and all
        // others open the standard detail page, marked as bulk when that product type is set.
        if (skuVO.productType == ApiConstants.ProductType.限时惠商品.type) {
            TimeLimitProductPresenter presenter = new TimeLimitProductPresenter(context);
            presenter.loadPromotion(skuVO.sourceId, skuVO.productSkuId, skuVO.imgUrl);
        } else if (skuVO.productType == ApiConstants.ProductType.组合商品.type) {
            CombineDetailDatas datas = new CombineDetailDatas.Builder().mPromotionId(skuVO.productSkuId).build();
            String vpathURL = String.format(RouterRules.CI_START_COMBINE_PRODUCT_DETAIL_ACTIVITY, ShopCartStringUtil.getUTF8Json(datas));
            EjiupiRouter.getClient(context).build(vpathURL).navigate();
        } else {
            ProductDetail detail = new ProductDetail.Builder().mSkuId(skuVO.productSkuId).mImgUrl(skuVO.imgUrl).build();
            if (skuVO.productType == ApiConstants.ProductType.大宗商品.type) {
                detail.mDetailType = ProductDetail.DetailType.大宗商品.type;
            }

            String column = "";
            // The column is sent as JSON only after setPurchaseColumn set columnMode to 1;
            // otherwise an empty string fills that slot of the route.
            if (columnMode == 1) column = ShopCartStringUtil.getUTF8Json(purchaseColumn);
            String url = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY, ShopCartStringUtil.getUTF8Json(detail), column);
            EjiupiRouter.getClient(context).build(url).navigate();
        }
    }

    @Override
    public void onSelectAll() {
        // This callback toggles the selected-products dialog.
        toggleProductDialog();
    }

    @Override
    public void onEditClick() {
        // Asks for confirmation before the fragment clears the invalid products listed by the
        // adapter.
        DefaultNoticeDialog dialog = new DefaultNoticeDialog(context);
        dialog.setTitle("确认删除");
        dialog.setContent("确定从购物车清空失效商品？");
        dialog.setSureClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.clearInvalidProductClick(getInvalidProducts());
            }
        });
        dialog.show();
    }


    @Override
    public void onInvalidItemClick(ShopCartInvalidProductModel productModel) {

    }

    @Override
    public void onCartUpdated(boolean isMain) {
        // A product added from elsewhere is not merged into the list; the tip bar is shown and the
        // user is told to pull down to refresh. The isMain flag is not used.
        topTipsView.setVisibility(View.VISIBLE);
        ToastUtils.show(context, "商品添加成功，请下拉刷新查看");
    }

    @Override
    public void onTopShow() {
        // Searches from the index remembered in firstNotifyPosition, so repeated taps move down
        // the list.
        List<ShopCartProductModel> productModels = ShopCartProductModel.getAllProducts(getCartItems());
        scrollToNextCheckedItem(productModels, firstNotifyPosition);
    }

    /**
     * Finds the next product-list index after first, then maps its shopCartId to an adapter
     * position so group rows are counted. Example: products with hints at indices 1 and 4; taps
     * from -1 go to 1, then 4, then restart at 1.
     */
    public void scrollToNextCheckedItem(List<ShopCartProductModel> productModels, final int first) {
        String skuId = "";
        int nowPosition = 0;
        for (int i = 0; i < productModels.size(); i++) {
            // 找出first之后第一个选中且带有不可购买提示的商品
            ShopCartProductModel productModel = productModels.get(i);

            // A product matches only when it has a non-empty can't-buy text, is checked and lies
            // strictly after first.
            if (!StringUtil.isEmpty(productModel.cantBuyText) && productModel.checked && i > first) {
                skuId = productModel.skuVO.shopCartId;
                nowPosition = i;
                break;
            }
        }

        int itemPosition = 0;
        for (int j = 0; j < getCartItems().size(); j++) {
            ShopCartBaseDataModel item = getCartItems().get(j);
            if (!item.isGroup) {
                // Group rows are skipped because only product rows carry a skuVO to compare.
                if (((ShopCartProductModel) item).skuVO.shopCartId != null && ((ShopCartProductModel) item).skuVO.shopCartId.equals(skuId)) {
                    itemPosition = j;
                    break;
                }
            }
        }

        // The found index is stored before scrolling, so the next tap continues after it; with no
        // match it is set to 0.
        firstNotifyPosition = nowPosition;

        // A matched product whose shopCartId is null leaves skuId null, and then no scroll happens
        // at all.
        if (skuId != null) {
            // An empty skuId means no match after first, so the search restarts from the top once.
            // If no product matches at all, the retry from -1 also finds nothing and stops there.
            if (skuId.isEmpty() && first >= 0) {
                this.scrollToNextCheckedItem(productModels, -1);
            } else {
                final int finalItemPosition = itemPosition;
                final LinearLayoutManager layoutManager = ((LinearLayoutManager) this.recyclerView.getLayoutManager());

                // Posted so the scroll runs after any pending layout; the offset keeps the row
                // below the sticky group header or first visible row.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.scrollToPositionWithOffset(finalItemPosition, getScrollOffset());
                    }
                });
            }
        }
    }

    @Override
    public void onTopHide() {
        // Searches from the index remembered in reduceNotifyPosition.
        List<ShopCartProductModel> productModels = ShopCartProductModel.getAllProducts(getCartItems());
        scrollToNextDiscountItem(productModels, this.reduceNotifyPosition);
    }

    /**
     * Same cycling scheme as scrollToNextCheckedItem, but it matches products with
     * joinAfterReduceAmount above zero and tracks its position separately in reduceNotifyPosition.
     * With no matching product it likewise stops after one retry from the top.
     */
    private void scrollToNextDiscountItem(List<ShopCartProductModel> productModels, final int first) {
        String skuId = "";
        int nowPosition = 0;
        for (int i = 0; i < productModels.size(); i++) {
            // 找出first之后第一个参与满减的商品
            ShopCartProductModel productModel = productModels.get(i);
            // Unlike the checked-item search, this match ignores the checked flag and the
            // can't-buy text.
            if (productModel.skuVO.joinAfterReduceAmount > 0 && i > first) {
                skuId = productModel.skuVO.shopCartId;
                nowPosition = i;
                break;
            }
        }

        int itemPosition = 0;
        for (int j = 0; j < getCartItems().size(); j++) {
            ShopCartBaseDataModel item = getCartItems().get(j);
            if (!item.isGroup) {
                if (((ShopCartProductModel) item).skuVO.shopCartId != null && ((ShopCartProductModel) item).skuVO.shopCartId.equals(skuId)) {
                    itemPosition = j;
                    break;
                }
            }
        }

        // Kept separate from firstNotifyPosition so the two bars cycle independently.
        reduceNotifyPosition = nowPosition;

        if (skuId != null) {
            if (skuId.isEmpty() && first >= 0) {
                this.scrollToNextDiscountItem(productModels, -1);
            } else {
                final int finalItemPosition = itemPosition;
                final LinearLayoutManager layoutManager = ((LinearLayoutManager) this.recyclerView.getLayoutManager());

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.scrollToPositionWithOffset(finalItemPosition, getScrollOffset());
                    }
                });

            }
        }
    }


    /**
     * An empty string stands for no purchase column.
     */
    public String getColumnId() {
        return purchaseColumn == null ? "" : purchaseColumn.columnId;
    }

    /**
     * Prefers the sticky header height from the scroll listener; otherwise uses the height of the
     * first visible row. Returns 0 when there is no layout manager, the first position lies
     * outside the adapter or its holder is not bound.
     */
    public int getScrollOffset() {
        int height = 0;// 需要偏移的量
        if (scrollListener != null && scrollListener.getHeaderHeight() > 0) {
            height = scrollListener.getHeaderHeight();
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
            if (recyclerView.getLayoutManager() == null)
                return 0;

            // 获取可视的第一个view
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int topPosition = layoutManager.findFirstVisibleItemPosition();
            // findFirstVisibleItemPosition returns a negative value when nothing is visible, which
            // this check turns into an offset of 0.
            if (topPosition < 0 || topPosition >= recyclerView.getAdapter().getItemCount())
                return 0;

            RecyclerView.ViewHolder topView = recyclerView.findViewHolderForAdapterPosition(topPosition);
            if (topView == null || topView.itemView == null)
                return 0;

            // 获取viewHolder中的itemView
            height = topView.itemView.getHeight();
        }
        return height;
    }


    public void showCartFullDialog(int productCount) {
        // Skips the dialog when the fragment has no activity or that activity is finishing, since
        // a dialog needs a live window.
        if (fragment == null) return;
        if (fragment.getActivity() == null) return;
        if (fragment.getActivity().isFinishing()) return;

        // The stored sync count is reset to 0 whenever the activity is live, even if the dialog is
        // not shown.
        SPStorage.setShopCartSyncCount(context, 0);
        int maxCount = new CitySettingPresenter(context).getIntegerValueByKey(CitySettingPresenter.CitySettingValues.购物车最大商品数量.value);
        String content = new GetSettingValuePresenter(context).getValueByKey(GetSettingValuePresenter.SettingValues.购物车产品最大数量限制提示.value);
        // The dialog appears only with a positive limit, a count at or above it and a non-empty
        // message; with a limit of 200 and 200 products it shows, with 199 it does not.
        if (maxCount > 0 && productCount >= maxCount && !StringUtil.isEmpty(content)) {
            // The placeholder token in the setting text is replaced by the limit number.
            if (content.contains("【数量】")) {
                content = content.replace("【数量】", String.valueOf(maxCount));
            }

            DefaultNoticeDialog dialog = new DefaultNoticeDialog(context);
            dialog.setTitle("购物车已满");
            dialog.setContent(content);
            dialog.setCancelClick("我知道了", null);
            dialog.setSureClick("立即清理", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button has the fragment remove products from the cart.
                    fragment.clearProductsFromShopCart();
                }
            });
            dialog.show();
        }
    }


    @Override
    public void onLoadMore() {
        // The pull-up gesture uses the same paging path as the near-bottom scroll trigger.
        loadRecommendProducts();
    }

    @Override
    public void onClose() {
        // 更新回到顶部View的位置
        updateToTopOffset();
    }

    public void hideEditControls() {
        editView.setVisibility(View.GONE);
        allCheckedView.setVisibility(View.GONE);
    }

    /**
     * Used for a cart without editable content: edit controls are hidden, and the adapter and
     * scroll listener are created if missing before recommendations are shown.
     */
    public void reloadRecommend(int page) {
        allCheckedView.setVisibility(View.GONE);
        editView.setVisibility(View.GONE);
        // The caller picks the page directly instead of the increment-or-reset rule in
        // loadRecommendProducts.
        this.recommendPage = page;

        if (adapter == null) {
            initAdapter();
            initScrollListener();
        }
        adapter.setRecommendEnabled(true);
        adapter.refreshAll();


        new RecommendProductListPresenter(context).loadRecommendProducts(recommendPage, RecommendProductListPresenter.RecommendType.购物车.type, purchaseColumn != null ? purchaseColumn.columnId : "", new RecommendProductListPresenter.OnRecommendProductListListener() {
            @Override
            public void onProductsLoaded(ArrayList<ProductSkuVO> productList, int totalPage) {
                if (productList != null && !productList.isEmpty()) {
                    // Unlike loadRecommendProducts, a non-empty result replaces the list instead
                    // of appending, and load-more on the scroll listener is not re-armed here.
                    recommendList.clear();
                    recommendList.addAll(productList);
                    adapter.setRecommendProducts(recommendList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
    }
}
