/*
 * Shows the user's current avatar from a URL passed in the launching Intent and lets the user
 * replace it with a gallery image or a new camera photo. Either source is handed to CropActivity,
 * and the cropped bitmap that comes back is shown at once, written to a file and sent as an
 * HTTP_UPLOAD event. When the upload succeeds, the returned URL is sent in a second event,
 * HTTP_UPDATEUSERINFO, and the screen closes when that one succeeds. The three request codes send
 * each result to its own branch of onActivityResult, and cameraFile links the camera launch to its
 * result.
 */
package com.app.quaner.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.im.EaseCommonUtils;
import com.app.quaner.im.utils.ImageUtil;
import com.app.quaner.im.utils.PictureUtils;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.UpdateUserInfoBean;
import com.app.quaner.net.response.UploadResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.ImageLoaderUtil;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.ChangeHeadDialog;
import com.app.quaner.view.MyAlertDialog;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HeadActivity extends BaseActivity {
    /**
     * Intent extra key for the avatar URL that initData reads; if the value is empty, nothing is
     * loaded.
     */
    public static final String KEY_DATA = "key_HeadActivity_data";

    /**
     * Starts as the incoming URL; after an upload it holds the processed form of the new URL,
     * which is displayed once the profile update succeeds.
     */
    private String headUrl;
    @ViewInject(R.id.iv_head)
    private ImageView ivHead;//头像

    /**
     * Request codes 2, 3 and CROP_IMAGE (20) are distinct, so onActivityResult can tell the three
     * flows apart.
     */
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    /**
     * Created on the first tap and reused afterwards, but its listener is set again on every tap.
     */
    private ChangeHeadDialog dialog;
    /**
     * Set just before the camera launches, kept across recreation, and read back in
     * onActivityResult to locate the photo.
     */
    protected File cameraFile;//相机拍摄地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the capture target so a photo taken while the activity was recreated can
            // still be found.
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
        initView();
        initData();
    }

    private void initData() {
        headUrl = getIntent().getStringExtra(KEY_DATA);
        if (!CommonUtils.isEmpty(headUrl)) {
            ImageLoaderUtil.display(headUrl, ivHead);
        }
    }

    private void initView() {
        //个人头像
        setTitle("个人头像");
        this.addBack(R.id.rl_back);
        this.setStatusBarTintResource(R.color.color_banner);

        // Width and height are both the screen width, so the avatar view is a centred square
        // filling the screen's width.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtils.getScreenWidth(this),
                CommonUtils.getScreenWidth(this));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivHead.setLayoutParams(layoutParams);

        //右边按钮热区
        setRightResource(R.drawable.icon_updatehead);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new ChangeHeadDialog(HeadActivity.this);
                }
                dialog.setListener(new ChangeHeadDialog.ChangeHeadDialogListener() {
                    @Override
                    public void pic() {
                        // If storage permission is already granted, the gallery opens directly;
                        // otherwise an explanation dialog is shown first, and its confirm callback
                        // runs the same picker, which then asks for permission.
                        if (FileStorageUtils.isStoragePermissions(HeadActivity.this)) {
                            selectPicFromLocal();
                        } else {
                            final MyAlertDialog verifyDialog = new MyAlertDialog(HeadActivity.this, getString(R.string.save_cv_title_tip), getString(R.string.save_cv_content_tip));
                            verifyDialog.setListener(new BaseDialog.DialogListener() {
                                @Override
                                public void update(Object object) {
                                    selectPicFromLocal();
                                }
                            });
                            verifyDialog.show();
                        }
                    }

                    @Override
                    public void capture() {
                        // Same pattern as pic(), but it checks only the CAMERA permission before
                        // going to the camera path.
                        if (FileStorageUtils.isPermissions(HeadActivity.this, new String[]{Manifest.permission.CAMERA})) {
                            selectPicFromCamera();
                        } else {
                            final MyAlertDialog verifyDialog = new MyAlertDialog(HeadActivity.this, getString(R.string.capture_tip), getString(R.string.capture_content_tip));
                            verifyDialog.setListener(new BaseDialog.DialogListener() {
                                @Override
                                public void update(Object object) {
                                    selectPicFromCamera();
                                }
                            });
                            verifyDialog.show();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 拍照
     */
    protected void selectPicFromCamera() {
        // Without external storage there is nowhere to put the photo, so the method stops here
        // with a toast.
        if (!EaseCommonUtils.isExitsSdcard()) {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] per = new String[]{Manifest.permission.CAMERA};
        new UsesPermission(this, per) {
            @Override
            protected void onTrue(ArrayList<String> lowerPermissions) {
                super.onTrue(lowerPermissions);
                // The file goes in the app-specific Pictures directory and is named from the chat
                // user id plus the current milliseconds, so each capture gets a new name.
                cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
                try {
                    cameraFile.createNewFile();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        startActivityForResult(
                                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                                REQUEST_CODE_CAMERA);
                    } else {
                        //在7.0以上，Fileprovider提权方式
                        Uri uri = FileProvider.getUriForFile(HeadActivity.this, "com.app.quaner.provider", cameraFile);
                        startActivityForResult(
                                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri),
                                REQUEST_CODE_CAMERA);

                    }
                } catch (IOException e) {
                    // If the file cannot be created, the error is only printed and no camera is
                    // launched.
                    e.printStackTrace();
                }
            }

            @Override
            protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                return null;
            }

            @Override
            protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                // Shown when CAMERA is refused; nothing else happens.
                CommonUtils.showToast("请允许访问您的相机.(打开相机权限)");
            }
        };
    }

    /**
     * 从图库获取图片
     */
    protected void selectPicFromLocal() {
        String[] per = FileStorageUtils.getStoragePermissions();
        new UsesPermission(this, per) {
            @Override
            protected void onTrue(ArrayList<String> lowerPermissions) {
                super.onTrue(lowerPermissions);
                // Opens the system picker over external images. The chosen Uri comes back in
                // REQUEST_CODE_LOCAL's result data.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_LOCAL);
            }

            @Override
            protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                return null;
            }

            @Override
            protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
            }
        };
    }

    //裁剪
    private static final int CROP_IMAGE = 20;

    /**
     * Asks the system crop activity for a 1:1 crop scaled to 320x320, with return-data set so the
     * bitmap comes back in the "data" extra, which is the extra getImageToView reads. On KITKAT
     * and below, the Uri is first turned into a file path and passed as a file Uri; later versions
     * pass the Uri unchanged.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            String path = CommonUtils.getPath(context, uri);
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, CROP_IMAGE);
    }

    public void startPhotoZoom2(Uri uri) {
        // Sends the image Uri under "url" to CropActivity. The same CROP_IMAGE code is used, so
        // its result goes through the same upload branch.
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("url", uri);
        startActivityForResult(intent, CROP_IMAGE);
    }

    /**
     * 显示裁剪之后的图片并返回其数据流
     */
    private InputStream getImageToView(Intent picdata) {
        // Without extras there is no bitmap to read, and null is returned so the caller skips the
        // upload.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            try {
                Bitmap photo = extras.getParcelable("data");
                // The cropped bitmap is shown before any upload, so the preview changes even if
                // the upload later fails.
                ivHead.setImageBitmap(photo);
                // Compresses at quality 90. Any exception here or while reading the bitmap returns
                // null, which also skips the upload.
                return ImageUtil.bitmap2InputStream(photo, 90);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending capture file so onCreate can restore it.
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results fall through and nothing happens.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) { // 拍照
                // cameraFile is null if no capture was started.
                if (cameraFile != null && cameraFile.exists()) {
                    // The crop Uri is built the same way as at launch: a file Uri below API 24 and
                    // the FileProvider Uri from API 24 on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        startPhotoZoom2(Uri.fromFile(cameraFile));
                    } else {
                        Uri uri = FileProvider.getUriForFile(HeadActivity.this, "com.app.quaner.provider", cameraFile);
                        startPhotoZoom2(uri);
                    }
                }
            } else if (requestCode == REQUEST_CODE_LOCAL) { // 本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // Resolves the gallery Uri to a file path through the DATA column. An empty
                        // cursor, a missing column, or a null or literal "null" path stops with a toast.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, proj, null, null, null);
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex(proj[0]);
                            String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null; // 图片在的SD卡中的绝对路径
                            cursor.close();
                            if (picturePath == null || picturePath.equals("null")) {
                                CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));
                                return;
                            }
                            // The found path is turned into a Uri string by PictureUtils before
                            // being sent to cropping.
                            startPhotoZoom2(Uri.parse(PictureUtils.instance().getUriPath(picturePath)));
                        } else {
                            // When the resolver returns no cursor, the Uri's own path is used
                            // directly as a file path.
                            File file = new File(selectedImage.getPath());
                            if (!file.exists()) {
                                CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));
                                return;

                            }
                            startPhotoZoom2(Uri.parse(PictureUtils.instance().getUriPath(file.getAbsolutePath())));
                        }

                    }
                }
            } else if (requestCode == CROP_IMAGE) {
                if (null != data) {
                    //保存照片并上传
                    InputStream inputStream = getImageToView(data);
                    if (inputStream != null) {
                        // The stream is written to a file, and that file's absolute path is the
                        // argument of the upload event.
                        File file = ImageUtil.inputStreamToFile(this, inputStream);
                        pushEventBlock(EventCode.HTTP_UPLOAD, file.getAbsolutePath());
                    }
                }
            }
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Failed events are ignored, so the screen stays open and the user gets no message.
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_UPLOAD) {
                //上传头像完成
                UploadResponseParams params = (UploadResponseParams) event.getReturnParamAtIndex(0);
                // Only the first entry of the returned info list is used, and an empty URL stops
                // the chain before the profile update.
                if (params != null && !CommonUtils.isEmpty(params.getInfo().get(0).getUrl())) {
                    // headUrl stores the processed form for display, while the profile update
                    // below sends the raw URL.
                    headUrl = CommonUtils.dealUrl(params.getInfo().get(0).getUrl());
                    //上传信息
                    UpdateUserInfoBean userInfo = new UpdateUserInfoBean();
                    userInfo.setPortraitUrl(params.getInfo().get(0).getUrl());
                    pushEventBlock(EventCode.HTTP_UPDATEUSERINFO, CommonUtils.getParams(userInfo, ActionType.UPDATEUSERINFO));
                }
            }
            // This is a separate check rather than an else, and it is reached when the second
            // event of the chain finishes.
            if (event.getEventCode() == EventCode.HTTP_UPDATEUSERINFO) {
                CommonUtils.showToast("修改成功");
                ImageLoaderUtil.display(headUrl, ivHead);
                // Closes the screen only after the profile update succeeds, not after the upload
                // alone.
                finish();
            }
        }
    }
}
