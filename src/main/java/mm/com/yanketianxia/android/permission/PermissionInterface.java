package mm.com.yanketianxia.android.permission;

/**
 * Each permission reports success or failure on its own, separately from the all-granted callback.
 */
public interface PermissionInterface {
    /**
     * 获取请求权限的 requestCode(请求码)
     */
    int getPermissionsRequestCode();

    /**
     * 获取需要请求的权限
     *
     * @return The requested permissions.
     */
    String[] getPermissions();

    /**
     * 请求权限成功
     */
    void requestPermissionsSuccess(String permission);

    /**
     * 所有权限请求成功
     */
    void requestPermissionsSuccessAll();

    /**
     * 请求权限失败
     */
    void requestPermissionsFail(String permission);
}
