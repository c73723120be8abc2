/*
 * Asks for the current pay password and checks it with the server before allowing a change. Once
 * the input holds six or more characters, it posts it to account/validationPassword. On success it
 * opens SetPayPasswordActivity_ in modify mode, passing the old password. On an error it vibrates
 * and clears the input. A local broadcast receiver, registered at start and unregistered in
 * onDestroy, closes this page when a pay-password create or update succeeds.
 */
package mm.com.yanketianxia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.PasswordEditText;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 验证旧支付密码
 */
@EActivity(R.layout.activity_verify_old_pay_password)
public class VerifyOldPayPasswordActivity extends AppBaseActivity {
    private VerifyOldPayPasswordActivity _activity;
    @ViewById(R.id.pet_passwordInput)
    PasswordEditText pet_passwordInput;
    /**
     * Holds the password currently entered; it is reset to empty after a failed check.
     */
    private String resultPassword = "";
    private LocalBroadcastManager lbm;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_verifyOldPayPassword_title);
        focusEditText(_activity, pet_passwordInput);
        bindReceiver();
        pet_passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                resultPassword = pet_passwordInput.getPasswordString();
                // Each text change that leaves six or more characters sends a validation request.
                if (resultPassword.length() >= 6) {
                    callNet();
                }
            }
        });
    }

    private void bindReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        // This action string must match the case in the receiver, or the page will not close after
        // the new password is saved.
        IntentFilter intentFilter = new IntentFilter("mm.com.yanketianxia.BChannel_PayPasswordCreateOrUpdateSuccess");
        lbm.registerReceiver(receiver, intentFilter);
    }

    /**
     * A field initializer runs before onPageStart, so the receiver already exists when
     * bindReceiver registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!StringUtils.isEmpty(action)) {
                switch (action) {
                    case "mm.com.yanketianxia.BChannel_PayPasswordCreateOrUpdateSuccess":
                        VerifyOldPayPasswordActivity.this.finish();
                        break;
                }
            }
        }
    };

    private void callNet() {
        // The body is nested as {"accountProtection": {"password": ...}}.
        HashMap<String, Object> requestData = new HashMap<>();
        HashMap<String, Object> postJson_details = new HashMap<>();
        postJson_details.put("password", resultPassword);
        requestData.put("accountProtection", postJson_details);
        postNetLoadingWithJson(_activity, "account/validationPassword", requestData, getString(R.string.string_loading_submitting), new NetResultOperate() {
            @Override
            public void onSuccess(String result) {
                // This page stays open behind the next one and only finishes through the broadcast
                // receiver.
                SetPayPasswordActivity_.intent(_activity)
                        .status(SetPayPasswordActivity.Status_ModifyPayPassword)
                        .oldPayPassword(resultPassword)
                        .start();
            }

            @Override
            public void onDataEmpty(String result) {
            }

            @Override
            public void onDataEnd(String result) {
            }

            @Override
            public void onErr(int returnCode, String illustration, Context context) {
                super.onErr(returnCode, illustration, context);
                vibratorPhone(_activity, 150);
                // Both the stored value and the field are cleared so the next attempt starts from
                // empty input.
                resultPassword = "";
                pet_passwordInput.cleanPsd();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same manager and receiver that bindReceiver registered.
        unBindReceiver(lbm, receiver);
    }
}
