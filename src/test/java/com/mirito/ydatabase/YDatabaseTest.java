package com.mirito.ydatabase;

import static com.mirito.ydatabase.YDatabase.ShopCartSyncType.新增购物车;
import static com.mirito.ydatabase.YDatabase.ShopCartSyncType.更改数量;
import static org.junit.Assert.assertEquals;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.main.presenter.YDatabaseManager;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YDatabaseTest {
    private YDatabase db;

    @Before
    public void setUp() {
        YDatabase.init(RuntimeEnvironment.getApplication());
        db = YDatabase.getInstance();
    }

    // 一行缓存；shopCartId 为空表示本地新增、服务器还没有的行
    private static ShopCartCache row(String skuId, String shopCartId, String column, int count) {
        ShopCartCache cache = new ShopCartCache();
        cache.a(skuId);
        cache.d(shopCartId);
        cache.h(column);
        cache.b(count);
        return cache;
    }

    private static List<ShopCartCache> rows(ShopCartCache... caches) {
        return new ArrayList<>(Arrays.asList(caches));
    }

    @Test
    public void serverUpdatedRowIsWrittenAsSynced() {
        // 服务器已更新的行照写，仍是已同步
        db.updateShopCartWithOutUpdateHeader(row("s3", "c3", null, 2), null);
        assertEquals(1, db.getShopCartCount(null));
        assertEquals(0, db.getShopCartCacheCount(null));
    }

    @Test
    public void savingAnExistingSkuMergesIntoItsRow() {
        db.saveShopCartCaches(rows(row("s1", "c1", "A", 1)), null);
        db.saveShopCartCaches(rows(row("s1", null, "A", 2)), 新增购物车);
        ProductSkuVO sku = new ProductSkuVO();
        sku.productSkuId = "s2";
        sku.price = 10;
        YDatabaseManager manager = new YDatabaseManager(RuntimeEnvironment.getApplication());
        manager.recommendUpdateCache(sku, 2);
        manager.recommendUpdateCache(sku, 3);

        assertEquals(2, db.getShopCartCount(null));
        HashMap<YDatabase.ShopCartSyncType, List<ShopCartCache>> caches = db.getShopCartCaches(null, 1, 200);
        assertEquals(3, caches.get(更改数量).get(0).getCount());
        ShopCartCache added = caches.get(新增购物车).get(0);
        assertEquals("s2", added.getProductSkuId());
        assertEquals(5, added.getCount());
        assertEquals(10, added.getSellingPrice(), 0);
    }
}
