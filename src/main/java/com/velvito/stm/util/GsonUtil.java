package com.velvito.stm.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 项目类别： Java、 Android
 * 功能描述： 使用Gson解析Json
 */

public class GsonUtil {
    /**
     * One shared Gson with default settings, reused by every call.
     */
    private static final Gson gson = new GsonBuilder().create();

    /**
     * 返回单个对象
     *
     * @param json 需要解析的Json数据
     * @return T json对象
     * @throws JsonSyntaxException 异常
     */
    public static <T> T multiBean(String json, Type type) throws JsonSyntaxException {
        // Null JSON input gives null, and malformed JSON throws JsonSyntaxException.
        return gson.fromJson(json, type);
    }
}
