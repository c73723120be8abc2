/*
 * Holds what a login returns: a token, the user's info, a binding flag, a binding identity string
 * and the login type, each with a plain getter and setter.
 */
package mm.com.yanketianxia.android.bean.user;

/**
 * 登录返回Bean
 */

public class LoginResult {
    private TokenBean token;
    private UserInfoBean user;
    /**
     * bindingState defaults to false, and bindIdentity, loginType, token and user default to null
     * when never set.
     */
    private boolean bindingState;
    private String bindIdentity;
    private String loginType;

    public TokenBean getToken() {
        return token;
    }

    public void setToken(TokenBean token) {
        this.token = token;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public boolean isBindingState() {
        return bindingState;
    }

    public void setBindingState(boolean bindingState) {
        this.bindingState = bindingState;
    }

    public String getBindIdentity() {
        return bindIdentity;
    }

    public void setBindIdentity(String bindIdentity) {
        this.bindIdentity = bindIdentity;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
