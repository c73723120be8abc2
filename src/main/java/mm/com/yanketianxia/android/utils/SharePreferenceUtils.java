/*
 * Persists the login user, token, push client ID, browsing history and two flags, each in its own
 * private SharedPreferences file. Every method reopens its file by name on each call. Objects are
 * stored as JSON strings and read back through JsonUtils. Saving null writes an empty string,
 * which the getters treat as absent and return as null. Writes use commit, which blocks the
 * calling thread until the write completes.
 */
package mm.com.yanketianxia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import mm.com.yanketianxia.android.bean.post.PostHistoryBean;
import mm.com.yanketianxia.android.bean.user.TokenBean;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class SharePreferenceUtils {

    /**
     * The generated subclass injects this context; with singleton scope it is the application
     * context, so it stays valid across activities.
     */
    @RootContext
    Context mContext;

    /**
     * 存储登录用户
     */
    public void saveUserInfo(UserInfoBean userInfo) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        String userInfoJson = "";
        // A null user is stored as an empty string, so getUserInfo afterwards returns null.
        if (userInfo != null) {
            Gson gson = new Gson();
            userInfoJson = gson.toJson(userInfo);
        }
        mEditor.putString("userInfoJson", userInfoJson);
        mEditor.commit();
    }

    /**
     * 获取已登录的用户，如果没有则为null
     */
    public UserInfoBean getUserInfo() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String userInfoJson = mSharedPreferences.getString("userInfoJson", "");
        // StringUtils.isEmpty also treats the literal text null as empty, so a stored "null"
        // returns null instead of being parsed.
        UserInfoBean userInfo = !StringUtils.isEmpty(userInfoJson) ? JsonUtils.parseJsonString(
                userInfoJson, UserInfoBean.class) : null;
        return userInfo;
    }

    /**
     * 存储推送ClientID
     */
    public void saveGTClientID(String client_id) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("clientID", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // Passing null for the value removes the key, so getGTClientID then returns the
        // empty-string default.
        mEditor.putString("clientID", client_id);
        mEditor.commit();
    }

    /**
     * 获取推送ClientID
     */
    public String getGTClientID() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("clientID",
                android.content.Context.MODE_PRIVATE);
        String client_id = mSharedPreferences.getString("clientID", "");
        return client_id;
    }

    /**
     * 存储历史浏览查阅帖子
     */
    public void savePostHistory(PostHistoryBean postHistoryBean) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("postHistory", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        String postHistoryJson = "";
        // As with the user, a null bean is written as an empty string, so getPostHistory then
        // returns null.
        if (postHistoryBean != null) {
            postHistoryJson = JsonUtils.createJsonString(postHistoryBean);
        }
        mEditor.putString("postHistory", postHistoryJson);
        mEditor.commit();
    }

    /**
     * 获取历史浏览查阅帖子
     */
    public PostHistoryBean getPostHistory() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("postHistory", Context.MODE_PRIVATE);
        String postHistoryJson = mSharedPreferences.getString("postHistory", "");
        PostHistoryBean postHistoryBean = !StringUtils.isEmpty(postHistoryJson) ? (PostHistoryBean) JsonUtils
                .parseJsonString(postHistoryJson, PostHistoryBean.class) : null;
        return postHistoryBean;
    }

    /**
     * 存储用户Token
     */
    public void saveToken(TokenBean token) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("token", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        String tokenJson = "";
        // A null token clears the stored token: getToken then sees an empty string and returns
        // null.
        if (token != null) {
            Gson gson = new Gson();
            tokenJson = gson.toJson(token);
        }
        mEditor.putString("tokenJson", tokenJson);
        mEditor.commit();
    }

    /**
     * 获取用户Token
     */
    public TokenBean getToken() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("token", Context.MODE_PRIVATE);
        String tokenJson = mSharedPreferences.getString("tokenJson", "");
        TokenBean token = !StringUtils.isEmpty(tokenJson) ? JsonUtils.parseJsonString(tokenJson,
                TokenBean.class) : null;
        return token;
    }

    /**
     * 仅显示一次发送消息知情协议
     */
    public void saveReadSendMsgProtocolStatus(String myUserID) {
        // The user ID is used as the preferences file name, so each account keeps its own flag and
        // a different user starts with false.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(myUserID, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // Only true is ever written; no method here clears the flag.
        mEditor.putBoolean("readSendMsgProtocolStatus", true);
        mEditor.commit();

    }

    public boolean getReadSendMsgProtocolStatus(String myUserID) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(myUserID, Context.MODE_PRIVATE);
        // Returns false until saveReadSendMsgProtocolStatus has run for the same ID.
        return mSharedPreferences.getBoolean("readSendMsgProtocolStatus", false);

    }
    /**
     * 广告页展示一次
     */
    public void saveAdSwitchStatus(boolean isClose) {
        // Unlike the per-user protocol flag, this flag is global and can be set back to false.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("adSwitchIsClose", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("adSwitchIsClose", isClose);
        mEditor.commit();

    }

    public boolean getAdSwitchStatus() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("adSwitchIsClose", Context.MODE_PRIVATE);
        // Returns false when nothing has been saved.
        return mSharedPreferences.getBoolean("adSwitchIsClose", false);

    }
    
}
