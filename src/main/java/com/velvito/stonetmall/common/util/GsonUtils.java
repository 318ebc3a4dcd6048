/*
 * Thin wrappers over one shared Gson instance. Every parse, including the list helpers that
 * delegate to getMutileBean, logs failures and returns null, so callers must null-check.
 */
package com.velvito.stonetmall.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 使用Gson解析Json。解析失败（空串、格式不对）时返回 null。
 */
public class GsonUtils {
    /**
     * Gson instances are thread-safe, so one static instance serves all calls.
     */
    private static final Gson gson = new Gson();

    /**
     * 返回单个对象
     */
    public static <T> T getSingleBean(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按类型返回，例如 BaseResponse&lt;String&gt;、List&lt;MyClazz&gt;、MyClazz
     */
    public static <T> T getMutileBean(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回对象列表 List&lt;clazz&gt;
     */
    public static <T> List<T> getMutileList(String json, Class<T> clazz) {
        // getParameterized builds the List<clazz> type at runtime, because a generic List<T> would
        // be erased.
        return getMutileBean(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * 返回不指定元素类型的列表（元素为 String、Double 或 LinkedTreeMap）
     */
    public static List getBeanList(String json) {
        // The anonymous TypeToken subclass captures List<Object>, and Gson then maps every JSON
        // number to Double, so 3 becomes 3.0.
        return getMutileBean(json, new TypeToken<List<Object>>() {
        }.getType());
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
