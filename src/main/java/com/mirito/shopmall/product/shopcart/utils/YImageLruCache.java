/*
 * Keeps decoded bitmaps in one static LruCache shared by the process. Least recently used entries
 * are evicted once the total byte count passes one eighth of the maximum heap. getInstance creates
 * both the cache and the wrapper on first use, so it must run before putBitmap, getBitmap or
 * removeBitmap.
 */
package com.mirito.shopmall.product.shopcart.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片缓存技术的核心类，用于缓存所有下载好的图片，在程序内存达到设定值时会
 * 将最少最近使用的图片移除掉。
 */

public class YImageLruCache {

    private static final String TAG = "YImageLruCache";

    // 创建 LruCache 对象
    private static LruCache<String, Bitmap> bitmapCache = null;

    private static YImageLruCache instance;

    public static YImageLruCache getInstance() {
        // 缓存大小为最大可用内存的八分之一
        int memorySize = (int) (Runtime.getRuntime().maxMemory() / 8);

        if (bitmapCache == null) {

            bitmapCache = new LruCache<String, Bitmap>(
                    memorySize) {
                // 返回值代表了图片的大小，与创建LruCache对象时传入的memorySize为同一个单位
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {

                    // Entries are weighed in bytes to match memorySize; a 100 by 100 ARGB_8888
                    // bitmap counts as 40,000.
                    return getBitmapSize(key, bitmap);

                }


                /**
                 * 确认需要占用的缓存空间
                 *
                 * @param key
                 * @param bitmap
                 * @return
                 */

                protected int getBitmapSize(String key, Bitmap bitmap) {

                    return bitmap.getByteCount();

                }
            };

        }


        if (instance == null) {
            instance = new YImageLruCache();
        }

        return instance;

    }

    /**
     * 将图片缓存到 bitmapCache
     *
     * @param key
     * @param bitmap
     */
    public void putBitmap(String key, Bitmap bitmap) {
        // LruCache rejects a null key or a null bitmap with NullPointerException.
        bitmapCache.put(key, bitmap);
    }


    /**
     * 根据key值判断是否存在缓存图片，如果存在则返回bitmap对象，否则返回null
     *
     * @param key
     * @return
     */
    public Bitmap getBitmap(String key) {

        if (null != key && !key.isEmpty()) {
            return bitmapCache.get(key);
        }
        return null;
    }

    //根据key  去除 某个缓存的图片
    public void removeBitmap(String key) {
        // LruCache throws NullPointerException for a null key; removing a key that is absent does
        // nothing.
        bitmapCache.remove(key);
    }

}
