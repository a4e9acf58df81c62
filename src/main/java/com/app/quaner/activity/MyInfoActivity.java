/*
 * Shows the signed-in user's profile, opens an editor screen for each field and lets the user
 * replace the avatar. Each time the screen resumes it requests the user info. On success it stores
 * the first returned record in preferences and the local user database, keeps it in bean and fills
 * the views. Changing the avatar runs as a chain: storage permission, gallery pick
 * (REQUEST_CODE_LOCAL), crop (CROP_IMAGE), upload of the cropped file, then an update request
 * carrying the uploaded path. The screen finishes when that update succeeds.
 */
package com.app.quaner.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.bean.GenderType;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.im.utils.ImageUtil;
import com.app.quaner.im.utils.PictureUtils;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.UpdateUserInfoBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.net.response.UploadResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.utils.ImageLoaderUtil;
import com.app.quaner.utils.PreManager;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.MyAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class MyInfoActivity extends BaseActivity {
    public static final String KEY_RESULTDATA = "key_MyInfoActivity_resultdata";
    @ViewInject(R.id.rl_head)
    private RelativeLayout rlHead;
    @ViewInject(R.id.iv_head)
    private ImageView ivHead;
    @ViewInject(R.id.rl_name)
    private RelativeLayout rlName;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.rl_gender)
    private RelativeLayout rlGender;
    @ViewInject(R.id.tv_gender)
    private TextView tvGender;
    @ViewInject(R.id.tv_sign)
    private TextView tvSign;
    @ViewInject(R.id.tv_zone)
    private TextView tvZone;
    @ViewInject(R.id.rl_zone)
    private RelativeLayout rlZone;
    @ViewInject(R.id.rl_sign)
    private RelativeLayout rlSign;
    @ViewInject(R.id.tv_sjhm)
    private TextView tvSjhm;
    /**
     * Request code for the crop screen; it differs from REQUEST_CODE_LOCAL (3), so
     * onActivityResult can tell the two results apart.
     */
    private static final int CROP_IMAGE = 20;
    /**
     * Written when an upload result arrives and read when the update result arrives, so it carries
     * the full avatar address across the two events.
     */
    private String headUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only listeners are wired here; the first data load happens in onResume, which always
        // follows onCreate.
        initView();
    }

    private void initData() {
        // Runs on every resume, so the views are refetched after returning from any editor. The
        // editors are started with startActivity, not for a result, so in this code the refetch is
        // the only path by which their changes reach these views.
        pushEventNoProgress(EventCode.HTTP_GETUSERINFO, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETUSERINFO));
    }

    private void initView() {
        setTitle("个人信息");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);
        // Tapping the image opens HeadActivity with the processed portrait address, while tapping
        // the rlHead row starts the avatar replacement flow instead.
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyInfoActivity.this, HeadActivity.class);
                // bean stays null until the first successful info response. Before then the extra
                // is left out and the opened screen gets no current value; the same holds for the
                // other rows below.
                if (bean != null) {
                    intent.putExtra("key_HeadActivity_data", CommonUtils.dealUrl(bean.getPortraitUrl()));
                }
                startActivity(intent);
            }
        });
        rlHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without storage permission, a dialog with the save tip title and text is shown
                // first. Only its update callback continues to selectPicFromLocal, which then
                // requests the permission itself.
                if (FileStorageUtils.isStoragePermissions(MyInfoActivity.this)) {
                    selectPicFromLocal();
                } else {
                    MyAlertDialog dialog = new MyAlertDialog(MyInfoActivity.this, getString(R.string.save_cv_title_tip), getString(R.string.save_cv_content_tip));
                    dialog.setListener(new BaseDialog.DialogListener() {
                        @Override
                        public void update(Object o) {
                            selectPicFromLocal();
                        }
                    });
                    dialog.show();
                }
            }
        });
        rlName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyInfoActivity.this, NameActivity.class);
                if (bean != null) {
                    intent.putExtra("key_NameActivity_data", bean.getNickName());
                }
                startActivity(intent);
            }
        });
        rlGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyInfoActivity.this, GenderActivity.class);
                if (bean != null) {
                    intent.putExtra("key_GenderActivity_data", bean.getGender());
                }
                startActivity(intent);
            }
        });
        rlZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyInfoActivity.this, ZoneActivity.class);
                if (bean != null) {
                    intent.putExtra("key_ZoneActivity_data", bean.getAddress());
                }
                startActivity(intent);
            }
        });
        rlSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyInfoActivity.this, SignActivity.class);
                if (bean != null) {
                    intent.putExtra("key_SignActivity_data", bean.getAutograph());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Failed events get nothing beyond the super call. The three event codes are tested one
        // after another, and each event matches at most one of them.
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETUSERINFO) {
                LoginRegisterResponseParams responseParams = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                // Only the first entry of the info list is used. A null response, null list or
                // null first entry skips every update, so the views keep their previous text.
                if (responseParams != null && responseParams.getInfo() != null
                        && responseParams.getInfo().get(0) != null) {
                    PreManager.put(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", responseParams.getInfo().get(0));
                    //插入或更新用户数据库
                    MyDatabaseOperator dao = new MyDatabaseOperator(getApplicationContext());
                    dao.refreshUser(responseParams.getInfo().get(0).getUserBean());
                    // Assigning bean here is what lets the click handlers pass the latest values
                    // to the editor screens.
                    bean = responseParams.getInfo().get(0);
                    if (bean != null) {
                        if (!CommonUtils.isEmpty(bean.getPortraitUrl())) {
                            // For role "ROLE_SVIP" the portrait is loaded with glideRound3ToBg and
                            // the view's image resource is then set to super_vip_logo. Both act on
                            // the same ivHead.
                            if (!CommonUtils.isEmpty(bean.getRoleName()) && bean.getRoleName().equals("ROLE_SVIP")) {
                                GlideUtils.glideRound3ToBg(MyInfoActivity.this, CommonUtils.dealUrl(bean.getPortraitUrl()), ivHead);
                                ivHead.setImageResource(R.drawable.super_vip_logo);
                            } else {
                                GlideUtils.glideRound3(MyInfoActivity.this, CommonUtils.dealUrl(bean.getPortraitUrl()), ivHead);
                            }
                        } else {
                            // An empty portrait address falls back to the bundled default head
                            // drawable.
                            GlideUtils.glideRound3(MyInfoActivity.this, R.drawable.icon_quaner_head, ivHead);
                        }
                        // Each empty field leaves its text view unchanged, so it keeps the
                        // layout's text or the value from an earlier response.
                        if (!CommonUtils.isEmpty(bean.getNickName())) {
                            tvName.setText(bean.getNickName());
                        }
                        // Text is set only for the MALE and FEMALE gender types; any other
                        // non-empty value leaves tvGender as it was.
                        if (!CommonUtils.isEmpty(bean.getGender())) {
                            if (GenderType.MALE.getType().equals(bean.getGender())) {
                                tvGender.setText("男");
                            }
                            if (GenderType.FEMALE.getType().equals(bean.getGender())) {
                                tvGender.setText("女");
                            }
                        }
                        if (!CommonUtils.isEmpty(bean.getAutograph())) {
                            tvSign.setText(bean.getAutograph());
                        }
                        if (!CommonUtils.isEmpty(bean.getAddress())) {
                            tvZone.setText(bean.getAddress());
                        }
                        if (!CommonUtils.isEmpty(bean.getMobile())) {
                            tvSjhm.setText(bean.getMobile());
                        }
                    }
                }
            }
            if (event.getEventCode() == EventCode.HTTP_UPLOAD) {
                UploadResponseParams params = (UploadResponseParams) event.getReturnParamAtIndex(0);
                // Only the first info entry's url is checked and used.
                if (params != null && !CommonUtils.isEmpty(params.getInfo().get(0).getUrl())) {
                    // headUrl is kept only for showing the new avatar once the update succeeds;
                    // the update request itself sends the relative path returned by the upload.
                    headUrl = CommonUtils.dealUrl(params.getInfo().get(0).getUrl());
                    UpdateUserInfoBean request = new UpdateUserInfoBean();
                    request.setPortraitUrl(params.getInfo().get(0).getUrl());
                    // The upload result chains straight into the profile update; its success is
                    // handled in the HTTP_UPDATEUSERINFO branch below.
                    pushEventBlock(EventCode.HTTP_UPDATEUSERINFO, CommonUtils.getParams(request, ActionType.UPDATEUSERINFO));
                }
            }
            if (event.getEventCode() == EventCode.HTTP_UPDATEUSERINFO) {
                CommonUtils.showToast("修改成功");
                // The new avatar is drawn from headUrl just before the screen closes.
                ImageLoaderUtil.display(headUrl, ivHead);
                finish();
            }
        }
    }

    private LoginOrRegisterResponseInfoBean bean;

    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    protected static final int REQUEST_CODE_LOCAL = 3;

    /**
     * 从本地选择图片
     */
    protected void selectPicFromLocal() {
        String permissions[] = FileStorageUtils.getStoragePermissions();
        // onTrue starts the system image picker for a result under REQUEST_CODE_LOCAL. onFalse
        // only shows a toast asking the user to enable storage access.
        new UsesPermission(this, permissions) {

            @Override
            protected void onFalse(ArrayList<String> rejectFinalPermissions,
                                   ArrayList<String> rejectPermissions,
                                   ArrayList<String> invalidPermissions) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
            }

            @Override
            protected void onTrue(ArrayList<String> lowerPermissions) {
                super.onTrue(lowerPermissions);
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_LOCAL);
            }

            @Override
            protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                return null;
            }
        };

    }

    /**
     * The picked image's Uri goes to CropActivity under the "url" extra; the cropped result comes
     * back with request code CROP_IMAGE.
     */
    public void startPhotoZoom2(Uri data) {
        Intent intent = new Intent(MyInfoActivity.this, CropActivity.class);
        intent.putExtra("url", data);
        startActivityForResult(intent, CROP_IMAGE);
    }

    /**
     * Reads the cropped bitmap from the "data" extra, shows it in ivHead right away and converts
     * it to a stream at quality 90. It returns null when there are no extras or when any step
     * throws.
     */
    private InputStream getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        Bitmap headImgBitmap = null;
        InputStream is = null;
        if (extras != null) {
            try {
                headImgBitmap = extras.getParcelable("data");
                ivHead.setImageBitmap(headImgBitmap);
                is = ImageUtil.bitmap2InputStream(headImgBitmap, 90);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOCAL:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            // Asks the content resolver for the DATA column of the picked item,
                            // which holds its file path.
                            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                            if (cursor != null) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                // The path is read only if the cursor has a first row and the
                                // column exists. For example, an empty cursor or a columnIndex of
                                // -1 gives null, which is then rejected below.
                                String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                                cursor.close();
                                // An empty cursor, a missing column or path, or the literal text
                                // "null", is treated as a picture that cannot be found.
                                if (picturePath == null || picturePath.equals("null")) {
                                    CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));
                                    return;
                                }
                                // The file path goes through PictureUtils.getUriPath and is parsed
                                // back into a Uri for the crop screen.
                                uri = Uri.parse(PictureUtils.instance().getUriPath(picturePath));
                                startPhotoZoom2(uri);
                            } else {
                                // With no cursor, the Uri's own path is taken as a file path. It
                                // must exist on disk, otherwise the cannot-find-pictures toast is
                                // shown.
                                File file = new File(uri.getPath());
                                if (!file.exists()) {
                                    CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));
                                    return;
                                }
                                uri = Uri.parse(PictureUtils.instance().getUriPath(file.getAbsolutePath()));
                                startPhotoZoom2(uri);
                            }
                        }
                    }
                    break;
                case CROP_IMAGE:// 处理剪切后的 返回值
                    if (data != null) {
                        // A null stream means no cropped bitmap could be read, and then nothing is
                        // uploaded.
                        InputStream is = getImageToView(data);
                        if (is != null) {
                            // The cropped image is written to a file, and its absolute path is the
                            // upload parameter. The upload result returns through onEventRunEnd as
                            // HTTP_UPLOAD.
                            File file = ImageUtil.inputStreamToFile(MyInfoActivity.this, is);
                            pushEventBlock(EventCode.HTTP_UPLOAD, file.getAbsolutePath());
                        }
                    }
                    break;
            }
        }
    }
}
