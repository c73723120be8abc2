/*
 * Serializes a string map to JSON with Gson and URL-encodes it as UTF-8. An empty map returns an
 * empty string, and a null map throws NullPointerException at size().
 */
package mm.com.yanketianxia.android.utils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class EncodeUtils {
    /*
     * 将Map转换为json字符串并进行URL编码
     */
    public static String toStringByMap(Map<String, String> param) throws UnsupportedEncodingException {
	String result = "";

	if (param.size() > 0) {
	    Gson gson = new Gson();
	    result = gson.toJson(param);
	    result = URLEncoder.encode(result, "utf-8");
	}

	return result;
    }

}
