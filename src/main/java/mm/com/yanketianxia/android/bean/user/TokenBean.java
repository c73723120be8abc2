/*
 * Plain holder for the login access token, read and written only through its getter and setter.
 */
package mm.com.yanketianxia.android.bean.user;

/**
 * 登录令牌
 */

public class TokenBean {

    /**
     * 访问令牌，请求头 authorization 为 "Bearer " + accessToken
     */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
