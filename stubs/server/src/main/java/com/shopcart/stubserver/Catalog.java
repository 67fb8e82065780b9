// Stand-in for the shop's server: its product catalogue, shops, promotions, coupons and messages,
// read from the data files in stubs/server/data, and the SKU objects built from them.
package com.shopcart.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class Catalog {
    static final int TAG_LIMIT = 1;        // ShopCartEnum.ProductTagType.限购
    static final int STATE_ON_SALE = 2;    // ShopCartEnum.ProductState.上架
    static final int PRODUCT_COMBO = 2;    // ApiConstants.ProductType.组合商品
    static final int PROMOTION_COMBO = 2;  // ApiConstants.PromotionType.组合产品
    static final int STOCK_PLENTY = 1, STOCK_LOW = 2, STOCK_NONE = 3; // ShopCartEnum.StockState

    final List<JsonObject> shops, products, fullReduces, timeLimits, gatherOrders, coupons, messages;
    final JsonObject couponTag;

    Catalog(File dir) {
        shops = list(read(dir, "shops.json"));
        products = list(read(dir, "products.json"));
        JsonObject promotions = read(dir, "promotions.json").getAsJsonObject();
        fullReduces = list(promotions.get("fullReduces"));
        timeLimits = list(promotions.get("timeLimits"));
        gatherOrders = list(promotions.get("gatherOrders"));
        JsonObject couponFile = read(dir, "coupons.json").getAsJsonObject();
        couponTag = couponFile.getAsJsonObject("tag");
        coupons = list(couponFile.get("coupons"));
        messages = list(read(dir, "messages.json"));
    }

    private static JsonElement read(File dir, String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("缺少数据文件 " + name, e);
        }
    }

    private static List<JsonObject> list(JsonElement array) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray()) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int integer(JsonObject o, String key, int fallback) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : fallback;
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    JsonObject product(String skuId) {
        return find(products, "productSkuId", skuId);
    }

    JsonObject shop(String shopId) {
        return find(shops, "shopId", shopId);
    }

    boolean onSale(JsonObject product) {
        return integer(product, "state", STATE_ON_SALE) == STATE_ON_SALE;
    }

    JsonObject fullReduceOf(String skuId) {
        for (JsonObject fr : fullReduces) {
            for (JsonElement id : fr.getAsJsonArray("productSkuIds")) {
                if (id.getAsString().equals(skuId)) {
                    return fr;
                }
            }
        }
        return null;
    }

    /** The time-limit promotion running now (times as "yyyy-MM-dd HH:mm:ss", so text order is time order) that has this SKU. */
    JsonObject timeLimitOf(String skuId, String now) {
        for (JsonObject tl : timeLimits) {
            if (now.compareTo(str(tl, "beginDate")) >= 0 && now.compareTo(str(tl, "endDate")) < 0) {
                JsonObject item = find(list(tl.get("items")), "productSkuId", skuId);
                if (item != null) {
                    return tl;
                }
            }
        }
        return null;
    }

    /** The SKU's price in its shop's gather-order activity, 0 when it has none. */
    double gatherPrice(String skuId) {
        for (JsonObject gatherOrder : gatherOrders) {
            JsonObject item = find(list(gatherOrder.get("items")), "productSkuId", skuId);
            if (item != null) {
                return item.get("price").getAsDouble();
            }
        }
        return 0;
    }

    List<JsonObject> shopCoupons(String shopId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject c : coupons) {
            if (str(c, "shopId").equals(shopId) && integer(c, "surplusCount", 0) > 0) {
                result.add(c);
            }
        }
        return result;
    }

    /**
     * A product as the module's SKU beans read it (ShopCartShopCarProductSkuVO for the cart, ProductSkuVO for
     * recommendations): the catalogue fields, plus shop, price, stock, tags and promotion computed now.
     */
    JsonObject sku(JsonObject product, String base, String now, Set<String> favourites) {
        String skuId = str(product, "productSkuId");
        JsonObject shop = shop(str(product, "shopId"));
        JsonObject sku = product.deepCopy();
        sku.remove("shopId");
        sku.remove("img");
        sku.remove("limitCount");
        sku.addProperty("productSaleSpecId", skuId);
        sku.addProperty("productSpecId", skuId);
        sku.addProperty("state", integer(product, "state", STATE_ON_SALE));
        sku.addProperty("productType", integer(product, "productType", 1));
        if (integer(product, "productType", 1) == PRODUCT_COMBO) {
            // a combo is sold as a promotion of its own, which the cart reads its type from
            JsonObject discount = new JsonObject();
            discount.addProperty("attendPromotionType", PROMOTION_COMBO);
            discount.addProperty("attendPromotionId", skuId);
            sku.add("discountInfo", discount);
        }
        sku.addProperty("saleSpecQuantity", 1);
        sku.addProperty("saleMode", integer(shop, "saleMode", 1));
        sku.addProperty("specialAreaId", str(shop, "shopId"));
        sku.addProperty("enjoyUserLevelDiscount", true);
        sku.addProperty("userFavorite", favourites.contains(skuId));
        String imgUrl = base + "/img/" + str(product, "img") + ".png";
        sku.addProperty("imgUrl", imgUrl);
        JsonArray imgs = new JsonArray();
        imgs.add(imgUrl);
        sku.add("imgsUrl", imgs);

        JsonObject group = new JsonObject();
        group.addProperty("shopId", str(shop, "shopId"));
        group.addProperty("shopName", str(shop, "shopName"));
        group.addProperty("showShopTitle", true);
        group.addProperty("canEnterShopDetail", integer(shop, "groupType", 0) != 0);
        group.addProperty("leastOrderGroupId", str(shop, "shopId"));
        group.addProperty("leastOrderGroupType", integer(shop, "leastOrderGroupType", 1)); // 0 按专区起送, 1 按商家起送
        group.add("leastOrderAmount", shop.get("leastBuyAmount"));
        sku.add("productGroupInfo", group);

        // 价格：限时惠进行中取活动价
        double price = product.get("price").getAsDouble();
        int limit = integer(product, "limitCount", 0);
        JsonObject tl = timeLimitOf(skuId, now);
        if (tl != null) {
            JsonObject item = find(list(tl.get("items")), "productSkuId", skuId);
            price = item.get("price").getAsDouble();
            limit = integer(item, "limitCount", limit);
            JsonObject discount = new JsonObject();
            discount.addProperty("attendPromotionType", integer(tl, "promotionType", 0));
            discount.addProperty("attendPromotionId", str(tl, "promotionId"));
            discount.addProperty("endTime", str(tl, "endDate"));
            sku.add("discountInfo", discount);
            sku.addProperty("productType", integer(tl, "productType", 1));
            sku.addProperty("isPromotion", true);
            sku.addProperty("sourceId", str(tl, "promotionId"));
            sku.addProperty("sourceDesc", str(tl, "name"));
            sku.addProperty("beginDate", str(tl, "beginDate"));
            sku.addProperty("endDate", str(tl, "endDate"));
        }
        double sellPrice = product.has("sellPrice") ? product.get("sellPrice").getAsDouble() : price;
        sku.addProperty("price", price);
        sku.addProperty("sellPrice", sellPrice);
        sku.addProperty("originalPrice", sellPrice);
        JsonObject priceModel = new JsonObject();
        priceModel.addProperty("price", price);
        priceModel.addProperty("sellPrice", sellPrice);
        priceModel.addProperty("originalPrice", sellPrice);
        priceModel.addProperty("reducePrice", 0);
        priceModel.addProperty("gatherOrderPrice", gatherPrice(skuId));
        priceModel.addProperty("lastBuyPrice", 0);
        priceModel.addProperty("priceDisplayType", integer(product, "priceDisplayType", 0));
        priceModel.addProperty("displayPrice", String.format("￥%.2f/%s", price, str(product, "priceunit")));
        priceModel.addProperty("intervalPrice", String.format("￥%.2f", price));
        sku.add("productPrice", priceModel);

        // 库存
        int store = integer(product, "storeCount", 0);
        int stockState = store == 0 ? STOCK_NONE : store <= 20 ? STOCK_LOW : STOCK_PLENTY;
        String showText = stockState == STOCK_LOW ? "仅剩" + store + str(product, "saleUnit") : "";
        sku.addProperty("stockState", stockState);
        sku.addProperty("canSellStoreCount", store);
        sku.addProperty("presaleStoreCount", 0);
        sku.addProperty("storeUnit", str(product, "saleUnit"));
        sku.addProperty("inventoryShowText", showText);
        JsonObject warehouse = new JsonObject();
        warehouse.addProperty("warehouseName", str(shop, "warehouseName"));
        warehouse.addProperty("canSellStoreCount", store);
        warehouse.addProperty("productionDateText", str(product, "productionDateText"));
        JsonArray warehouses = new JsonArray();
        warehouses.add(warehouse);
        JsonObject inventory = new JsonObject();
        inventory.addProperty("stockState", stockState);
        inventory.addProperty("storeCount", store);
        inventory.addProperty("preSaleStoreCount", 0);
        inventory.addProperty("canSellStoreCount", store);
        inventory.addProperty("storeUnit", str(product, "saleUnit"));
        inventory.addProperty("inventoryShowText", showText);
        inventory.add("inventoryItemList", warehouses);
        sku.add("inventory", inventory);

        // 标签：限购，经销商可领的店铺优惠券
        JsonArray tags = new JsonArray();
        if (limit > 0) {
            JsonObject tag = new JsonObject();
            tag.addProperty("tagType", TAG_LIMIT);
            tag.addProperty("tagName", "限购");
            tag.addProperty("value", String.valueOf(limit));
            tag.addProperty("tagDetail", "限购" + limit + str(product, "saleUnit"));
            tag.addProperty("useable", true);
            tags.add(tag);
        }
        List<JsonObject> shopCoupons = shopCoupons(str(shop, "shopId"));
        if (!shopCoupons.isEmpty()) {
            JsonObject tag = couponTag.deepCopy();
            JsonArray details = new JsonArray();
            for (JsonObject c : shopCoupons) {
                JsonObject detail = new JsonObject();
                detail.addProperty("promotionId", str(c, "promotionId"));
                detail.addProperty("name", str(c, "couponUseDesc"));
                details.add(detail);
            }
            tag.addProperty("tagDetail", str(shopCoupons.get(0), "couponUseDesc"));
            tag.addProperty("useable", true);
            tag.add("tagItemDetails", details);
            tags.add(tag);
        }
        sku.add("productTags", tags);
        return sku;
    }
}
