/*
 * Signs requests with HmacSHA1 over the decimal text of a timestamp, keyed with the shared
 * constant, and returns the 20-byte digest as 40 lowercase hex characters.
 */
package mm.com.yanketianxia.android.utils;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名
 */
public class EncryptUtils {
    /**
     * 签名密钥（服务器用同一个值校验）
     */
    public static final String SIGN_KEY = "signature-key.example";

    private static final String HMAC_SHA1 = "HmacSHA1";

    /**
     * 以 SIGN_KEY 对时间戳（秒）做 HmacSHA1，返回小写十六进制
     */
    public static String hmacSHA1Encrypt(Long timestamp) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Mac mac = Mac.getInstance(HMAC_SHA1);
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(utf8), HMAC_SHA1));
            // A null timestamp throws NullPointerException here, which the catch below wraps in
            // IllegalStateException like any other failure.
            byte[] bytes = mac.doFinal(timestamp.toString().getBytes(utf8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff maps the signed byte to 0..255, so -1 prints as ff, and %02x pads to
                // two digits, so 10 prints as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
