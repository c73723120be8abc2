/*
 * Lets the user manage a grid of profile photos. It takes the incoming photo list, appends one
 * empty PhotoBean as an "add" cell and shows everything three per row. Tapping that last cell
 * offers camera or gallery once camera and storage permissions are granted. The chosen image is
 * uploaded through OssManager, and on success a PhotoBean with its OSS URL is inserted just before
 * the add cell. Tapping any other cell opens the image browser, the menu item toggles the
 * adapter's delete mode, and back removes the add cell and returns the list as the result.
 */
package mm.com.yanketianxia.android.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvPhotoAdapter;
import mm.com.yanketianxia.android.bean.photo.PhotoBean;
import mm.com.yanketianxia.android.listener.OnImgUploadListener;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.permission.PermissionHelper;
import mm.com.yanketianxia.android.permission.PermissionInterface;
import mm.com.yanketianxia.android.utils.AppUtils;
import mm.com.yanketianxia.android.utils.CMELog;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.OssManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 个人主页 -> 编辑 ->  照片上传
 */
@EActivity(R.layout.activity_in_my_space_edit_ptoto)
public class UploadPhotoActivity extends AppBaseActivity {
    private UploadPhotoActivity _activity;
    /**
     * May be null when the extra is absent; initView then creates it. From initView until
     * onBackPressed its last element is always the placeholder, and the adapter shares this same
     * list.
     */
    @Extra("photoList")
    ArrayList<PhotoBean> photoList;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    private RvPhotoAdapter adapter;
    /**
     * Both request codes are only used to tell the two picker results apart in onActivityResult.
     */
    private final int RequestCode_TakePhoto = 1110;
    private final int RequestCode_OpenGallery = 1111;
    private PermissionHelper mPermissionHelper;
    /**
     * Both flags start true and are only set false by a denied permission; addPhoto reads them
     * before offering a source.
     */
    private boolean isCanUseCamera = true;
    private boolean isCanWriteStorage = true;
    /**
     * Tracks the adapter's delete mode so the menu title and the next toggle stay in step.
     */
    private boolean isEditing = false;
    /**
     * Every camera capture goes to this same file name inside photoFilePath, so each new shot
     * overwrites the previous one.
     */
    private final String photoName = "/space.jpg";
    private String photoFilePath;
    private MenuItem menuItem1;

    @AfterViews
    void onPageStart() {
        _activity = this;
        // Permissions are asked for on entry, so the flags are usually settled before the user
        // first taps the add cell.
        requestPermissionsInPage();
        photoFilePath = StorageUtils.getOwnCacheDirectory(_activity, "/Yanke/photocache").getAbsolutePath();
        setTitle(_activity, R.string.string_editPhoto_title, new OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                onBackPressed();
            }

            @Override
            public void menuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuItem1:
                        // A size of one means only the placeholder is present, so there is nothing
                        // to edit and the tap is ignored.
                        if (photoList.size() > 1) {
                            if (isEditing) {
                                menuItem1.setTitle(R.string.string_comm_edit);
                                adapter.changEditStatus(false);
                            } else {
                                menuItem1.setTitle(R.string.string_comm_save);
                                adapter.changEditStatus(true);
                            }
                            adapter.notifyDataSetChanged();
                            // The flag is flipped last because the branch above must read the old
                            // mode.
                            isEditing = !isEditing;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        initView();
    }

    private void requestPermissionsInPage() {
        // The index order matters: the callbacks below treat index 0 as storage and index 1 as
        // camera.
        final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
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
        // Results the helper does not claim are passed on to the superclass.
        if (!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initView() {
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        // Adding at size() appends the placeholder as the last cell; every position check in this
        // class relies on it staying last.
        photoList.add(photoList.size(), new PhotoBean());
        adapter = new RvPhotoAdapter(_activity, photoList, true);
        recyclerView.setLayoutManager(new GridLayoutManager(_activity, 3));
        recyclerView.setAdapter(adapter);
        adapter.setOnDelBtnClickListener(new RvPhotoAdapter.OnDelBtnClickListener() {
            @Override
            public void onDelBtnClick(int pos) {
                // After the removal, every later cell shifts down by one, so the range notify
                // rebinds them. For example, with four items and pos 1 the size becomes 3, giving
                // the range (1, 2).
                photoList.remove(pos);
                adapter.notifyItemRemoved(pos);
                adapter.notifyItemRangeChanged(pos, photoList.size() - pos);
            }
        });
        adapter.setOnRvItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                int size = photoList.size();
                // The last position is always the placeholder, so it starts an add instead of
                // opening the browser.
                if (pos == size - 1) {
                    addPhoto();
                } else {
                    toImageBrowserPage(pos, size);
                }
            }

            @Override
            public void onLongClick(int position) {
            }
        });
    }

    /**
     * 添加照片
     */
    private void addPhoto() {
        // Camera is checked before storage, and either denial asks for both permissions again.
        if (!isCanUseCamera) {
            CMEToast.toast(_activity, "您已禁止了访问相机权限！");
            requestPermissionsInPage();
        } else if (!isCanWriteStorage) {
            CMEToast.toast(_activity, "您已禁止了访问存储卡的权限！");
            requestPermissionsInPage();
        } else {
            // The size includes the placeholder, so a size of 13 means 12 real photos and further
            // adds are refused.
            if (photoList.size() > 12) {
                CMEToast.toast(_activity, "图片最多可添加12张！");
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
    }

    /**
     * 跳转到图片浏览页面
     *
     * @param pos  当前点击的位置
     * @param size 图片size
     */
    private void toImageBrowserPage(int pos, int size) {
        ArrayList<String> imgList = new ArrayList<>();
        // Stopping at size - 1 leaves out the placeholder; because it is last, pos still indexes
        // the right URL.
        for (int i = 0; i < size - 1; i++) {
            imgList.add(photoList.get(i).getPhotoUrl());
        }
        Intent intent = new Intent(_activity, ImageBrowserActivity_.class);
        intent.putStringArrayListExtra("imgList", imgList);
        intent.putExtra("index", pos);
        startActivity(intent);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, RequestCode_OpenGallery);
    }

    private void takePhoto() {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, CommUtils.getUriForFile(_activity, new File(photoFilePath, photoName)));
        startActivityForResult(it, RequestCode_TakePhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers upload nothing, but the superclass is still called below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode_OpenGallery:
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            // The DATA column of the picked media row is read to get a file path
                            // that uploadImage can pass to OssManager.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                            if (c != null) {
                                c.moveToFirst();
                                int columnIndex = c.getColumnIndex(filePathColumn[0]);
                                String picturePath = c.getString(columnIndex);
                                uploadImage(picturePath);
                                c.close();
                            }
                        }
                    }
                    break;
                case RequestCode_TakePhoto:
                    // The captured image is read back from the same file that takePhoto passed as
                    // EXTRA_OUTPUT.
                    uploadImage(CommUtils.getUriForFile(_activity, new File(photoFilePath + photoName)).getPath());
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadImage(String imagePath) {
        showLoadingAnim(_activity, getString(R.string.string_loading_uploading), null);
        // The key groups uploads under the user's object id, and the millisecond timestamp keeps
        // keys distinct, as in images/<objectId>/<millis>-space.jpg. It is final so the success
        // callback can use it.
        final String name = "images/" + spUtils.getUserInfo().getObjectId() + "/" + System.currentTimeMillis() + "-space.jpg";
        OssManager ossManager = OssManager.getInstance();
        ossManager.upload(name, imagePath, new OnImgUploadListener() {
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

    /**
     * Runs on the UI thread because the upload listener may be called from another thread, and it
     * touches views.
     */
    @UiThread
    void imageUploadFail() {
        CMEToast.toast(_activity, "上传失败！");
        cancelLoadingAnim(null, false);
    }

    @UiThread
    void imageUploadSuccessful(String name) {
        CMEToast.toast(_activity, "上传成功！");
        int length = photoList.size();
        // The insert goes at length - 1, just before the placeholder. For example, with two photos
        // plus the placeholder, length is 3, so the new bean goes to index 2 with "3" and 3 as its
        // second and third arguments.
        photoList.add(length - 1, new PhotoBean(AppUtils.getOSSImagePath(name), String.valueOf(length), length));
        adapter.notifyDataSetChanged();
        CMELog.log("image Url -> " + AppUtils.getOSSImagePath(name));
        cancelLoadingAnim(null, false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Kept in a field so the menu click handler can retitle it when edit mode toggles.
        menuItem1 = menu.findItem(R.id.menuItem1);
        menuItem1.setVisible(true).setTitle(R.string.string_comm_edit);
        menu.findItem(R.id.menuItem2).setVisible(false);
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The placeholder is dropped before the list is returned, so the caller gets only real
        // photos under the same "photoList" key it sent.
        photoList.remove(photoList.size() - 1);
        intent.putParcelableArrayListExtra("photoList", photoList);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
