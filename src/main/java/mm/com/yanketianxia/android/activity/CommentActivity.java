/*
 * Collects a star rating, a text review and up to 12 uploaded photos for one order, then sends
 * them as that order's evaluation. Photos come from the camera or the gallery and are uploaded
 * through OssManager; only the resulting remote URLs are kept in photoList, which holds a blank
 * PhotoBean at its end that the grid shows as the add tile. The text watcher and the rating
 * listener share resultCommentContent and resultRatingBarScore, and between them keep the submit
 * button enabled only while both hold a value. Camera and storage permission results are cached in
 * two flags that addPhoto checks before offering a photo source.
 */
package mm.com.yanketianxia.android.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvPhotoAdapter;
import mm.com.yanketianxia.android.bean.photo.PhotoBean;
import mm.com.yanketianxia.android.listener.OnImgUploadListener;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.permission.PermissionHelper;
import mm.com.yanketianxia.android.permission.PermissionInterface;
import mm.com.yanketianxia.android.utils.AppUtils;
import mm.com.yanketianxia.android.utils.CMELog;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.OssManager;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 评论界面
 */
@EActivity(R.layout.activity_comment)
public class CommentActivity extends AppBaseActivity {
    /**
     * Assigned first in onPageStart and then used as the Context by the listeners and helpers
     * below, so that assignment has to stay ahead of every other call there.
     */
    private CommentActivity _activity;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.ratingBar) RatingBar ratingBar;
    @ViewById(R.id.et_input) EditText et_input;
    @ViewById(R.id.tv_wordCount) TextView tv_wordCount;
    @ViewById(R.id.btn_submit) Button btn_submit;
    @ViewById(R.id.tv_ratingScore) TextView tv_ratingScore;

    @Extra("title") String title = "";
    /**
     * Forms the request path order/<orderId> that btn_submitClick sends the evaluation to.
     */
    @Extra("orderId") long orderId;

    private RvPhotoAdapter adapter;

    private PermissionHelper mPermissionHelper;
    /**
     * Both flags start true and change only through the permission callbacks, so addPhoto offers a
     * photo source until a denial has been reported.
     */
    private boolean isCanUseCamera = true;
    private boolean isCanWriteStorage = true;
    private String photoFilePath;
    /**
     * These two request codes let onActivityResult tell a camera result from a gallery result.
     */
    private final int RequestCode_TakePhoto = 1110;
    private final int RequestCode_OpenGallery = 1111;
    /**
     * Photos are added just before the last entry, so that entry stays the add tile and every real
     * photo sits at index 0 to size - 2.
     */
    private ArrayList<PhotoBean> photoList = new ArrayList<>();
    /**
     * Every capture is written to this same file name, so each new photo overwrites the previous
     * one; it is uploaded straight after capture.
     */
    private final String photoName = "/comment.jpg";

    /**
     * Used only in the counter text, for example 12 trimmed characters show as 12/500.
     */
    private int maxTextLength = 500;
    /**
     * Stays 0 until the user picks a rating; 0 keeps the submit button disabled.
     */
    private int resultRatingBarScore = 0;//评分的分数
    private String resultCommentContent = "";//评论的内容

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity,title);
        requestPermissionsInPage();
        // Camera captures go into this cache directory, created through Universal Image Loader's
        // StorageUtils; takePhoto and onActivityResult both build the file path from it.
        photoFilePath = StorageUtils.getOwnCacheDirectory(_activity, "/Yanke/photocache").getAbsolutePath();
        init();
    }

    /**
     * Builds a new PermissionHelper each time and replaces mPermissionHelper; it runs once at page
     * start and again from addPhoto after a denial, so a later answer updates the flags again.
     */
    private void requestPermissionsInPage() {
        final String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        mPermissionHelper = new PermissionHelper(_activity, new PermissionInterface() {
            @Override
            public int getPermissionsRequestCode() {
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
                // permissions[0] is storage and permissions[1] is the camera, so the order of the
                // array decides which flag each result sets.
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
        // The helper reports whether this answer belongs to its own request; any other request
        // falls through to the default handling.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void init() {
        tv_wordCount.setText("0/" + maxTextLength);
        // The list is empty here, so the blank PhotoBean goes in at index 0 and becomes the add
        // tile.
        photoList.add(photoList.size(),new PhotoBean());
        adapter = new RvPhotoAdapter(_activity,photoList,true);
        // Shows the photos and the add tile in a grid of three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(_activity,3));
        // Keeps the grid out of nested scrolling with the page that contains it.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.changEditStatus(true);
        adapter.setOnRvItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                int size = photoList.size();
                // The last position is the add tile: with two photos, size is 3, pos 2 starts
                // addPhoto and pos 0 or 1 opens the browser.
                if (pos == size - 1) {//添加照片
                    addPhoto();
                }else {//跳转图片浏览界面
                    toImageBrowserPage(pos,size);
                }
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
        adapter.setOnDelBtnClickListener(new RvPhotoAdapter.OnDelBtnClickListener() {
            @Override
            public void onDelBtnClick(int pos) {
                photoList.remove(pos);
                adapter.notifyItemRemoved(pos);
                // Rebinds the rows after the removed one so their positions match the shortened
                // list.
                adapter.notifyItemRangeChanged(pos, photoList.size() - pos);
            }
        });
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed text is both counted and submitted, so "  ab " shows 2/500 and a text of
                // only spaces counts as empty.
                resultCommentContent = s.toString().trim();
                int currentLength = resultCommentContent.length();
                tv_wordCount.setText(currentLength + "/" + maxTextLength);
                // Requires both text and a rating; the rating listener applies the same rule from
                // its side.
                btn_submit.setEnabled(currentLength > 0 && resultRatingBarScore > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is cut to an int, so 3.5 becomes 3 and anything below 1 becomes
                // 0.
                resultRatingBarScore = (int) rating;
                if(resultRatingBarScore > 0){
                    tv_ratingScore.setText(resultRatingBarScore + "星");
                    if(StringUtils.isEmpty(resultCommentContent)){
                        btn_submit.setEnabled(false);
                    }else {
                        btn_submit.setEnabled(true);
                    }
                }else {
                    // A rating of 0 disables submit and clears the score label whatever the text
                    // holds.
                    btn_submit.setEnabled(false);
                    tv_ratingScore.setText("");
                }
            }
        });
    }

    private void toImageBrowserPage(final int pos,final int size) {
        ArrayList<String> imgList = new ArrayList<>();
        for (int i = 0; i < size - 1; i++) {//由于最后一张图是添加图标，所以需要减去
            imgList.add(photoList.get(i).getPhotoUrl());
        }
        Intent intent = new Intent(_activity, ImageBrowserActivity_.class);
        intent.putStringArrayListExtra("imgList", imgList);
        // pos points into imgList unchanged, because photos come before the add tile and the loop
        // above copies them in the same order.
        intent.putExtra("index", pos);
        startActivity(intent);
    }

    private void addPhoto(){
        // Checks run in order camera, storage, then count; a denied permission shows a toast and
        // asks again rather than opening the source dialog.
        if (!isCanUseCamera) {
            CMEToast.toast(_activity, "您已禁止了访问相机权限！");
            requestPermissionsInPage();
        } else if (!isCanWriteStorage) {
            CMEToast.toast(_activity, "您已禁止了访问存储卡的权限！");
            requestPermissionsInPage();
        } else if (photoList.size() > 12) {
            CMEToast.toast(_activity, "图片最多可添加12张！");
        }else {
            // Only two lines of the dialog are given, so only the first two callbacks do anything.
            showMultipleSelectDialog(true, "选择照片来源"
                    , getString(R.string.string_editPersonalInfo_modifyCoverCamera)
                    , getString(R.string.string_editPersonalInfo_modifyCoverGallery)
                    , null, null, new OnMultipleSelectDialogBtnClickListener() {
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

    private void openGallery() {
        // ACTION_PICK on the external image store lets the user choose one picture; its content
        // Uri returns in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent,RequestCode_OpenGallery);
    }

    /**
     * 使用拍照的方式
     */
    private void takePhoto() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the picture to photoFilePath/comment.jpg through this Uri instead
        // of returning it in the result Intent.
        Uri imageUri = CommUtils.getUriForFile(_activity, new File(photoFilePath, photoName));
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(takePhotoIntent, RequestCode_TakePhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or pick does nothing here; super is called in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode_TakePhoto:
                    // The path is rebuilt from the same file takePhoto targeted, since the camera
                    // result carries no data.
                    uploadImage(CommUtils.getUriForFile(_activity, new File(photoFilePath + photoName)).getPath());
                    break;
                case RequestCode_OpenGallery:
                    String picturePath;
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            // Reads the DATA column of the picked image to turn its content Uri
                            // into a file path for the upload.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                picturePath = cursor.getString(columnIndex);
                                uploadImage(picturePath);
                                cursor.close();
                            }
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadImage(String imagePath) {
        // The loading animation stays up until imageUploadFail or imageUploadSuccessful cancels
        // it.
        showLoadingAnim(_activity,getString(R.string.string_loading_uploading),null);
        // Builds a unique remote key per upload, images/<user objectId>/<current
        // millis>-space.jpg, which is later turned into the image URL.
        final String name = "images/" + spUtils.getUserInfo().getObjectId() + "/" + System.currentTimeMillis() + "-" + "space" + ".jpg";
        OssManager.getInstance().upload(name, imagePath, new OnImgUploadListener() {
            @Override
            public void onUploadProgress(long currentSise, long totalSize) {
                CMELog.log(currentSise + " / " + totalSize);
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
    void imageUploadFail(){
        CMEToast.toast(_activity,"上传失败！");
        cancelLoadingAnim(null, false);
    }

    @UiThread
    void imageUploadSuccessful(String name){
        CMEToast.toast(_activity,"上传成功！");
        int length = photoList.size();
        // Inserts before the add tile: with [A, add], length is 2, so the new photo goes in at
        // index 1, giving [A, new, add]; length is also passed as the new entry's two extra
        // values.
        photoList.add(length - 1,new PhotoBean(AppUtils.getOSSImagePath(name),String.valueOf(length),length));
        // The whole grid is rebound because an entry was inserted in the middle of the list.
        adapter.notifyDataSetChanged();
        CMELog.log("image Url -> " + AppUtils.getOSSImagePath(name));
        cancelLoadingAnim(null, false);
    }

    @Click(R.id.btn_submit)
    void btn_submitClick(){
        // The request body has the form {"evaluation": {"score", "evaluation", "imgs"}}.
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> evaluation = new HashMap<>();
        evaluation.put("score",resultRatingBarScore);
        evaluation.put("evaluation",resultCommentContent);
        // Size above 1 means at least one real photo; without one the imgs key is left out
        // entirely.
        if(photoList.size() > 1) {//有图片
            ArrayList<String> imgList = new ArrayList<>();
            // Copies every URL except the last entry, which is the add tile.
            for (int i = 0; i < photoList.size() - 1; i++) {//由于最后一张图是添加图标，所以需要减去
                imgList.add(photoList.get(i).getPhotoUrl());
            }
            evaluation.put("imgs",imgList);
        }
        map.put("evaluation",evaluation);
        // Sends the body to order/<orderId> with a submitting message shown while the request
        // runs.
        putNetLoadingWithJson(_activity, "order/" + orderId,map,getString(R.string.string_loading_submitting), new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                // Announces the finished evaluation through a local broadcast so other screens
                // registered for this action can react, then closes the page.
                LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_CommentOrderSuccess"));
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
