/*
 * Screen for changing the login password. The submit button stays disabled until both trimmed
 * fields hold at least six characters, and submitting posts both values as JSON. On success it
 * overwrites the saved token with null, broadcasts logout and password-updated events locally,
 * closes itself and opens the login screen.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * @类名称：ModifyPassword
 * @类描述：修改密码
 */
@EActivity(R.layout.activity_modify_password)
public class ModifyPassword extends AppBaseActivity {
    @ViewById(R.id.et_oldPassword)
    EditText et_oldPassword;
    @ViewById(R.id.et_newPassword)
    EditText et_newPassword;
    @ViewById(R.id.btn_submit)
    Button btn_submit;

    /**
     * Holds this activity for use inside the anonymous callbacks.
     */
    private ModifyPassword _activity;
    private String resultOldPassword;
    private String resultNewPassword;

    @AfterViews
    void onPageStart() {
        // initialize vars here
        _activity = this;
        setTitle(_activity, R.string.string_modifyPassword_titleLogin);
    }

    /**
     * Fires on any edit in either field and caches the trimmed texts, which the submit handler
     * sends unchanged. Example: "  abc12 " trims to 5 characters, so the button stays disabled
     * even if the other field is long enough.
     */
    @TextChange({R.id.et_oldPassword, R.id.et_newPassword})
    void onVerificationChange() {
        resultOldPassword = et_oldPassword.getText().toString().trim();
        resultNewPassword = et_newPassword.getText().toString().trim();
        if (resultOldPassword.length() >= 6 && resultNewPassword.length() >= 6) {
            btn_submit.setEnabled(true);
        } else {
            btn_submit.setEnabled(false);
        }
    }

    @Click(R.id.btn_submit)
    void btn_submitClick() {
        // Uses the values cached by the last text change rather than reading the fields again; the
        // button can only become enabled after such a change, so both values are set.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("oldPassword", resultOldPassword);
        map.put("newPassword", resultNewPassword);
        postNetLoadingWithJson(_activity, "user/updatePassword", map, getString(R.string
                .string_loading_submitting), new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                CMEToast.toast(_activity, "密码修改成功，请重新登录！");
                // The token is overwritten before the broadcasts are sent, so any receiver that
                // reads it sees no token.
                SharePreferenceUtils_.getInstance_(_activity).saveToken(null);
                LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent(
                        "mm.com.yanketianxia.BChannel_LogoutSuccess"));
                LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent(
                        "mm.com.yanketianxia.BChannel_UpdateLoginPasswordSuccess"));
                // finish is called before starting the login screen so this page does not stay on
                // the back stack behind it.
                finish();
                LoginActivity_.intent(_activity).start();
                animUtils.popInAnimation(_activity);
            }

            @Override
            public void onDataEmpty(String content) {

            }

            @Override
            public void onDataEnd(String content) {

            }
        });
    }

}
