/*
 * Keeps an offline shopping cart in a SQLite table. Each row stores a product, its count and a
 * sync state, and pending rows are handed out in pages for upload. init must run first, or
 * getInstance returns null. The save, update and delete methods move rows between synced and the
 * pending add, change and delete states through code and changed. Reads share byColumn, count,
 * rows and fromCursor. getShopCartCaches keeps a row-id position in syncedUpTo between pages; page
 * 1, resetShopCartSync and clearShopCart set it back to zero.
 */
package com.mirito.ydatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 本地数据库：离线购物车缓存。
 * 每行有同步状态：0 表示与服务器一致，其余为 ShopCartSyncType.ordinal() + 1，等待同步到服务器。
 * 使用前由组件启动时调用 init(Context)。
 */
public class YDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "shop_cart_cache";
    /**
     * Rows in this state match the server and are never returned for upload.
     */
    private static final int SYNCED = 0;
    /**
     * Stays null until init runs; later init calls replace it.
     */
    private static YDatabase instance;

    // 当前用户 id，写入每一行缓存
    public static String c;
    // 当前城市 id，写入每一行缓存
    public static int d;

    // 本次同步已取出的最大行号，下一页从它之后取（已同步的行会被删掉，不能按偏移分页）
    private long syncedUpTo;

    /**
     * Order matters: stored codes are ordinal + 1, so the add is 1, the change 2 and the delete 3.
     * Reordering the constants changes what existing rows mean.
     */
    public enum ShopCartSyncType {
        新增购物车, 更改数量, 删除购物车
    }

    public static void init(Context context) {
        // The application context keeps the helper from holding on to an Activity.
        instance = new YDatabase(context.getApplicationContext());
    }

    public static YDatabase getInstance() {
        return instance;
    }

    private YDatabase(Context context) {
        super(context, "ydatabase.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from reusing row ids. syncedUpTo paging relies on that,
        // because ids must keep rising after rows are deleted.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " syncState INTEGER NOT NULL DEFAULT 0, shopCartId TEXT, userId TEXT, cityId INTEGER,"
                + " count INTEGER, sellingPrice REAL, reducePrice REAL, productSkuId TEXT, saleSpecQuantity INTEGER,"
                + " productType INTEGER, saleSpecId TEXT, sellingPriceUnit TEXT, sourceId TEXT, couponApplicable INTEGER,"
                + " shopId TEXT, specialAreaId TEXT, saleMode INTEGER, unpackSale INTEGER, leastOrderByZone INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static int code(ShopCartSyncType type) {
        // Maps a sync type to its stored code. The reverse step in getShopCartCaches subtracts 1.
        return type.ordinal() + 1;
    }

    /**
     * 待同步的行数（新增、更改数量、删除），columnId 为空时不限专区
     */
    public int getShopCartCacheCount(String columnId) {
        List<String> args = new ArrayList<>();
        // Counts rows in any pending state, including ones marked for deletion.
        return count(byColumn("syncState<>" + SYNCED, columnId, args), args);
    }

    /**
     * 购物车里的行数（标记删除的不算），columnId 为空时不限专区
     */
    public int getShopCartCount(String columnId) {
        List<String> args = new ArrayList<>();
        // Counts synced rows and pending adds and changes, but not rows marked for deletion.
        return count(byColumn("syncState<>" + code(ShopCartSyncType.删除购物车), columnId, args), args);
    }

    /**
     * 取一页待同步的行，按同步状态分组；没有行的状态不在结果里。page 为 1 时从头取。
     */
    public HashMap<ShopCartSyncType, List<ShopCartCache>> getShopCartCaches(String columnId, int page, int pageSize) {
        // Page 1 or lower starts again from the first row, whatever the position was.
        if (page <= 1) {
            syncedUpTo = 0;
        }
        List<String> args = new ArrayList<>();
        // The row-id argument goes in first because its ? comes before the zone ? that byColumn
        // appends.
        args.add(String.valueOf(syncedUpTo));
        String where = byColumn("syncState<>" + SYNCED + " AND _id>?", columnId, args);
        HashMap<ShopCartSyncType, List<ShopCartCache>> result = new HashMap<>();
        // rows sorts by _id and takes at most pageSize rows, so the last row read has the highest
        // id of the page.
        for (ShopCartCache cache : rows(where, args, String.valueOf(pageSize))) {
            // State 0 is excluded by the query, so the index is 0 to 2: code 3 maps to the delete
            // type.
            ShopCartSyncType type = ShopCartSyncType.values()[cache.getSyncState() - 1];
            result.computeIfAbsent(type, k -> new ArrayList<>()).add(cache);
            // The next page starts after this id. Paging by id stays correct when synced rows are
            // deleted between pages, which an offset would not.
            syncedUpTo = cache.getId();
        }
        return result;
    }

    /**
     * 同步结束：下次同步从头取
     */
    public void resetShopCartSync() {
        syncedUpTo = 0;
    }

    /**
     * 保存缓存行。
     * type 为空：caches 是服务器上的购物车，替换本地所有带 shopCartId 的行（本地新增未同步的行保留）。
     * type 不为空（离线加购）：已有相同商品的行数量累加，已同步的行改为“更改数量”；没有则按 type 新增一行。
     */
    public void saveShopCartCaches(List<ShopCartCache> caches, ShopCartSyncType type) {
        // One transaction makes the batch all-or-nothing. An exception skips
        // setTransactionSuccessful, and endTransaction then rolls back.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            if (type == null) {
                // A server snapshot replaces every row that has a server id. Local rows with no
                // shopCartId survive.
                db.delete(TABLE, "shopCartId IS NOT NULL", null);
            }
            for (ShopCartCache cache : caches) {
                // A server snapshot skips the product lookup, so each row is inserted as given.
                ShopCartCache old = type == null ? null : findProduct(cache);
                if (old == null) {
                    if (type != null) {
                        cache.a(code(type));
                    }
                    db.insert(TABLE, null, values(cache));
                } else {
                    ContentValues values = new ContentValues();
                    boolean deleted = old.getSyncState() == code(ShopCartSyncType.删除购物车);
                    // A row marked for deletion restarts from the added amount: old 5 plus 2 gives
                    // 2 if the row was marked, otherwise 7.
                    values.put("count", (deleted ? 0 : old.getCount()) + cache.getCount());
                    // A merged row that was a pending add stays an add; any other row becomes a
                    // change.
                    values.put("syncState", changed(old));
                    db.update(TABLE, values, "_id=?", new String[]{String.valueOf(old.getId())});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 离线修改一行（如数量）：已同步的行改为“更改数量”，新增未同步的仍为新增；没有这一行时新增一行
     */
    public void updateShopCartCache(ShopCartCache cache, Runnable done) {
        // Looks up the stored row by id, then server id, then product, and sets the cache's state
        // from it before writing.
        ShopCartCache old = find(cache);
        if (old != null) {
            cache.a(changed(old));
        } else {
            // No stored row: without a server id it is new, otherwise it becomes a change to a
            // server item.
            cache.a(TextUtils.isEmpty(cache.getShopCartId()) ? code(ShopCartSyncType.新增购物车) : code(ShopCartSyncType.更改数量));
        }
        write(old, cache, done);
    }

    /**
     * 服务器已更新的一行：照写本地数据，同步状态取 cache 的（由服务器数据转来的为已同步）
     */
    public void updateShopCartWithOutUpdateHeader(ShopCartCache cache, Runnable done) {
        // Passes the cache through unchanged, so its own state is stored.
        write(find(cache), cache, done);
    }

    /**
     * 删除一行：已同步的行标记为“删除购物车”，等同步时删除服务器上的；
     * 待同步的行（其改动已交给服务器或从未上传）直接删掉
     */
    public void deleteShopCartCache(ShopCartCache cache, Runnable done) {
        ShopCartCache old = find(cache);
        if (old != null) {
            String[] id = {String.valueOf(old.getId())};
            // A synced row must stay until its deletion reaches the server. A pending row is
            // removed at once.
            if (old.getSyncState() == SYNCED) {
                ContentValues values = new ContentValues();
                values.put("syncState", code(ShopCartSyncType.删除购物车));
                getWritableDatabase().update(TABLE, values, "_id=?", id);
            } else {
                getWritableDatabase().delete(TABLE, "_id=?", id);
            }
        }
        // done runs even when no matching row was found.
        if (done != null) {
            done.run();
        }
    }

    /**
     * 按行号删掉缓存行
     */
    public void deleteShopCartCachesByIds(List<Long> rowIds) {
        List<String> args = new ArrayList<>();
        for (Long id : rowIds) {
            args.add(String.valueOf(id));
        }
        // One ? per id, so the ids are bound as arguments rather than placed in the SQL text.
        getWritableDatabase().delete(TABLE, "_id IN (" + marks(args.size()) + ")", args.toArray(new String[0]));
    }

    /**
     * 按服务器购物车 id 删掉缓存行（服务器上已删除），columnId 为空时不限专区
     */
    public void deleteShopCartCachesByCartIds(List<String> cartIds, String columnId, Runnable done) {
        // The copy leaves the caller's list unchanged and keeps the cart ids ahead of the zone id,
        // matching the order of the ? marks.
        List<String> args = new ArrayList<>(cartIds);
        String where = byColumn("shopCartId IN (" + marks(cartIds.size()) + ")", columnId, args);
        getWritableDatabase().delete(TABLE, where, args.toArray(new String[0]));
        if (done != null) {
            done.run();
        }
    }

    /**
     * 同 deleteShopCartCachesByCartIds
     */
    public void deleteShopCartByIds(List<String> cartIds, String columnId, Runnable done) {
        deleteShopCartCachesByCartIds(cartIds, columnId, done);
    }

    /**
     * 清空本地购物车
     */
    public void clearShopCart() {
        getWritableDatabase().delete(TABLE, null, null);
        // Resets paging too, since the saved row id no longer refers to anything.
        syncedUpTo = 0;
    }

    // 改动后的状态：新增未同步的仍是新增，其余为更改数量
    private static int changed(ShopCartCache old) {
        int added = code(ShopCartSyncType.新增购物车);
        // A pending add stays an add, so the server still receives it as new; synced and changed
        // rows become changes, and a row marked for deletion also becomes a change.
        return old.getSyncState() == added ? added : code(ShopCartSyncType.更改数量);
    }

    // old 为空时插入 cache，否则用 cache 覆盖 old 那一行
    private void write(ShopCartCache old, ShopCartCache cache, Runnable done) {
        // values(cache) includes syncState, so an update also replaces the row's state with the
        // cache's.
        ContentValues values = values(cache);
        if (old == null) {
            getWritableDatabase().insert(TABLE, null, values);
        } else {
            // 按商品找到的行保留它的 shopCartId
            if (TextUtils.isEmpty(cache.getShopCartId())) {
                values.remove("shopCartId");
            }
            getWritableDatabase().update(TABLE, values, "_id=?", new String[]{String.valueOf(old.getId())});
        }
        if (done != null) {
            done.run();
        }
    }

    // cache 对应的行：有行号按行号，有 shopCartId 按 shopCartId，否则按商品
    private ShopCartCache find(ShopCartCache cache) {
        // The first available key wins, so a cache with a row id is never matched by product.
        if (cache.getId() != null) {
            return first("_id=?", String.valueOf(cache.getId()));
        }
        if (!TextUtils.isEmpty(cache.getShopCartId())) {
            return first("shopCartId=?", cache.getShopCartId());
        }
        return findProduct(cache);
    }

    // 同一商品（skuId 和商品类型相同）的行
    private ShopCartCache findProduct(ShopCartCache cache) {
        return first("productSkuId=? AND productType=?", cache.getProductSkuId(), String.valueOf(cache.getProductType()));
    }

    private ShopCartCache first(String where, String... args) {
        // rows sorts by _id, so with a limit of 1 this returns the oldest matching row, or null.
        List<ShopCartCache> rows = rows(where, Arrays.asList(args), "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    // where 加上专区条件（columnId 为空时不限），参数追加到 args
    private static String byColumn(String where, String columnId, List<String> args) {
        // When columnId is set, the zone filter is appended and its value added to args in the
        // same order.
        if (TextUtils.isEmpty(columnId)) {
            return where;
        }
        args.add(columnId);
        return where + " AND specialAreaId=?";
    }

    private static String marks(int n) {
        // Builds the placeholder list: for n = 3 it returns ?,?,?.
        return TextUtils.join(",", Collections.nCopies(n, "?"));
    }

    private int count(String where, List<String> args) {
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COUNT(*) FROM " + TABLE + " WHERE " + where, args.toArray(new String[0]));
    }

    private List<ShopCartCache> rows(String where, List<String> args, String limit) {
        List<ShopCartCache> result = new ArrayList<>();
        // Sorted by _id ascending; the limit string is passed straight to the query and may be
        // null.
        Cursor cursor = getReadableDatabase().query(TABLE, null, where, args.toArray(new String[0]), null, null, "_id", limit);
        try {
            while (cursor.moveToNext()) {
                result.add(fromCursor(cursor));
            }
        } finally {
            // Closing in finally frees the cursor even if reading a row throws.
            cursor.close();
        }
        return result;
    }

    /**
     * _id is left out, so an insert gets a new id and an update keeps the old one.
     */
    private static ContentValues values(ShopCartCache cache) {
        ContentValues v = new ContentValues();
        v.put("syncState", cache.getSyncState());
        v.put("shopCartId", cache.getShopCartId());
        v.put("userId", cache.getUserId());
        v.put("cityId", cache.getCityId());
        v.put("count", cache.getCount());
        v.put("sellingPrice", cache.getSellingPrice());
        v.put("reducePrice", cache.getReducePrice());
        v.put("productSkuId", cache.getProductSkuId());
        v.put("saleSpecQuantity", cache.getSaleSpecQuantity());
        v.put("productType", cache.getProductType());
        v.put("saleSpecId", cache.getSaleSpecId());
        v.put("sellingPriceUnit", cache.getSellingPriceUnit());
        v.put("sourceId", cache.getSourceId());
        v.put("couponApplicable", cache.getCouponApplicable());
        v.put("shopId", cache.getShopId());
        v.put("specialAreaId", cache.getSpecialAreaId());
        v.put("saleMode", cache.getSaleMode());
        v.put("unpackSale", cache.getUnpackSale());
        v.put("leastOrderByZone", cache.getLeastOrderByZone());
        return v;
    }

    private static ShopCartCache fromCursor(Cursor cur) {
        // Every column is found by name with getColumnIndexOrThrow, so a missing column throws
        // instead of reading the wrong index.
        ShopCartCache cache = new ShopCartCache();
        cache.setId(cur.getLong(cur.getColumnIndexOrThrow("_id")));
        cache.a(number(cur, "syncState"));
        cache.d(text(cur, "shopCartId"));
        cache.b(text(cur, "userId"));
        cache.f(number(cur, "cityId"));
        cache.b(number(cur, "count"));
        cache.a(cur.getDouble(cur.getColumnIndexOrThrow("sellingPrice")));
        cache.b(cur.getDouble(cur.getColumnIndexOrThrow("reducePrice")));
        cache.a(text(cur, "productSkuId"));
        cache.c(number(cur, "saleSpecQuantity"));
        cache.d(number(cur, "productType"));
        cache.c(text(cur, "saleSpecId"));
        cache.e(text(cur, "sellingPriceUnit"));
        cache.g(text(cur, "sourceId"));
        cache.a(bool(cur, "couponApplicable"));
        cache.f(text(cur, "shopId"));
        cache.h(text(cur, "specialAreaId"));
        // The saleMode column keeps SQL NULL as null. number would turn it into 0.
        cache.a(cur.isNull(cur.getColumnIndexOrThrow("saleMode")) ? null : number(cur, "saleMode"));
        cache.b(bool(cur, "unpackSale"));
        cache.c(bool(cur, "leastOrderByZone"));
        return cache;
    }

    private static String text(Cursor cur, String column) {
        return cur.getString(cur.getColumnIndexOrThrow(column));
    }

    // 整数列，空值为 0
    private static int number(Cursor cur, String column) {
        return cur.getInt(cur.getColumnIndexOrThrow(column));
    }

    private static Boolean bool(Cursor cur, String column) {
        int i = cur.getColumnIndexOrThrow(column);
        // SQL NULL stays null; any non-zero integer is true.
        return cur.isNull(i) ? null : cur.getInt(i) != 0;
    }
}
