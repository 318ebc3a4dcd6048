/*
 * Keeps one lazily created map from product tag to state, seeded from the states ConfigStore has
 * persisted and then given a 0 entry for each product from UserIdProvider.getProducts that has
 * none. setProductState changes one tag and writes the whole map back through ConfigStore. Load
 * and save failures are swallowed, so a failed load starts from an empty map.
 */
package cn.peldevo.commons;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 产品状态管理
 */
public class ProductStateStore {
    private HashMap<String, Object> cache;
    private static ProductStateStore instance;

    private ProductStateStore() {
        // 数据格式：product_tag -> state
        cache = loadCache();
        // loadCache yields null when ConfigStore throws or returns null, so the store starts empty
        // instead of failing.
        if (cache == null) {
            cache = new HashMap<String, Object>();
        }

        ArrayList<FlyProduct> products = UserIdProvider.getProducts();
        // With no product list, the loaded states are kept and no defaults are added.
        if (products == null || products.isEmpty()) {
            return;
        }

        for (FlyProduct product : products) {
            // Existing states win and only new tags get 0; these defaults stay in memory until the
            // next setProductState saves the map.
            if (!cache.containsKey(product.getProductTag())) {
                cache.put(product.getProductTag(), 0);
            }
        }
    }

    public static ProductStateStore getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a store.
            synchronized (ProductStateStore.class) {
                if (instance == null) {
                    instance = new ProductStateStore();
                }
            }
        }

        return instance;
    }

    /**
     * 从持久化缓存加载数据
     */
    private HashMap<String, Object> loadCache() {
        try {
            return ConfigStore.getInstance().getProductStates();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 获取缓存
     */
    public HashMap<String, Object> getCache() {
        // Returns the live map, so changes made through it are what the next saveCache writes.
        return cache;
    }

    /**
     * 设置产品状态
     */
    public void setProductState(FlyProduct product, int state) {
        // A null product is ignored and nothing is saved.
        if (product != null) {
            cache.put(product.getProductTag(), state);
            saveCache(cache);
        }
    }

    /**
     * 持久化保存缓存
     */
    private void saveCache(HashMap<String, Object> cacheData) {
        try {
            ConfigStore.getInstance().saveProductStates(cacheData);
        } catch (Throwable t) {
            // 忽略保存失败
        }
    }

    /**
     * Decoding with key 99; RiskDetector decodes its map keys and config names through here.
     */
    public static String decryptString(String str) {
        return ReceiverRegistry.decode(str, 99);
    }
}
