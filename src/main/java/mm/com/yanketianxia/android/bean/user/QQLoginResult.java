/*
 * Holds the result of a QQ login authorization: the openid, the access token and the expiry. A new
 * bean has null strings and an expiry of 0.
 */
package mm.com.yanketianxia.android.bean.user;

/**
 * QQ登录授权结果
 */

public class QQLoginResult {

    private String openid;

    private String access_token;

    /**
     * 过期时间
     * 毫秒值
     */
    private long expires_time;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public long getExpires_time() {
        return expires_time;
    }

    public void setExpires_time(long expires_time) {
        this.expires_time = expires_time;
    }
}
