/*
 * Edits the title and cover image of one entry in a video list passed in by the caller. Changes
 * are first kept in result fields; the title comes from an input dialog, and the cover comes from
 * the camera or gallery and is uploaded through OssManager. Save compares the result fields with
 * the originals; if either differs, it writes them into the entry, sends the whole list to
 * "space/<spaceId>", broadcasts the update and returns the list with RESULT_OK. On start the page
 * asks for storage and camera permissions, works out the photo cache directory and then fills the
 * views. The permission flags control whether a cover can be picked.
 */
package mm.com.yanketianxia.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.video.VideoBean;
import mm.com.yanketianxia.android.listener.OnImgUploadListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.permission.PermissionHelper;
import mm.com.yanketianxia.android.permission.PermissionInterface;
import mm.com.yanketianxia.android.utils.AppUtils;
import mm.com.yanketianxia.android.utils.CMELog;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.OssManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Function: 我的空间——视频编辑
 */
@EActivity(R.layout.activity_in_my_space_video_edit)
public class InMySpaceVideoEditActivity extends AppBaseActivity {
    @ViewById(R.id.iv_videoCover)
    ImageView iv_videoCover;
    @ViewById(R.id.tv_videoName)
    TextView tv_videoName;
    @ViewById(R.id.tv_videoUrl)
    TextView tv_videoUrl;
    /**
     * Position of the entry being edited in videoList; it must be a valid index for that list.
     */
    @Extra("clickIndex")
    int clickIndex;
    /**
     * The caller's list. Save writes into this instance and returns it as the result.
     */
    @Extra("videoList")
    ArrayList<VideoBean> videoList = null;
    @Extra("spaceId")
    long spaceId;
    private InMySpaceVideoEditActivity _activity;
    private VideoBean video;
    private PermissionHelper mPermissionHelper;
    /**
     * Both flags start true, go false when a request is denied and go back to true when it is
     * granted.
     */
    private boolean isCanUseCamera = true, isCanWriteStorage = true;
    private final int RequestCode_TakePhoto = 1110, RequestCode_OpenGallery = 1111;
    /**
     * Cache directory path; photoName starts with a slash, so plain string concatenation gives the
     * full file path.
     */
    private String photoFilePath;
    private final String photoName = "/videoCover.jpg";
    /**
     * These hold pending edits. Save compares them with the original values, and the list is only
     * changed when they differ.
     */
    private String resultVideoName = "", resultVideoCoverUrl = "";
    private String originalVideoName = "", originalVideoCoverUrl = "";

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_videoEdit_title);

        requestPermissionsInPage();
        // Gets or creates the app's own cache subdirectory through Universal Image Loader, where
        // camera shots are written.
        photoFilePath = StorageUtils.getOwnCacheDirectory(_activity, "/Yanke/photocache").getAbsolutePath();

        init();
    }

    private void init() {
        if (videoList != null) {
            video = videoList.get(clickIndex);
            tv_videoUrl.setText(video.getVideoUrl());
            // A null thumbnail becomes "", so the equals comparison in save works even when there
            // is no cover.
            resultVideoCoverUrl = video.getThumbnailUrl() != null ? video.getThumbnailUrl() : "";
            resultVideoName = video.getVideoName();
            // Keeps the starting values so that save can tell whether anything changed.
            originalVideoName = resultVideoName;
            originalVideoCoverUrl = resultVideoCoverUrl;
            tv_videoName.setText(resultVideoName);
            // Shows the current cover, with space_video_bg as the placeholder.
            ImageLoader.getInstance().displayImage(video.getThumbnailUrl(), iv_videoCover,
                    ImageLoaderUtils.loadImage(_activity, 0, R.mipmap.space_video_bg));
        } else {
            // Without a list there is nothing to edit, so the page shows a message and closes.
            CMEToast.toast(_activity, "加载错误！");
            finish();
        }
    }

    /**
     * 页面权限请求
     */
    private void requestPermissionsInPage() {
        // The order matters: the callbacks below treat index 0 as storage and index 1 as camera.
        final String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};    // 权限列表
        mPermissionHelper = new PermissionHelper(_activity, new PermissionInterface() {
            @Override
            public int getPermissionsRequestCode() {
                // 设置权限请求CODE
                return 10000;
            }

            @Override
            public String[] getPermissions() {
                // 设置请求的权限
                return permissions;
            }

            @Override
            public void requestPermissionsSuccessAll() {
                // 全部权限请求成功
            }

            // Each grant or denial updates the matching flag, which iv_videoCoverClick checks
            // before offering a photo source.
            @Override
            public void requestPermissionsSuccess(String permission) {
                // 权限请求成功
                if (permissions[0].equals(permission)) {    // 读写存储卡
                    isCanWriteStorage = true;
                } else if (permissions[1].equals(permission)) {    // 相机
                    isCanUseCamera = true;
                }
            }

            @Override
            public void requestPermissionsFail(String permission) {
                // 权限请求失败
                if (permissions[0].equals(permission)) {    // 用户禁止了读写存储卡权限
                    isCanWriteStorage = false;
                } else if (permissions[1].equals(permission)) {    // 用户禁止了相机使用权限
                    isCanUseCamera = false;
                }
            }
        });
        mPermissionHelper.requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 如果返回成功在自己逻辑中返回
        if (!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Click(R.id.btn_save)
    void btn_saveClick() {
        // Save proceeds only if at least one value changed; for example, changing the title from
        // "A" to "B" with the same cover saves, and changing nothing only shows a message.
        if (resultVideoName.equals(originalVideoName)
                && resultVideoCoverUrl.equals(originalVideoCoverUrl)) {    // 判断是否修改了内容
            CMEToast.toast(_activity, "您未修改任何内容！");
        } else {
            // The list entry is updated before the request, so the body sent carries the new
            // values.
            videoList.get(clickIndex).setVideoName(resultVideoName);
            videoList.get(clickIndex).setThumbnailUrl(resultVideoCoverUrl);

            HashMap<String, Object> map = new HashMap<>();
            // The entire list is sent, so the server's copy matches the caller's list once this
            // succeeds.
            map.put("video", videoList);
            putNetLoadingWithJson(_activity, "space/" + spaceId, map,
                    getString(R.string.string_loading_uploading), new NetResultOperate() {
                        @Override
                        public void onSuccess(String content) {
                            LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_UpdateMySpaceSuccess"));
                            CMEToast.toast(_activity, "修改成功！");
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("videoList", videoList);
                            // Returns the edited list to the calling page, which replaces its own
                            // list with it.
                            setResult(Activity.RESULT_OK, intent);  // 将内容返回给调用的页面

                            finish();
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

    @Click(R.id.ll_modifyVideoName)
    void ll_modifyVideoNameClick() {
        showInputDialog("请输入视频标题(21字以内)", getString(R.string.string_comm_confirm),
                resultVideoName, 1, new OnInputDialogBtnClickListener() {
                    @Override
                    public boolean onLeftBtnClick(String content) {
                        boolean isCheckTrue;

                        // Titles of 1 to 21 characters are accepted; empty or 22 or more
                        // characters are rejected, and the flag reports this.
                        if (content.length() <= 0 || content.length() > 21) {
                            isCheckTrue = false;
                            CMEToast.toast(_activity, "视频标题长度为1-21字");
                        } else {
                            isCheckTrue = true;
                            // Only updates the staged value and the label; the list changes on
                            // save.
                            resultVideoName = content;
                            tv_videoName.setText(resultVideoName);
                        }

                        return isCheckTrue;
                    }
                });
    }

    @Click(R.id.iv_videoCover)
    void iv_videoCoverClick() {
        // Camera permission is checked before storage. If either is denied, the request is made
        // again and no source dialog is shown.
        if (!isCanUseCamera) {
            CMEToast.toast(_activity, "您已禁止了访问相机权限！");
            requestPermissionsInPage();
        } else if (!isCanWriteStorage) {
            CMEToast.toast(_activity, "您已禁止了访问存储卡的权限！");
            requestPermissionsInPage();
        } else {
            showMultipleSelectDialog(true, "选择照片来源", getString(R.string.string_editPersonalInfo_modifyCoverCamera),
                    getString(R.string.string_editPersonalInfo_modifyCoverGallery), null, null, new OnMultipleSelectDialogBtnClickListener() {
                        @Override
                        public void onLine1BtnClick() {
                            takePhoto();
                        }

                        @Override
                        public void onLine2BtnClick() {
                            openGallery();
                        }

                        @Override
                        public void onLine3BtnClick() {

                        }

                        @Override
                        public void onLine4BtnClick() {

                        }
                    });
        }
    }

    /**
     * 打开图库
     */
    private void openGallery() {
        // ACTION_PICK on the external images URI lets the user choose one stored image; the result
        // comes back under RequestCode_OpenGallery.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        startActivityForResult(intent, RequestCode_OpenGallery);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        Intent takeIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes to the fixed cache file, and onActivityResult reads that same file
        // back.
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                CommUtils.getUriForFile(_activity, new File(photoFilePath, photoName)));
        startActivityForResult(takeIntent, RequestCode_TakePhoto);
    }

    private void uploadImage(final String imagePath) {
        showLoadingAnim(_activity, getString(R.string.string_loading_uploading), null);

        // Object key of the form images/<userId>/<millis>-videoCover.jpg; the timestamp gives each
        // upload its own key.
        final String name = "images/" + spUtils.getUserInfo().getObjectId() + "/"
                + System.currentTimeMillis() + "-videoCover.jpg";
        // Upload callbacks go to the @UiThread methods below, which AndroidAnnotations runs on the
        // main thread so they can update views.
        OssManager.getInstance().upload(name, imagePath, new OnImgUploadListener() {
            @Override
            public void onUploadProgress(long currentSize, long totalSize) {
                CMELog.log(currentSize + " / " + totalSize);
            }

            @Override
            public void onUploadSuccess() {
                imageUploadSuccessful(name);
            }

            @Override
            public void onUploadFail() {
                imageUploadFail();
            }
        });
    }

    @UiThread
    void imageUploadFail() {
        CMEToast.toast(_activity, "上传失败！");
        cancelLoadingAnim(null, false);
    }

    @UiThread
    void imageUploadSuccessful(String name) {
        CMEToast.toast(_activity, "上传成功！");
        // Only the staged cover URL changes; the list entry is changed when the user saves.
        resultVideoCoverUrl = AppUtils.getOSSImagePath(name);
        cancelLoadingAnim(null, false);
        ImageLoader.getInstance().displayImage(resultVideoCoverUrl, iv_videoCover,
                ImageLoaderUtils.loadImage(_activity, 0, R.mipmap.space_video_bg));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode_TakePhoto:
                    // Rebuilds the path used by takePhoto and uploads from the path of the URI
                    // built for it.
                    File file = new File(photoFilePath + photoName);
                    Uri imgUri = CommUtils.getUriForFile(_activity, file);
                    uploadImage(imgUri.getPath());
                    break;
                case RequestCode_OpenGallery:
                    if (data != null) {
                        Uri selectedImage = data.getData();

                        if (selectedImage != null) {
                            // Queries the MediaStore DATA column to turn the picked content URI
                            // into a file path for the upload.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

                            if (cursor != null) {
                                cursor.moveToFirst();

                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                String picturePath = cursor.getString(columnIndex);

                                uploadImage(picturePath);
                                cursor.close();
                            }
                        }
                    }
                    break;
            }
        }

        // The superclass is called after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
