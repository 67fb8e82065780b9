/*
 * Reports shopping cart user actions to the YJPAgent analytics service. Each track method puts its
 * parameters into a string map through Arg.Builder, then wraps that map with a fixed event id and
 * description in an EvenBaseArg. It tags the event with PAGE_ID and sends it with
 * YJPAgent.onEvent. List parameters are first reduced to a JSON array of SKU ids by toSkuIdsJson
 * or toInvalidSkuIdsJson. Callers reach the methods through the object returned by getInstance.
 */
package com.mirito.shopmall.product.shopcart.utils;

import com.ejiupi2.common.agentbean.Arg;
import com.landingtech.tools.utils.GsonTools;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidProductModel;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.yjp.analytics.EvenBaseArg;
import com.yjp.analytics.YJPAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 购物车页面埋点统计工具类
 *
 */
public class ShopCartArgUtils {

    /**
     * page ID
     */
    private static final String PAGE_ID = "ShoppingCar";

    private static ShopCartArgUtils instance;


    /**
     * Creates the shared object on the first call and returns that same object on every later
     * call.
     */
    public static ShopCartArgUtils getInstance() {
        if (instance == null) {
            instance = new ShopCartArgUtils();
        }
        return instance;
    }

    /***
     *  去结算
     * @param deliverytype
     */
    public void trackCheckout(String deliverytype) {
        Map<String, String> map = new Arg.Builder()
                .put("DeliveryChoice", deliverytype)
                .build().getArgs();

        EvenBaseArg arg = new EvenBaseArg("ShoppingCar_Submit", "购物车去结算", map);

        // Setting PAGE_ID ties each event to the cart page. Every track method repeats the same
        // three steps in this order: build the arg, set the page, then send.
        arg.setPageID(PAGE_ID);

        YJPAgent.onEvent(arg);
    }

    /**
     * 去编辑
     */
    public void trackToEdit() {

        // There are no parameters, so the two-argument EvenBaseArg constructor is used and no map
        // is built.
        EvenBaseArg arg = new EvenBaseArg("ShoppingCar_ToEdit", "购物车产品去编辑");

        arg.setPageID(PAGE_ID);

        YJPAgent.onEvent(arg);
    }

    /***
     * 修改购物车中的商品数量
     * @param skuID
     */
    public void trackUpdateCount(String skuID) {
        Map<String, String> map = new Arg.Builder()
                .put("SkuId", skuID)
                .build().getArgs();

        EvenBaseArg arg = new EvenBaseArg("ShoppingCar_Product_UpdateCount",
                "修改购物车的产品购买数量", map);

        arg.setPageID(PAGE_ID);

        YJPAgent.onEvent(arg);
    }

    /***
     *  批量关注购物车的产品
     * @param productModels
     */
    public void trackFollowProducts(List<ShopCartProductModel> productModels) {
        // The SKU ids are sent as one JSON string under SkuIds. A null list still sends the event,
        // carrying a serialized empty list.
        Map<String, String> map = new Arg.Builder()
                .put("SkuIds", toSkuIdsJson(productModels))
                .build().getArgs();

        EvenBaseArg arg = new EvenBaseArg("ShoppingCar_Product_Follow",
                "批量关注购物车的产品", map);

        arg.setPageID(PAGE_ID);

        YJPAgent.onEvent(arg);
    }

    /***
     * 批量移除购物车的产品
     * @param skuIdList
     */
    public void trackRemoveProducts(List<String> skuIdList){
        // Unlike trackFollowProducts, a null list sends no event at all.
        if(skuIdList == null){
            return ;
        }

        Map<String, String> map = new Arg.Builder()
                .put("SkuIds", GsonTools.a(skuIdList))
                .build().getArgs();

        EvenBaseArg arg = new EvenBaseArg("ShoppingCar_Product_Remove",
                "批量移除购物车的产品", map);

        arg.setPageID(PAGE_ID);

        YJPAgent.onEvent(arg);
    }

    /***
     *  点击商品详情
     * @param skuID
     */
    public void trackProductView(String skuID) {
        Map<String, String> map = new Arg.Builder()
                .put("SkuId", skuID)
                .build().getArgs();

        EvenBaseArg arg = new EvenBaseArg("ShoppingCar_Product_View",
                "点击产品详情", map);

        arg.setPageID(PAGE_ID);

        YJPAgent.onEvent(arg);
    }

    /**
     *  清空无效商品
     * @param invalidProducts
     */
    public void trackClearInvalidProducts(List<ShopCartInvalidProductModel> invalidProducts){
        // The list goes straight to toInvalidSkuIdsJson, which iterates it without a null check. A
        // null list therefore throws NullPointerException and no event is sent.
        Map<String, String> map = new Arg.Builder()
                .put("SkuIds", toInvalidSkuIdsJson(invalidProducts))
                .build().getArgs();

        EvenBaseArg arg = new EvenBaseArg("ShoppingCar_Product_ClearDisabled",
                "清空购物车的失效产品", map);

        arg.setPageID(PAGE_ID);

        YJPAgent.onEvent(arg);
    }

    /**
     * 点击购物车的去逛逛按钮
     */
    public void trackToStroll(String areaId,String promotionId,String promotionType){
        // The three promotion context values are sent as separate keys of one event.
        Map<String, String> map = new Arg.Builder()
                .put("AreaId",areaId)
                .put("PromotionId",promotionId)
                .put("PromotionType",promotionType)
                .build().getArgs();

        EvenBaseArg arg = new EvenBaseArg("ShoppingCar_ToStroll", "点击购物车的去逛逛", map);

        arg.setPageID(PAGE_ID);

        YJPAgent.onEvent(arg);
    }

    /**
     * 点击推荐的产品
     * @param skuID
     */
    public void trackRecommendView(String skuID){
        Map<String, String> map = new Arg.Builder()
                .put("SkuId", skuID)
                .build().getArgs();

        EvenBaseArg arg = new EvenBaseArg("ShoppingCar_Recommend_View", "点击推荐的产品", map);

        arg.setPageID(PAGE_ID);

        YJPAgent.onEvent(arg);
    }

    /**
     * 将 推荐的产品加入购物车
     * @param skuID
     */
    public void trackRecommendBuy(String skuID){
        // Sends the same SkuId payload as trackRecommendView but under a distinct event id, so
        // viewing a recommended product and adding it are counted apart.
        Map<String, String> map = new Arg.Builder()
                .put("SkuId", skuID)
                .build().getArgs();

        EvenBaseArg arg = new EvenBaseArg("ShoppingCar_Recommend_Buy", "将推荐的产品加入购物车", map);

        arg.setPageID(PAGE_ID);

        YJPAgent.onEvent(arg);
    }

    /**
     * 滚回到顶部
     */
    public void trackToTop(){

        EvenBaseArg arg = new EvenBaseArg("ShoppingCar_ToTop", "滚回到顶部");

        arg.setPageID(PAGE_ID);

        YJPAgent.onEvent(arg);
    }


    /**
     * Collects productSkuId from each model in list order, skipping null models and models without
     * a skuVO; a null productSkuId is still added. For example, [A with id 11, null, B without
     * skuVO] gives a list holding only 11 before GsonTools.a serializes it.
     */
    public String toSkuIdsJson(List<ShopCartProductModel> productModels){
        if(productModels == null){
            return GsonTools.a(new ArrayList<String>());
        }

        List<String> skuIdsList = new ArrayList<String>();
        for (ShopCartProductModel productModel : productModels) {
            if (null == productModel || null == productModel.skuVO) {
                continue;
            }

            skuIdsList.add(productModel.skuVO.productSkuId);
        }

        return GsonTools.a(skuIdsList);
    }

    /**
     * Uses the same skipping rules as toSkuIdsJson, but has no guard for a null list.
     */
    public String toInvalidSkuIdsJson(List<ShopCartInvalidProductModel> invalidProducts){
        List<String> skuIdsList = new ArrayList<String>();
        for (ShopCartInvalidProductModel invalidProduct : invalidProducts) {
            if (null == invalidProduct || null == invalidProduct.skuVO) {
                continue;
            }

            skuIdsList.add(invalidProduct.skuVO.productSkuId);
        }

        return GsonTools.a(skuIdsList);
    }

}
