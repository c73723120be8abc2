/*
 * Lets the user edit their avatar, display name and gender, then save them to the server. The
 * stored user info seeds working copies (resultName, resultGender, resultCoverUrl). Dialogs and
 * the avatar flow change only these copies, and the save click compares them with the stored user
 * and sends a PUT only when something differs. The avatar path runs camera or gallery, then a 1:1
 * crop into a cache file, then an upload whose URL becomes resultCoverUrl. When canGoBack is
 * false, back navigation is blocked until a successful save finishes the page.
 */
package mm.com.yanketianxia.android.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.listener.OnImgUploadListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.permission.PermissionHelper;
import mm.com.yanketianxia.android.permission.PermissionInterface;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.AppUtils;
import mm.com.yanketianxia.android.utils.CMELog;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.ConstantMapUtils;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.OssManager;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activty_edit_personal_info)
public class EditPersonalInfoActivity extends AppBaseActivity {

    private EditPersonalInfoActivity _activity;

    @ViewById(R.id.iv_userCover)
    ImageView iv_userCover;//用户头像

    @ViewById(R.id.pii_userName)
    UIPublishInformItem pii_userName;//姓名

    @ViewById(R.id.pii_userGender)
    UIPublishInformItem pii_userGender;//性别

    @ViewById(R.id.btn_save)
    Button btn_save;//保存按钮

    @ViewById(R.id.tv_tips)
    TextView tv_tips;//提示信息

    /**
     * Defaults to true when the extra is absent. False blocks both back routes and shows tv_tips,
     * so only a successful save closes the page.
     */
    @Extra("canGoBack")
    boolean canGoBack = true;//是否能返回

    @Bean(ConstantMapUtils.class)
    ConstantMapUtils cmUtils;

    private UserInfoBean user;

    /**
     * Both file names start with a slash, so they work when joined to photoFilePath by string
     * concatenation and when passed as a child to new File.
     */
    private final String photoName = "/head.jpg";// 拍照头像名称
    private final String photoCropName = "/head_crop.jpg";// 拍照照片裁剪之后的名字
    /**
     * Set in onPageStart to the app's own cache directory. The camera output and the crop output
     * both live here.
     */
    private String photoFilePath;//头像图片位置地址

    /**
     * Set in cropPhoto before the crop activity starts. The crop result handler and uploadImage
     * both read it, so it must stay as set between these steps.
     */
    private Uri imageUri;             // 裁剪后的头像Uri

    /**
     * Distinct request codes let onActivityResult tell the camera, gallery and crop results apart.
     */
    private final int RequestCode_TakePhoto = 1110;//拍照
    private final int RequestCode_OpenGallery = 1111;//图库
    private final int RequestCode_CropPhoto = 1112;//图片裁剪

    /**
     * 0 means no gender chosen. The gender dialog sets 1 for male and 2 for female, and either
     * choice enables the save button.
     */
    private int resultGender;//结果性别
    private String resultName = "";//结果名称
    /**
     * Holds the stored avatar until an upload succeeds, which replaces it with the uploaded
     * image's URL.
     */
    private String resultCoverUrl = "";//结果头像URL

    /**
     * Both flags start as true, so the avatar menu opens until a denial callback clears a flag. A
     * later grant sets the flag back.
     */
    private boolean isCanUseCamera = true;//是否有访问相机权限
    private boolean isCanWriteStorage = true;//是否有写存储卡权限

    private PermissionHelper mPermissionHelper;

    @AfterViews
    void onPageStart(){
        _activity = this;

        // Permissions are requested before the views are set up. The result arrives later through
        // onRequestPermissionsResult.
        requestPermissionsInPage();

        photoFilePath = StorageUtils.getOwnCacheDirectory(_activity, "/Yanke/photocache").getAbsolutePath();

        setTitle(_activity, R.string.string_editPersonalInfo_title, new OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                // With canGoBack false, the toolbar back button only shows a toast, matching
                // onBackPressed.
                if (canGoBack) {
                    finish();
                } else {
                    showToast();
                }
            }

            @Override
            public void menuItemClick(MenuItem item) {
            }
        });
        initViews();
    }

    private void requestPermissionsInPage() {
        // Index 0 is storage and index 1 is camera. The success and failure callbacks below map a
        // permission to its flag by these positions.
        final String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        mPermissionHelper = new PermissionHelper(_activity, new PermissionInterface() {
            @Override
            public int getPermissionsRequestCode() {
                // The helper uses this request code to recognise its own result in
                // onRequestPermissionsResult.
                return 10000;
            }

            @Override
            public String[] getPermissions() {
                return permissions;
            }

            @Override
            public void requestPermissionsSuccessAll() {

            }

            @Override
            public void requestPermissionsSuccess(String permission) {
                if (permissions[0].equals(permission)) {
                    isCanWriteStorage = true;
                } else if (permissions[1].equals(permission)) {
                    isCanUseCamera = true;
                }
            }

            @Override
            public void requestPermissionsFail(String permission) {
                if (permissions[0].equals(permission)) {
                    isCanWriteStorage = false;
                } else if (permissions[1].equals(permission)) {
                    isCanUseCamera = false;
                }
            }
        });
        mPermissionHelper.requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper returns true when it handled the result. Any other result falls through to
        // the base activity.
        if (!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void showToast() {
        CMEToast.toast(_activity,"需要完善基本资料哦~");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // This may return null when no user is stored. The else branch then builds a bean, so
        // later code such as btn_saveClick can read user without null checks.
        user = SharePreferenceUtils_.getInstance_(_activity).getUserInfo();
        pii_userName.initOnlyTitle(getString(R.string.string_editPersonalInfo_nameLabel));
        pii_userGender.initOnlyTitle(getString(R.string.string_editPersonalInfo_ganderLabel));
        if (user != null) {
            resultCoverUrl = user.getAvatar();
            ImageLoader
                    .getInstance()
                    .displayImage(resultCoverUrl, iv_userCover, ImageLoaderUtils.loadImageDefault(_activity));
            resultName = user.getCnName();
            // An empty stored name is replaced by the placeholder in both resultName and user.
            // This way an untouched placeholder does not count as a change on save.
            if (StringUtils.isEmpty(resultName)) {
                resultName = getString(R.string.string_tips_userNameHolder);
                user.setCnName(resultName);
            }
            pii_userName.setContent(resultName);
            resultGender = user.getSex();
            // A stored gender of 0 leaves the save button as the layout set it, so the user must
            // pick a gender to enable it.
            if (resultGender != 0) {
                btn_save.setEnabled(true);
            }
            // Looks up the display text for the stored gender code in the map built by
            // ConstantMapUtils.
            pii_userGender.setContent(cmUtils.initGender().get(resultGender));
        } else {
            resultName = getString(R.string.string_tips_userNameHolder);
            resultCoverUrl = "";
            user = new UserInfoBean();
            user.setCnName(resultName);
            user.setAvatar(resultCoverUrl);
            // resultGender is still 0 here, so the new bean records no gender.
            user.setSex(resultGender);
        }
        // The menu offers camera and gallery. It is shown only by iv_userCoverClick, once both
        // permission flags are true.
        iv_userCover.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                getMenuInflater().inflate(R.menu.menu_chose_photo,menu);
            }
        });
        if (!canGoBack) {
            tv_tips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_camera:
                takePhoto();
                break;
            case R.id.menu_gallery:
                openGallery();
                break;
        }
        // Both menu items start an activity for a result, and the base handler still runs for
        // every item.
        return super.onContextItemSelected(item);
    }

    /**
     * 姓名点击
     */
    @Click(R.id.pii_userName)
    void pii_userNameClick() {
        showInputDialog(getString(R.string.string_editPersonalInfo_modifyNameTitle),null,getString(R.string.string_editPersonalInfo_modifyNameHolder),1,new OnInputDialogBtnClickListener() {
            @Override
            public boolean onLeftBtnClick(String content) {
                boolean result = true;
                // Accepts 1 to 10 characters. For example, an 11-character name is rejected with a
                // toast and resultName keeps its old value. The return value reports whether the
                // input was accepted.
                if (StringUtils.isEmpty(content) || content.length() > 10) {
                    CMEToast.toast(_activity, "请输入 1-10 个字符！");
                    result = false;
                } else {
                    resultName = content;
                    pii_userName.setContent(resultName);
                }
                return result;
            }
        });
    }

    /**
     * 性别点击
     */
    @Click(R.id.pii_userGender)
    void pii_userGenderClick() {
        showMultipleSelectDialog(false, getString(R.string.string_editPersonalInfo_modifyGender),getString(R.string.string_tips_male),getString(R.string.string_tips_female),null,null, new OnMultipleSelectDialogBtnClickListener() {
            @Override
            public void onLine1BtnClick() {
                resultGender = 1;
                pii_userGender.setContent(getString(R.string.string_tips_male));
                btn_save.setEnabled(true);
            }

            @Override
            public void onLine2BtnClick() {
                resultGender = 2;
                pii_userGender.setContent(getString(R.string.string_tips_female));
                btn_save.setEnabled(true);
            }

            @Override
            public void onLine3BtnClick() {
            }

            @Override
            public void onLine4BtnClick() {
            }
        });
    }

    /**
     * 保存点击事件
     */
    @Click(R.id.btn_save)
    void btn_saveClick() {
        String name = user.getCnName();
        String cover = user.getAvatar();
        // Nothing has changed when gender, name and avatar URL all equal the stored values. For
        // example, opening the page and pressing save right away only shows a toast.
        if (resultGender == user.getSex() && resultName.equals(name) && resultCoverUrl.equals(cover)) {
            CMEToast.toast(_activity, "您未做任何更改！");
        } else {
            // Empty working values fall back to the stored ones, so the request never clears a
            // field the user left blank.
            if (StringUtils.isEmpty(resultCoverUrl)) {
                resultCoverUrl = cover;
            }
            if (StringUtils.isEmpty(resultName)) {
                resultName = name;
            }
            Map<String,Object> map = new HashMap<>();
            map.put("avatar",resultCoverUrl);
            map.put("sex",resultGender);
            map.put("cnName",resultName);
            // Sends a PUT to user/{objectId} with the three fields. Only onSuccess acts: it
            // reloads the stored user info and then closes the page, which also ends the blocked
            // state when canGoBack is false.
            putNetLoadingWithJson(_activity,"user/" + user.getObjectId(),map,getString(R.string.string_loading_submitting),new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    reloadUserInfo(_activity, new OnReloadUserInfoSuccessListener() {
                        @Override
                        public void onReloadUserInfoSuccess(UserInfoBean user) {
                            CMEToast.toast(_activity, "资料保存成功！");
                            finish();
                        }
                    });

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

    /**
     * 用户头像点击事件
     */
    @Click(R.id.iv_userCover)
    void iv_userCoverClick(View view) {
        // Camera is checked before storage, so with both denied only the camera toast appears.
        // Each denial re-runs the permission request instead of opening the menu.
        if (!isCanUseCamera) {
            CMEToast.toast(_activity, "您已禁止了访问相机权限！");
            requestPermissionsInPage();
        } else if (!isCanWriteStorage) {
            CMEToast.toast(_activity, "您已禁止了访问存储卡的权限！");
            requestPermissionsInPage();
        } else {
            view.showContextMenu();
        }
    }

    private void openGallery() {
        // The chosen image comes back as data.getData() in onActivityResult and goes straight to
        // cropping.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, RequestCode_OpenGallery);
    }

    private void takePhoto() {
        // The camera writes the photo to photoFilePath/head.jpg and no image data comes back in
        // the result, so onActivityResult rebuilds that path.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //照片保存到缓存目录下
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, CommUtils.getUriForFile(_activity,new File(photoFilePath, photoName)));
        startActivityForResult(cameraIntent, RequestCode_TakePhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for all three request codes, but the base
        // handler still receives them.
        if (resultCode == RESULT_OK)
            switch (requestCode) {

                // 拍照修改头像
                case RequestCode_TakePhoto:
                    // photoFilePath plus "/head.jpg" is the same file that takePhoto passed to the
                    // camera.
                    File picture = new File(photoFilePath
                            + photoName);
                    cropPhoto(CommUtils.getUriForFile(_activity,picture)); // 裁剪图片
                    break;

                case RequestCode_OpenGallery:
                    if (data != null) {
                        cropPhoto(data.getData());     // 裁剪图片
                    }
                    break;
                case RequestCode_CropPhoto:
                    // Because return-data is false, the crop writes its output to imageUri. The
                    // bitmap is therefore decoded from that file rather than from data.
                    if (data != null && imageUri != null) {
                        Bitmap headBitmap = decodeUriAsBitmap(imageUri);
                        // 显示图片
                        if (headBitmap != null) {
                            iv_userCover.setImageBitmap(headBitmap);
                        }
                        // The upload runs even if decoding returned null and the preview was not
                        // updated.
                        uploadImage();
                    }
                    break;

            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        showLoadingAnim(_activity,getString(R.string.string_loading_uploading),null);
        // The object key sits under the user's folder, and the current milliseconds make it differ
        // per upload. For example, objectId u1 at time 123 gives images/u1/123-user-cover.jpg.
        final String name = "images/" + user.getObjectId() + "/" + System.currentTimeMillis() + "-user-cover.jpg";
        OssManager.getInstance().upload(name, imageUri.getPath(),new OnImgUploadListener() {
            @Override
            public void onUploadProgress(long currentSize, long totalSize) {

            }

            @Override
            public void onUploadSuccess() {
                cancelLoadingAnim(null,false);
                CMELog.log("image Url -> " + AppUtils.getOSSImagePath(name));
                // Only the working value changes here; the new avatar reaches the server when save
                // is pressed. On failure the animation is closed and resultCoverUrl keeps its
                // previous value.
                resultCoverUrl = AppUtils.getOSSImagePath(name);
            }

            @Override
            public void onUploadFail() {
                cancelLoadingAnim(null,false);
            }
        });
    }

    /**
     * 解析返回图片
     *
     * @param uri 图片uri
     * @return Bitmap 图片
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream. An IOException, or data that BitmapFactory cannot
        // decode, yields null, which the caller checks.
        try (InputStream in = _activity.getContentResolver()
                .openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);

        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }


    /**
     * 图片裁剪
     */
    private void cropPhoto(Uri uri){
        // Output always goes to the same head_crop.jpg, so each crop overwrites the previous one.
        imageUri = CommUtils.getUriForFile(_activity, new File(photoFilePath + photoCropName));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // With return-data false, the cropped image is written to EXTRA_OUTPUT instead of being
        // returned in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, RequestCode_CropPhoto);
    }


    @Override
    public void onBackPressed() {
        // Same rule as the toolbar button: leaving is allowed only when canGoBack is true.
        if (canGoBack) {
            super.onBackPressed();
        } else {
            showToast();
        }
    }
}
