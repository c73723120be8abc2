/*
 * Controls whether contact scanning is on for the user, and runs a one-off upload of the phone's
 * contact numbers. The switch mirrors the stored user's contactsScanEnabled flag and, when
 * changed, sends the new value, rolling the switch and button back if the request fails. The
 * upload button, enabled only while the switch is on, reads every contact phone number on a
 * background thread, joins them with commas, and posts them from the UI thread. It then broadcasts
 * a friend-list refresh, reloads user info and closes. Permission results from PermissionHelper
 * set isCanReadContacts, which decides whether a tap scans or asks for permission again.
 */
package mm.com.yanketianxia.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.HashMap;
import java.util.Map;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.contacts.UploadContactsResult;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.permission.PermissionHelper;
import mm.com.yanketianxia.android.permission.PermissionInterface;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_update_friend)
public class UpdateFriendActivity extends AppBaseActivity {

	private UpdateFriendActivity _activity;
	@ViewById(R.id.switch_enableUpdateFriend)
	Switch switch_enableUpdateFriend;
	@ViewById(R.id.btn_updateFriendRightNow)
	Button btn_updateFriendRightNow;
	
	private PermissionHelper mPermissionHelper;
	/**
	 * Starts true, so the button works before any permission result arrives; a denial sets it
	 * false, and only a later grant of READ_CONTACTS sets it back to true.
	 */
	private boolean isCanReadContacts = true;
	
	private UserInfoBean mUser;
	/**
	 * Integer values sent as contactsScanEnabled and compared with the stored user's flag in init.
	 */
	private final int ContactsScan_Able = 1;
	private final int ContactsScan_Disable = 0;
	
	@AfterViews
	void onPageStart() {
		_activity = this;
		this.setTitle(_activity, R.string.string_updateFriend_title);
		
		//需要权限：读取联系人、读取用户帐号资料
		this.requestPermissionsInPage();
		
		// Runs right after the permission request starts, not after it resolves, so the switch
		// state comes only from the stored user.
		this.init();
	}
	
	private void init(){
		mUser = spUtils.getUserInfo();
		// Only the value 1 counts as on; any other stored value leaves both the switch and the
		// button off.
		boolean checked = mUser.getContactsScanEnabled() == ContactsScan_Able ? true : false;
		switch_enableUpdateFriend.setChecked(checked);
		btn_updateFriendRightNow.setEnabled(checked);
		
		switch_enableUpdateFriend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// False only inside changeContactsScanEnabledFail, so a rollback done in code does
				// not send another request.
				if(isSwitchCheckedChangeListenerCanUse){
					btn_updateFriendRightNow.setEnabled(isChecked);
					UpdateFriendActivity.this.changeContactsScanEnabled(isChecked);
				}
			}
		});
	}
	/**
	 * 权限申请
	 */
	private void requestPermissionsInPage() {
        final String[] permissions = new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS };
        mPermissionHelper = new PermissionHelper(_activity, new PermissionInterface() {

            @Override
            public int getPermissionsRequestCode() {
                // PermissionHelper matches this code in onRequestPermissionsResult.
                return 10000;
            }

            @Override
            public String[] getPermissions() {
                return permissions;
            }

            @Override
            public void requestPermissionsSuccessAll() {}

            @Override
            public void requestPermissionsSuccess(String permission) {
            	// Only a grant of READ_CONTACTS restores the flag; a grant of GET_ACCOUNTS alone
            	// leaves it as it is.
            	if (permissions[0].equals(permission)) {
        			isCanReadContacts = true;
        		}
            }

            @Override
            public void requestPermissionsFail(String permission) {
            	// A denial of either permission sets the flag false, so the next button tap shows
            	// the denied toast and asks again.
            	if (permissions[0].equals(permission)) {
        			isCanReadContacts = false;
        		}
            	if (permissions[1].equals(permission)) {
        			isCanReadContacts = false;
        		}
            }
        });
        mPermissionHelper.requestPermissions();
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results that PermissionHelper does not claim go to the default handling.
        if (!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
	
	/**
	 * Guard read by the switch listener; it is true except during a rollback.
	 */
	private boolean isSwitchCheckedChangeListenerCanUse = true;
	private void changeContactsScanEnabled(final boolean contactsScanEnabled){
		Map<String, Object> map = new HashMap<String, Object>();
		// Example: turning the switch on sends contactsScanEnabled 1, and turning it off sends 0.
		map.put("contactsScanEnabled", contactsScanEnabled ? ContactsScan_Able : ContactsScan_Disable);
		
		// Targets the current user's record by objectId, using the user loaded in init.
		putNetLoadingWithJson(_activity, "user/" + mUser.getObjectId(), map, getString(R.string.string_loading_submitting), new NetResultOperate() {
			
			// On success, user info is reloaded so the flag init reads next time matches the
			// server; the empty listener means nothing else on this screen changes.
			@Override
			public void onSuccess(String content) {
				//重新加载用户信息
	        	UpdateFriendActivity.this.reloadUserInfo(_activity, new OnReloadUserInfoSuccessListener() {
	    			@Override
	    			public void onReloadUserInfoSuccess(UserInfoBean user) {}
	    		});
			}
			
			@Override
			public void onErr(int errorCode, String errorMsg, Context context) {
				super.onErr(errorCode, errorMsg, context);
				// The base error handling runs first, then the switch and button are rolled back.
				changeContactsScanEnabledFail();
			}
			
			@Override
			public void onTokenOfNoAvail(int errorCode, String errorMsg, Context context) {
				super.onTokenOfNoAvail(errorCode, errorMsg, context);
				changeContactsScanEnabledFail();
			}
			
			@Override
			public void onDataEnd(String content) {}
			
			@Override
			public void onDataEmpty(String content) {}
		});
	}
	/**
	 * Runs after the listener has already applied the new value, so negating the current switch
	 * and button state restores the previous one.
	 */
	private void changeContactsScanEnabledFail(){
		//设置值的时候，不让触发CheckedChangeListener
		isSwitchCheckedChangeListenerCanUse = false;
		
		//提交失败，则恢复开关原来的值
		switch_enableUpdateFriend.setChecked(!switch_enableUpdateFriend.isChecked());
		btn_updateFriendRightNow.setEnabled(!btn_updateFriendRightNow.isEnabled());
		
		// setChecked calls the listener synchronously, so the guard can be restored as soon as it
		// returns.
		isSwitchCheckedChangeListenerCanUse = true;
	}
	
	/*
	 * 扫描通讯录的操作
	 */
	interface OnScanContactsCompleteListener {
        void onScanContactsComplete(String contacts);
	}
    @Background
    void scanContacts(OnScanContactsCompleteListener mOnScanContactsCompleteListener) {
        // The scanning indicator stays up until the listener has been called and cancelLoadingAnim
        // runs.
        showLoadingAnim(_activity, getString(R.string.string_loading_scanning), null);
        StringBuilder sb = new StringBuilder();
        {
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
            // Lists every contact; only _ID is read, and it is used to look up that contact's
            // phone numbers.
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

            if(cursor != null && cursor.moveToFirst()) {
                do {
                    // 获取联系人ID
                    Long id = cursor.getLong(0);
                    // 获取电话
                    {
                        // One phone query per contact, keyed on CONTACT_ID; each number is
                        // appended with a trailing comma.
                        Cursor phonesCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
                        if (phonesCursor != null && phonesCursor.moveToFirst()) {
                            do {
                                String num = phonesCursor.getString(0);
                                sb.append(num).append(",");
                            }while (phonesCursor.moveToNext());
                        }
                        if (phonesCursor != null) {
                            phonesCursor.close();
                        }
                    }
                } while (cursor.moveToNext());
                // 联系人都没有电话时没有可删除的逗号
                if (sb.length() > 0) {
                    // Example: numbers 111 and 222 build "111,222,", and removing the last comma
                    // leaves "111,222".
                    sb.deleteCharAt(sb.lastIndexOf(","));
                }
            }
            // Closed whether or not the cursor had rows.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Called on the background thread; the button's listener forwards to
        // handleScanContactsResult, whose @UiThread annotation moves the post to the UI thread. An
        // empty string is passed when no contact has a phone number.
        mOnScanContactsCompleteListener.onScanContactsComplete(sb.toString());
        cancelLoadingAnim(null, false);
    }
    @UiThread
    void handleScanContactsResult(String contacts){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phoneNumbers", contacts);
        // Sends the comma-joined numbers as phoneNumbers to the contacts endpoint.
        postNetLoadingWithJson(_activity, "contacts", map, getString(R.string.string_loading_submitting), new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                // The broadcast, reload and finish below run on every success callback, even when
                // content is null or does not parse.
                if (content != null) {
                    UploadContactsResult result = JsonUtils.parseJsonString(content, UploadContactsResult.class);
                    if (result != null) {
                        // More than 10 matched members shows the friend tip; 10 or fewer shows the
                        // plain success toast.
                        if (result.getMemberCount() > 10) {
                            CMEToast.toast(_activity, getString(R.string.string_updateFriend_friendMoreThan10Tips));
                        } else {
                            CMEToast.toast(_activity, "更新成功！");
                        }
                    }
                }
                //发送广播，通知首页好友列表页 更新好友列表
                LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_AddUser2FriendSuccess"));
                //重新加载用户信息
                UpdateFriendActivity.this.reloadUserInfo(_activity, new OnReloadUserInfoSuccessListener() {
                    @Override
                    public void onReloadUserInfoSuccess(UserInfoBean user) {
                    }
                });
                // Closes right after starting the reload, without waiting for it to finish.
                UpdateFriendActivity.this.finish();
            }
            @Override
            public void onDataEnd(String content) {}
            @Override
            public void onDataEmpty(String content) {}
        });
    }
	
	/*
	 * 事件点击响应方法
	 */
	
	@Click(R.id.btn_updateFriendRightNow)
	void btn_updateFriendRightNowClick() {
		//加载联系人
		if(isCanReadContacts == false){
			// Shows the toast and asks for permission again; the scan starts only on a later tap,
			// once a grant has set the flag back to true.
			CMEToast.toast(_activity, "您已禁止了访问联系人权限！");
			//申请授权
			requestPermissionsInPage();
		}else{
			// Reads the contacts in the background, then passes the joined string to
			// handleScanContactsResult.
			scanContacts(new OnScanContactsCompleteListener() {
                @Override
                public void onScanContactsComplete(String contacts) {
                    handleScanContactsResult(contacts);
                }
            });
		}
	}
}
