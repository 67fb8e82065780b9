/*
 * Declares the shopping-cart service that other components reach through the router rather than by
 * direct reference. Each call carries a RouterType and a RouterImp: ACTIVITY calls name
 * SpecialAreaShopCarActivity, and METHOD calls name ShopCartServiceImpl, whose public methods have
 * the same names and parameter order minus the annotations. RouterParam gives the key under which
 * each argument is passed, for example "context", "datas" or "requestCode". Results come back
 * through the RouterCallback passed first, except for shopCartScrollToTop, which takes none.
 */
package com.mirito.shopmall.product.shopcart;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.ejiupi.router.RouterCallback;
import com.ejiupi.router.RouterService;
import com.ejiupi.router.annotations.RouterImp;
import com.ejiupi.router.annotations.RouterParam;
import com.ejiupi.router.annotations.RouterType;
import com.ejiupi.router.rule.RuleType;
import com.ejiupi2.common.base.BaseFragment;
import com.ejiupi2.common.rqbean.AddShopCartDTO;
import com.ejiupi2.common.rqbean.FavoriteProductDTO;
import com.ejiupi2.common.rqbean.UpdateShopCartDTO;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.rsbean.base.RSBaseData;
import com.mirito.shopmall.product.shopcart.activity.SpecialAreaShopCarActivity;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.List;

public interface ShopCartService extends RouterService {
	// 查看购物车接口
	@RouterImp(impClass = SpecialAreaShopCarActivity.class)
	@RouterType(RuleType.ACTIVITY)
	void startHotFixActivityForResultHasBack(RouterCallback callback, @RouterParam("context") Context context, @RouterParam("isSpecialShopCar") boolean isSpecialShopCar, @RouterParam("isShowBack") boolean isShowBack, @RouterParam("item") PurchaseColumnListVO item, @RouterParam(type = int.class, value = "requestCode") int requestCode, @RouterParam(type = int.class, value = "flags") int flags);

	/**
	 * The implementation hands skuVOs to ShopCarPresenter.addSkusToCart and answers with
	 * callback(null) once the presenter reports a result, so the caller gets no Result object and
	 * no success code.
	 */
	@RouterType(RuleType.METHOD)
	@RouterImp(impClass = ShopCartServiceImpl.class)
	void addShopCart(RouterCallback<Object[]> callback, @RouterParam("context") Context context, @RouterParam("skuVOs") List<ProductSkuVO> skuVOs);

	/**
	 * Same activity route as startHotFixActivityForResultHasBack, but with no requestCode
	 * parameter.
	 */
	@RouterImp(impClass = SpecialAreaShopCarActivity.class)
	@RouterType(RuleType.ACTIVITY)
	void startHotFixActivityHasBack(RouterCallback callback, @RouterParam("context") Context context, @RouterParam("isSpecialShopCar") boolean isSpecialShopCar, @RouterParam("isShowBack") boolean isShowBack, @RouterParam("item") PurchaseColumnListVO item, @RouterParam(type = int.class, value = "flags") int flags);

	/**
	 * 组商品加入购物车
	 */
	@RouterImp(impClass = ShopCartServiceImpl.class)
	@RouterType(RuleType.METHOD)
	void addDTOShopCartCombineProduct(RouterCallback<RSBaseData> callback, @RouterParam("context") Context context, @RouterParam("datas") List<AddShopCartDTO> datas);

	/**
	 * Unlike addDTOShopCartCombineProduct, the implementation does not wait for any presenter
	 * result. It passes datas to saveCartLocally and answers code 0 at once.
	 */
	@RouterImp(impClass = ShopCartServiceImpl.class)
	@RouterType(RuleType.METHOD)
	void addDTOShopCart(RouterCallback<RSBaseData> callback, @RouterParam("context") Context context, @RouterParam("datas") List<AddShopCartDTO> datas);

	/**
	 * 本地添加、更改购物车
	 */
	@RouterImp(impClass = ShopCartServiceImpl.class)
	@RouterType(RuleType.METHOD)
	void addOrUpdateDTOShopCart(RouterCallback<RSBaseData> callback, @RouterParam("context") Context context, @RouterParam("adddatas") List<AddShopCartDTO> addDatas, @RouterParam("updatedatas") List<UpdateShopCartDTO> updateDatas, @RouterParam("updatecaches") List<ShopCartCache> updateCaches);

	/**
	 * The implementation walks the local change cache in pages of SHOPCART_CACHE_PAGE_SIZE and
	 * sends additions, quantity changes and deletions. It answers once, after the last page, with
	 * code 0, or with code 1 if a page throws.
	 */
	@RouterImp(impClass = ShopCartServiceImpl.class)
	@RouterType(RuleType.METHOD)
	void syncShopCartCacheToShopCart(RouterCallback<RSBaseData<Integer>> callback, @RouterParam("context") Context context);

	/**
	 * 获取服务端购物车列表并更新本地购物车缓存
	 */
	@RouterImp(impClass = ShopCartServiceImpl.class)
	@RouterType(RuleType.METHOD)
	void getServiceShopcartProducts(RouterCallback callback, @RouterParam("context") Context context);
	/*
	 * ------------------购物车公共工具类方法--------->start
	 */
	/**
	 * 更新购物车数量
	 */
	@RouterImp(impClass = ShopCartServiceImpl.class)
	@RouterType(RuleType.METHOD)
	void getMessageCount(RouterCallback<Integer> callback, @RouterParam("context") Context context);

	/**
	 * 查询本地购物车数量
	 */
	@RouterImp(impClass = ShopCartServiceImpl.class)
	@RouterType(RuleType.METHOD)
	void getLocalShopCarCount(RouterCallback<Integer> callback, @RouterParam("context") Context context, @RouterParam("columnId") String columnId);

	/**
	 * 滚动到顶
	 */
	@RouterImp(impClass = ShopCartServiceImpl.class)
	@RouterType(RuleType.METHOD)
	void shopCartScrollToTop(@RouterParam("context") Fragment curFragment);

	/*
	 * -----end---------->购物车工具方法
	 */
	/**
	 * 添加收藏产品
	 */
	@RouterImp(impClass = ShopCartServiceImpl.class)
	@RouterType(RuleType.METHOD)
	void addProductCollect(RouterCallback<Intent> callback, @RouterParam("context") Context context, @RouterParam("favoriteProductDTO") List<FavoriteProductDTO> favoriteProductDTO);

	/**
	 * Mirror of addProductCollect. The answer is always code 0 with an Intent, and the outcome is
	 * carried in the Intent's "resultType" and "desc" extras.
	 */
	@RouterImp(impClass = ShopCartServiceImpl.class)
	@RouterType(RuleType.METHOD)
	void deleteProductCollect(RouterCallback<Intent> callback, @RouterParam("context") Context context, @RouterParam("favoriteProductDTO") List<FavoriteProductDTO> favoriteProductDTO);

	/**
	 * 获取更多购物车
	 */
	@RouterImp(impClass = ShopCartServiceImpl.class)
	@RouterType(RuleType.METHOD)
	void getMoreShopCarFragment(RouterCallback<BaseFragment> callback, Context context);
}
