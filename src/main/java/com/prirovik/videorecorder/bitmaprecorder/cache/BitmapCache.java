package com.prirovik.videorecorder.bitmaprecorder.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Thread-safe LRU cache of bitmaps by key, bounded by the bitmaps' size in bytes.
 */
public class BitmapCache {
    private final LruCache<String, Bitmap> cache;

    public BitmapCache(int maxSizeBytes) {
        cache = new LruCache<String, Bitmap>(maxSizeBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    /**
     * A null bitmap (a frame that failed to decode) is not stored.
     */
    public void put(String key, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    /**
     * @return the size limit in bytes
     */
    public int getMaxSize() {
        return cache.maxSize();
    }

    public void clear() {
        cache.evictAll();
    }
}
