package com.seltanex.soltefen.views.upload.LocalGallery.model;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-bounded cache with least-recently-used eviction. With the default sizeOf of 1, size counts
 * entries.
 */
public class LruCache<K, V> {
    private final LinkedHashMap<K, V> map;

    /**
     * 已用空间大小
     */
    private int size;
    /**
     * 最大空间大小
     */
    private int maxSize;

    private int putCount;//添加缓存总数
    private int createCount;//创建缓存总数
    private int evictionCount;//释放缓存总数
    private int hitCount;//持有缓存次数
    private int missCount;//缺失缓存次数

    /**
     * Create a cache with a given maximum size. Entries will be evicted from
     * the cache to attempt to remain within this size.
     */
    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // accessOrder = true: every get or put moves the entry to the end, so the iterator's first
        // entry is always the least recently used.
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
    }

    /**
     * Returns the live map, not a copy. Changes made through it bypass both the lock and the size
     * accounting.
     */
    public LinkedHashMap<K, V> getCacheMap(){
        return map;
    }

    public void resetCapacity(){//每次重置为60%
        // Permanently lowers the limit to 60% of the current size. Example: size 100 gives maxSize
        // 60 and evicts 40 entries. A size of 0 or 1 gives maxSize 0, after which every put is
        // evicted immediately.
        maxSize = (int) (size * 0.6f);
        trimToSize(maxSize);
    }
    public synchronized void clear() {
        map.clear();
        size = 0;
    }

    /**
     * 读取缓存
     * Returns the value for {@code key} if it exists in the cache or can be
     * created by {@code #create}. If a value was returned, it is moved to the
     * head of the queue. This returns null if a value is not cached and cannot
     * be created.
     */
    public final V get(K key) {
        if (key == null) return null;
        V mapValue;//读取缓存
        synchronized (this) {
            mapValue = map.get(key);
            if(mapValue != null){
                hitCount++;
                return mapValue;
            }else{
                missCount++;
            }
        }
        //若没有缓存则创建
        V createdValue = create(key);
        if (createdValue == null) return null;//无法创建时返回空
        synchronized (this) {
            createCount++;
            // create ran outside the lock, so another thread may have stored a value meanwhile.
            // That value wins and is put back.
            mapValue = map.put(key, createdValue);
            if (mapValue != null) {//缓存已存在
                //还原此条记录,由于map是有序，需要这里手动还原一下，防止顺序错乱
                map.put(key, mapValue);
            } else {//缓存不存在则加入
                size += safeSizeOf(key, createdValue);
            }
        }
        //存在缓存则返回被顶替的缓存,否则返回新创建的缓存
        if (mapValue != null) {
            entryRemoved(false, key, createdValue, mapValue);
            return mapValue;
        } else {
            trimToSize(maxSize);
            return createdValue;
        }
    }
    /**
     * 添加缓存
     * Caches {@code value} for {@code key}. The value is moved to the head of
     * the queue.
     *
     * @return the previous value mapped by {@code key}.
     */
    private V put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }
        V mapValue;//添加缓存
        synchronized (this) {
            putCount++;
            // The new size is added before the put. A replaced entry's size is then subtracted, so
            // the net change is the difference.
            size += safeSizeOf(key, value);//添加已使用空间
            mapValue = map.put(key, value);
            if (mapValue != null) {//缓存已存在
                size -= safeSizeOf(key, mapValue);//减去已使用空间(因为这条数据已被顶替)
            }
        }

        if (mapValue != null) {
            entryRemoved(false, key, mapValue, value);
        }
        trimToSize(maxSize);
        return mapValue;
    }

    /**
     * 增加缓存
     */
    public final V putBySolteFen(K key, V value) {
        try {
            // On OutOfMemoryError the cache shrinks once and retries; a second error propagates. A
            // null key or value is swallowed and yields null.
            return put(key, value);
        }catch (OutOfMemoryError error){
            Log.e("velvenor","OutOfMemoryError = "+size+" max = "+maxSize);
            resetCapacity();
            Log.e("velvenor","OutOfMemoryError resetCapacity = "+size+" max = "+maxSize);
            return put(key, value);
        }catch (NullPointerException npe){

        }
        return null;
    }


    /**
     * 清理缓存
     * @param maxSize
     */
    private void trimToSize(int maxSize) {
        while (true) {
            K key;
            V value;
            synchronized (this) {
                // Stops without evicting if the accounting is inconsistent, that is, a negative
                // size or an empty map with a non-zero size.
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    return;
                }
                if (size <= maxSize || map.isEmpty()) {
                    break;
                }
                //由于LinkedHashMap按访问顺序保存，所以取最久未使用的一条清理
                Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                map.remove(key);
                size -= safeSizeOf(key, value);//减去已使用空间
                evictionCount++;
            }
            entryRemoved(true, key, value, null);
        }
    }

    public final V remove(K key) {
        if (key == null) {
            return null;
        }
        V previous;
        synchronized (this) {
            previous = map.remove(key);
            if (previous != null) {
                size -= safeSizeOf(key, previous);//减去已使用空间
            }
        }
        if (previous != null) {
            entryRemoved(false, key, previous, null);
        }
        return previous;
    }

    private int safeSizeOf(K key, V value) {//估算缓存大小,负数按0计
        int result = sizeOf(key, value);
        // Negative sizes count as 0, so they can never push size upward past the real total.
        if (result < 0) {
            return 0;
        }
        return result;
    }

    protected int sizeOf(K key, V value) {//估算缓存大小,这里我们设置为计1
        return 1;
    }

    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {}//当一条缓存被清除时,这里我们不做任何操作

    /**
     * 创建缓存,默认不创建
     */
    protected V create(K key) {
        return null;
    }

    public final void evictAll() {
        trimToSize(-1); // -1 will evict 0-sized elements
    }

    public synchronized final int size() {
        return size;
    }

    public synchronized final int maxSize() {
        return maxSize;
    }

    public synchronized final int hitCount() {
        return hitCount;
    }

    public synchronized final int missCount() {
        return missCount;
    }

    public synchronized final int createCount() {
        return createCount;
    }

    public synchronized final int putCount() {
        return putCount;
    }

    public synchronized final int evictionCount() {
        return evictionCount;
    }

    public synchronized final Map<K, V> snapshot() {
        return new LinkedHashMap<K, V>(map);
    }

    @Override public synchronized final String toString() {
        int accesses = hitCount + missCount;
        // Integer division truncates: 2 hits out of 3 accesses gives 66.
        int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
        return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]",
                maxSize, hitCount, missCount, hitPercent);
    }
}
