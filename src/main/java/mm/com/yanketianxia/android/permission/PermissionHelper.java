/*
 * Runs one runtime permission request for an activity, with the permissions, the request code and
 * all callbacks supplied by a PermissionInterface. requestPermissions reports granted permissions
 * at once and asks the system only for the rest. The activity must then forward
 * onRequestPermissionsResult to requestPermissionsResult, which reports each answer and the
 * all-granted case.
 */
package mm.com.yanketianxia.android.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：按 PermissionInterface 给出的权限和请求码申请，并逐个回调结果
 */
public class PermissionHelper {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    /**
     * 申请权限：已有的权限直接回调成功，其余的向用户申请；全部已有时回调全部成功。
     * API 23 以下视为全部已授权。
     */
    public void requestPermissions() {
        String[] permissions = mPermissionInterface.getPermissions();
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            // Below API 23, permissions are granted at install time, so each one is reported as
            // granted without a check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                mPermissionInterface.requestPermissionsSuccess(permission);
            } else {
                deniedList.add(permission);
            }
        }
        // Success for all is reported here only when nothing needs asking; otherwise it waits for
        // the system's answer.
        if (deniedList.isEmpty()) {
            mPermissionInterface.requestPermissionsSuccessAll();
        } else {
            // Only the missing permissions go to the system dialog, under the interface's request
            // code, which the result method uses to recognise its answer.
            ActivityCompat.requestPermissions(mActivity, deniedList.toArray(new String[deniedList.size()]),
                    mPermissionInterface.getPermissionsRequestCode());
        }
    }

    /**
     * 在 Activity 的 onRequestPermissionsResult 中调用
     *
     * @return 请求码是本 helper 的（已处理）时为 true
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes belong to other requests; returning false lets the caller handle
        // them.
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        // 结果为空表示申请被中断，不算全部成功
        boolean isAllGranted = grantResults.length > 0;
        // Bounded by both arrays, so a length mismatch cannot index past either one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mPermissionInterface.requestPermissionsSuccess(permissions[i]);
            } else {
                mPermissionInterface.requestPermissionsFail(permissions[i]);
                isAllGranted = false;
            }
        }
        // All-granted here means every permission in this answer was granted; permissions granted
        // earlier were already reported by requestPermissions.
        if (isAllGranted) {
            mPermissionInterface.requestPermissionsSuccessAll();
        }
        return true;
    }
}
