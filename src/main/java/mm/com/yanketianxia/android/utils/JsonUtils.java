/*
 * Thin wrappers that create a new Gson for each call, to parse JSON into a requested class or to
 * serialize an object.
 */
package mm.com.yanketianxia.android.utils;

import com.google.gson.Gson;

/**
 * Json 解析与生成（Gson）
 */
public class JsonUtils {

    /**
     * 把 json 字符串解析为对象；空串、"null" 或无法解析时返回 null
     */
    public static <T> T parseJsonString(String json, Class<T> cls) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把对象生成 json 字符串
     */
    public static String createJsonString(Object object) {
        return new Gson().toJson(object);
    }
}
