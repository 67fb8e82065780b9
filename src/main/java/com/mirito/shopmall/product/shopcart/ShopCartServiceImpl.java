/*
 * Carries out the router's METHOD calls for the cart, mostly by creating a fresh ShopCarPresenter
 * for each call and turning its outcome into a RouterCallback.Result. The local cart cache lives
 * in the YDatabase singleton. syncShopCartCacheToShopCart reads cached adds, updates and deletes
 * page by page and sends them through the presenter. getServiceShopcartProducts goes the other
 * way: it fetches the server cart and writes it into the cache through updateCount. finishedCount
 * is instance state that the sync recursion shares across its three pending requests, and it is
 * reset at the start of each page.
 */
package com.mirito.shopmall.product.shopcart;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.ejiupi.router.RouterCallback;
import com.ejiupi2.common.base.BaseFragment;
import com.ejiupi2.common.callback.ModelCallBackTest;
import com.ejiupi2.common.rqbean.AddShopCartDTO;
import com.ejiupi2.common.rqbean.FavoriteProductDTO;
import com.ejiupi2.common.rqbean.UpdateShopCartDTO;
import com.ejiupi2.common.rqbean.base.RequestParams;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.rsbean.base.RSBaseData;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.ejiupi2.common.tools.SPStorage;
import com.ejiupi2.commonbusiness.common.tools.Util_V1_V2;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.product.shopcart.datamodel.RSQueryShopCartList;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartGroupRo;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.shopmall.product.shopcart.fragment.MoreShopCarFragment;
import com.mirito.shopmall.product.shopcart.listener.CommonShopCarFragmentScrollToTopListener;
import com.mirito.shopmall.product.shopcart.presenter.ShopCarPresenter;
import com.mirito.shopmall.product.shopcart.utils.ShopCartCacheUtils;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopCartServiceImpl {
	// 每次查询200条购物车缓存
	public static final int SHOPCART_CACHE_PAGE_SIZE = 200;
	/**
	 * Counts how many of the page's three operations (add, update, delete) are done, whether by a
	 * listener callback or by being skipped because the list was empty. The page is complete when
	 * it reaches 3.
	 */
	private int finishedCount = 0;

	/**
	 * The presenter's result is ignored and the callback receives null rather than a Result, so
	 * callback must be non-null.
	 */
	public void addShopCart(final RouterCallback callback, Context context, List<ProductSkuVO> skuVOs) {
		ShopCarPresenter shopCarPresenter = new ShopCarPresenter(context);
		shopCarPresenter.addSkusToCart(skuVOs, new ShopCarPresenter.OnShopCartListener() {
			@Override
			public void onResult(RSBaseData rsBaseData) {
				callback.callback(null);
			}
		});
	}

	// 本地购物车接口
	public void syncShopCartCacheToShopCart(RouterCallback<RSBaseData<Integer>> callback, Context context) {
		// The total is read once, before the first page, and stays fixed for the whole recursion.
		// Paging starts at page 1.
		syncShopCartCacheToShopCart(callback, context, 1, SHOPCART_CACHE_PAGE_SIZE, YDatabase.getInstance().getShopCartCacheCount(null));
	}

	private void syncShopCartCacheToShopCart(final RouterCallback<RSBaseData<Integer>> callback, final Context context, final int page, final int pageSize, final int total) {
		try {
			// The map is keyed by sync type. A type with no entry yields a null list below, which
			// is handled the same way as an empty list.
			HashMap<YDatabase.ShopCartSyncType, List<ShopCartCache>> caches = YDatabase.getInstance().getShopCartCaches(null, page, pageSize);
			final List<ShopCartCache> addList = caches.get(YDatabase.ShopCartSyncType.新增购物车);
			final List<ShopCartCache> updateList = caches.get(YDatabase.ShopCartSyncType.更改数量);
			final List<ShopCartCache> deleteList = caches.get(YDatabase.ShopCartSyncType.删除购物车);
			// The reset must come before the skip branches below, because they increment the
			// counter synchronously.
			finishedCount = 0;
			// 新增、更改、删除三个请求都完成后，继续同步下一页或结束同步
			ShopCarPresenter.OnShopCartListener presenterCallback = new ShopCarPresenter.OnShopCartListener() {
				@Override
				public void onResult(RSBaseData<Integer> data) {
					finishedCount++;
					// Only the third completion ends the page. Earlier ones just record progress.
					if (finishedCount >= 3) {
						// Stops when this page reaches the fixed total or when all three lists are
						// null. Example: with total 450 and pageSize 200, page 2 gives 400 < 450,
						// so the sync continues; page 3 gives 600 ≥ 450, so it ends.
						if (page * pageSize >= total || (addList == null && updateList == null && deleteList == null)) {
							clearData(addList, updateList, deleteList);
							YDatabase.getInstance().resetShopCartSync();
							if (callback != null) {
								// data is the result from whichever request finished last.
								callback.callback(new RouterCallback.Result<RSBaseData<Integer>>(0, "", data));
							}
						} else {
							clearData(addList, updateList, deleteList);
							// Each page starts again with a fresh finishedCount and listener.
							syncShopCartCacheToShopCart(callback, context, page + 1, pageSize, total);
						}
					}
				}
			};

			// Skipped operations count as finished, so the page never waits on a request that was
			// not sent.
			if (addList != null && !addList.isEmpty()) {
				ShopCarPresenter shopCarPresenter = new ShopCarPresenter(context);
				shopCarPresenter.uploadCartCache(addList, presenterCallback);
			} else {
				finishedCount++;
			}

			if (updateList != null && !updateList.isEmpty()) {
				ShopCarPresenter shopCarPresenter = new ShopCarPresenter(context);
				shopCarPresenter.updateCartCache(updateList, presenterCallback);
			} else {
				finishedCount++;
			}

			if (deleteList != null && !deleteList.isEmpty()) {
				ShopCarPresenter shopCarPresenter = new ShopCarPresenter(context);
				shopCarPresenter.removeCartCache(deleteList, presenterCallback);
			} else {
				finishedCount++;
			}

			// When every list was null or empty, no request was sent and no listener will fire, so
			// the page completes here with null data. Empty but non-null lists still move on to
			// the next page until page*pageSize reaches the total.
			if (finishedCount >= 3) {
				if (page * pageSize >= total || (addList == null && updateList == null && deleteList == null)) {
					clearData(addList, updateList, deleteList);
					YDatabase.getInstance().resetShopCartSync();
					if (callback != null) {
						callback.callback(new RouterCallback.Result<RSBaseData<Integer>>(0, "", null));
					}
				} else {
					clearData(addList, updateList, deleteList);
					syncShopCartCacheToShopCart(callback, context, page + 1, pageSize, total);
				}
			}
		} catch (Exception e) {
			// An exception anywhere in this page, including the database read, ends the whole sync
			// with code 1 and null data.
			if (callback != null) {
				callback.callback(new RouterCallback.Result<RSBaseData<Integer>>(1, "", null));
			}
		}
	}

	/**
	 * Empties the given lists in place. Null lists are skipped.
	 */
	private void clearData(List<ShopCartCache> addList, List<ShopCartCache> updateList, List<ShopCartCache> deleteList) {
		// 清除缓存数据
		if (addList != null) {
			addList.clear();
		}

		if (updateList != null) {
			updateList.clear();
		}

		if (deleteList != null) {
			deleteList.clear();
		}
	}
	/**
	 * An empty token shows a toast and returns without invoking the callback. For a guest login,
	 * or a null context, nothing is posted and the callback is also never invoked.
	 */
	public void getServiceShopcartProducts(final RouterCallback callback, final Context context) {
		String accessToken = Util_V1_V2.getToken(context);
		if (StringUtil.isEmpty(accessToken)) {
			ToastUtils.show(context, "token不能为空");
			return;
		}
		RequestParams params = new RequestParams(context);
		if (context != null && SPStorage.getLoginType(context) != ApiConstants.LoginType.游客.loginType) {
			ApiUtils.post(context, ApiUrls.获取购物车列表新.getUrl(context), params, new ModelCallBackTest(context, false, false, false) {
				@Override
				protected Class<?> getModleClass() {
					return RSQueryShopCartList.class;
				}

				@Override
				public void onSuccess(RSBase rsBase) {
					// A response with no data or no groupList is saved as an empty list. Either
					// way, the callback later gets a plain Result("").
					if (rsBase != null && rsBase instanceof RSQueryShopCartList) {
						RSQueryShopCartList rsModel = (RSQueryShopCartList) rsBase;
						if (rsModel.data != null && rsModel.data.groupList != null) {
							updateCount(rsModel.data.groupList);
						} else {
							updateCount(new ArrayList<ShopCartGroupRo>());
						}
					}
					if (callback != null) {
						callback.callback(new RouterCallback.Result(""));
					}
				}

				// Errors are answered with the same Result("") as success, so the caller cannot
				// tell the two apart from the result.
				@Override
				public void onAllError() {
					if (callback != null) {
						callback.callback(new RouterCallback.Result(""));
					}
				}
			});
		}

	}

	/**
	 * Flattens every group except those of type 失效产品 into one ShopCartCache per SKU, then saves
	 * them in a single call. Example: one expired group with 3 SKUs and one normal group with 2
	 * SKUs yields 2 cache entries. groupRos must be non-null.
	 */
	public void updateCount(List<ShopCartGroupRo> groupRos) {
		List<ShopCartCache> shopCartCaches = new ArrayList<>();
		for (int i = 0; i < groupRos.size(); i++) {
			if (groupRos.get(i).groupType != ShopCartEnum.ShopCartGroupType.失效产品.groupType) {
				List<ShopCartShopCarProductSkuVO> productSkuVOs = groupRos.get(i).productSkus;
				if (productSkuVOs != null && !productSkuVOs.isEmpty()) {
					for (int j = 0; j < productSkuVOs.size(); j++) {
						shopCartCaches.add(new ShopCartCacheUtils().toShopCartCache(productSkuVOs.get(j)));
					}
				}
			}
		}
		YDatabase.getInstance().saveShopCartCaches(shopCartCaches, null);
	}

	/**
	 * The result code is always 0. The presenter's collectType goes into "resultType", and the
	 * response's desc goes into "desc" (or "" when the response is null). callback must be
	 * non-null.
	 */
	public void deleteProductCollect(final RouterCallback<Intent> callback, final Context context, List<FavoriteProductDTO> favoriteProductDTOs) {
		ShopCarPresenter presenter = new ShopCarPresenter(context);
		presenter.cancelCollectProducts(favoriteProductDTOs, new ShopCarPresenter.OnShopCarCollectedListener() {
			@Override
			public void onCollectResult(List<FavoriteProductDTO> favoriteProductDTOs, int collectType, RSBase rsBase) {
				Intent intent = new Intent();
				intent.putExtra("resultType", collectType);
				intent.putExtra("desc", (rsBase == null) ? "" : rsBase.desc);
				callback.callback(new RouterCallback.Result<Intent>(0, "删除收藏产品", intent));
			}
		});
	}

	/**
	 * Builds the answer the same way as deleteProductCollect: code 0 always, with the outcome in
	 * the "resultType" and "desc" extras.
	 */
	public void addProductCollect(final RouterCallback<Intent> callback, final Context context, List<FavoriteProductDTO> favoriteProductDTOs) {
		ShopCarPresenter presenter = new ShopCarPresenter(context);
		presenter.collectProducts(favoriteProductDTOs, new ShopCarPresenter.OnShopCarCollectedListener() {

			@Override
			public void onCollectResult(List<FavoriteProductDTO> favoriteProductDTOs, int collectType, RSBase response) {
				Intent intent = new Intent();
				intent.putExtra("resultType", collectType);
				intent.putExtra("desc", (response == null) ? "" : response.desc);
				callback.callback(new RouterCallback.Result<Intent>(0, "添加收藏产品", intent));
			}
		});
	}

	/**
	 * Each call creates a new MoreShopCarFragment with (false, null).
	 */
	public void getMoreShopCarFragment(RouterCallback<BaseFragment> callback, Context context) {
		callback.callback(new RouterCallback.Result<BaseFragment>(0, "获得MoreShopCarFragment", MoreShopCarFragment.newInstance(false, null)));
	}

	/**
	 * An empty token is answered with code 1 and no presenter call. Otherwise the presenter
	 * answers the callback directly.
	 */
	public void getMessageCount(RouterCallback<Integer> callback, Context context) {
		String accessToken = Util_V1_V2.getToken(context);
		if (StringUtil.isEmpty(accessToken)) {
			if (callback != null) {
				callback.callback(new RouterCallback.Result<Integer>(1, "token不能为空", null));
			}
			return;
		}
		ShopCarPresenter presenter = new ShopCarPresenter(context);
		presenter.getMessageCount(callback);
	}

	/**
	 * The database is queried only when there is a callback to receive the count. columnId is
	 * passed unchanged to getShopCartCount.
	 */
	public void getLocalShopCarCount(RouterCallback<Integer> callback, Context context, String columnId) {
		if (callback != null) {
			int count = YDatabase.getInstance().getShopCartCount(columnId);
			callback.callback(new RouterCallback.Result<Integer>(0, "成功", count));
		}
	}

	/**
	 * A null fragment, or one that does not implement CommonShopCarFragmentScrollToTopListener, is
	 * ignored.
	 */
	public void shopCartScrollToTop(Fragment curFragment) {
		if (curFragment != null) {
			if (curFragment instanceof CommonShopCarFragmentScrollToTopListener) {
				((CommonShopCarFragmentScrollToTopListener) curFragment).scrollToTop();
			}
		}
	}

	/**
	 * Answers code 0 as soon as saveCartLocally returns. A null callback is allowed.
	 */
	public void addDTOShopCart(final RouterCallback<RSBaseData> callback, final Context context, List<AddShopCartDTO> datas) {
		ShopCarPresenter shopCarPresenter = new ShopCarPresenter(context);
		shopCarPresenter.saveCartLocally(datas);
		if (callback != null) {
			callback.callback(new RouterCallback.Result<>(0, "", null));
		}
	}

	/**
	 * Only the presenter's result code is forwarded; its data is dropped. callback must be
	 * non-null.
	 */
	public void addDTOShopCartCombineProduct(final RouterCallback<RSBaseData> callback, final Context context, List<AddShopCartDTO> datas) {
		ShopCarPresenter shopCarPresenter = new ShopCarPresenter(context);
		shopCarPresenter.addCartItems(datas, new RouterCallback<RSBaseData<Integer>>() {
			@Override
			public void callback(Result<RSBaseData<Integer>> result) {
				callback.callback(new RouterCallback.Result<>(result.getCode(), "", null));
			}
		});
	}

	/**
	 * Additions are saved only when the list is non-empty. Each entry in updateCaches is written
	 * with its own updateShopCartCache call.
	 */
	public void addOrUpdateDTOShopCart(final RouterCallback<RSBaseData> callback, final Context context, List<AddShopCartDTO> addDatas, List<UpdateShopCartDTO> updateDatas, List<ShopCartCache> updateCaches) {
		ShopCarPresenter shopCarPresenter = new ShopCarPresenter(context);

		if (addDatas != null && !addDatas.isEmpty()) {
			shopCarPresenter.saveCartLocally(addDatas);
		}

		if (updateCaches != null) {
			for (int i = 0; i < updateCaches.size(); i++) {
				YDatabase.getInstance().updateShopCartCache(updateCaches.get(i), null);
			}
		}

		// Answers code 0 once the local writes return, without any presenter result.
		if (callback != null) {
			callback.callback(new RouterCallback.Result<RSBaseData>(0, "", null));

		}

	}

}
