package com.mirito.ydatabase;

import static com.mirito.ydatabase.YDatabase.ShopCartSyncType.删除购物车;
import static com.mirito.ydatabase.YDatabase.ShopCartSyncType.新增购物车;
import static com.mirito.ydatabase.YDatabase.ShopCartSyncType.更改数量;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.main.presenter.YDatabaseManager;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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

    private static List<String> skus(List<ShopCartCache> caches) {
        List<String> skus = new ArrayList<>();
        for (ShopCartCache cache : caches) {
            skus.add(cache.getProductSkuId());
        }
        return skus;
    }

    @Test
    public void savedSkuIsCountedAndPagedBySyncState() {
        db.saveShopCartCaches(rows(row("s1", "c1", "A", 1)), null);
        db.saveShopCartCaches(rows(row("s2", null, "A", 1), row("s3", null, "B", 1), row("s4", null, "B", 1)), 新增购物车);

        assertEquals(4, db.getShopCartCount(null));
        assertEquals(2, db.getShopCartCount("A"));
        assertEquals(2, db.getShopCartCount("B"));
        assertEquals(3, db.getShopCartCacheCount(null));

        HashMap<YDatabase.ShopCartSyncType, List<ShopCartCache>> page1 = db.getShopCartCaches(null, 1, 2);
        assertEquals(Arrays.asList("s2", "s3"), skus(page1.get(新增购物车)));
        assertNull(page1.get(更改数量));
        assertNull(page1.get(删除购物车));
        // 同步时上传成功的行被删掉，下一页仍接着取没取过的行
        for (ShopCartCache cache : page1.get(新增购物车)) {
            db.deleteShopCartCache(cache, null);
        }
        assertEquals(Arrays.asList("s4"), skus(db.getShopCartCaches(null, 2, 2).get(新增购物车)));
        db.resetShopCartSync();
        assertEquals(Arrays.asList("s4"), skus(db.getShopCartCaches(null, 1, 2).get(新增购物车)));
        assertTrue(db.getShopCartCaches(null, 2, 2).isEmpty());
    }

    @Test
    public void countChangeAndDeleteChangeTheSyncState() {
        db.saveShopCartCaches(rows(row("s1", "c1", null, 1), row("s2", "c2", null, 1)), null);
        db.updateShopCartCache(row("s1", "c1", null, 5), null);
        db.deleteShopCartCache(row("s2", "c2", null, 1), null);

        HashMap<YDatabase.ShopCartSyncType, List<ShopCartCache>> caches = db.getShopCartCaches(null, 1, 200);
        ShopCartCache changed = caches.get(更改数量).get(0);
        ShopCartCache deleted = caches.get(删除购物车).get(0);
        assertEquals("c1", changed.getShopCartId());
        assertEquals(5, changed.getCount());
        assertEquals("c2", deleted.getShopCartId());
        assertNull(caches.get(新增购物车));
        assertEquals(1, db.getShopCartCount(null));

        // 服务器接受改动后，这些行从缓存里去掉
        db.deleteShopCartCache(changed, null);
        db.deleteShopCartCachesByIds(Collections.singletonList(deleted.getId()));
        assertEquals(0, db.getShopCartCount(null));

        // 服务器已更新的行照写，仍是已同步；本地新增的行删除即去掉
        db.updateShopCartWithOutUpdateHeader(row("s3", "c3", null, 2), null);
        db.saveShopCartCaches(rows(row("s4", null, null, 1)), 新增购物车);
        db.deleteShopCartCache(row("s4", null, null, 1), null);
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

        // 服务器购物车替换缓存里的服务器行，本地新增未同步的行保留
        db.saveShopCartCaches(rows(row("s3", "c3", "A", 1)), null);
        assertEquals(2, db.getShopCartCount(null));
        assertEquals(1, db.getShopCartCount("A"));
        assertEquals(1, db.getShopCartCacheCount(null));
    }
}
