/*
 * Converts between JSON text and objects with one shared Gson instance. formatResp and
 * jsonToString first pass the text through parseObject, which gives null for empty, malformed or
 * non-object input, then turn fields into text with elementToString. Json2Object and object2Json
 * call Gson directly. Failures are logged or swallowed and reported as null, so callers check for
 * null instead of catching exceptions.
 */
package com.rensafen.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensafen.bean.ConnFormat;
import com.rensafen.util.LogUtil;

/**
 * JSON 与对象的转换（Gson）
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 解析服务端应答 {"code":..,"msg":..,"data":..}；不是这种格式时返回 null
     */
    public static ConnFormat formatResp(String json) {
        JsonObject object = parseObject(json);
        if (object == null || !object.has("code")) {
            return null;
        }
        try {
            // getAsInt throws when code is not numeric, e.g. {"code":"x"}, and the catch turns
            // that into null. A data object such as {"id":1} is passed on as its JSON text, ready
            // for a later Json2Object call.
            return new ConnFormat(object.get("code").getAsInt(), elementToString(object.get("msg")),
                    elementToString(object.get("data")));
        } catch (RuntimeException e) {
            LogUtil.log("JsonUtil 应答格式有误：" + e);
            return null;
        }
    }

    /**
     * JSON 转对象；为空或格式有误时返回 null
     */
    public static <T> T Json2Object(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            LogUtil.log("JsonUtil 转换" + clazz.getSimpleName() + "失败：" + e);
            return null;
        }
    }

    /**
     * 取 JSON 对象中 key 的值（文本）；没有时返回 null
     */
    public static String jsonToString(String json, String key) {
        JsonObject object = parseObject(json);
        return object == null ? null : elementToString(object.get(key));
    }

    public static String object2Json(Object object) {
        return gson.toJson(object);
    }

    private static JsonObject parseObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            // Valid JSON that is not an object, such as [1,2] or "abc", is treated like invalid
            // input.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 字符串取其值，对象与数组取其 JSON 文本，null 时返回 null */
    private static String elementToString(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // Primitives lose their JSON quoting, so "abc" gives abc and 5 gives 5, while objects and
        // arrays keep their JSON text.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
