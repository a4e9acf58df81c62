/*
 * Manages the user's saved sticker images: a list of local file paths stored as JSON in
 * SharedPreferences under AppContext.KEY_BIG_IMG and shown in a grid. Grid position 0 opens a
 * multi-select gallery picker. Each picked image is copied into the app's Pictures directory and
 * added to the front of the list. Other positions map to list index position-1 and toggle a
 * selection kept by the adapter as index strings. In edit mode, the selected items can be moved to
 * the front or deleted. Every change goes through save, which persists the list and marks it
 * updated so onDestroy can post an EventBus message.
 */
package com.app.quaner.activity;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.app.quaner.AppContext;
import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.BigImgAdapter;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.MyAlertDialog;
import com.baidu.tts.tools.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.pictureselector.pictureselector.GlideEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ManagerBigImgActivity extends BaseActivity {
    private BigImgAdapter adapter;
    /**
     * Paths in display order; index 0 is shown at grid position 1.
     */
    private ArrayList<String> imgs;
    @ViewInject(R.id.gridView)
    private GridView gridView;
    @ViewInject(R.id.manager)
    private View manager;
    @ViewInject(R.id.move)
    private View move;
    @ViewInject(R.id.del)
    private View del;
    /**
     * Set by any save during this screen's life, and read only in onDestroy.
     */
    private boolean isUpdate = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        this.addBack(R.id.rl_back);
        this.setTitle("表情管理");
        this.setStatusBarTintResource(R.drawable.bg_banner);
        // Installs the manage button without saving, since nothing has changed yet.
        endEdit(false);
        //读取本地保存的表情列表
        String bigImgs = SharedPreferencesUtils.getString(context,AppContext.KEY_BIG_IMG);
        if(bigImgs!=null){
            // The stored JSON array of path strings is read back as a list. If the stored value is
            // null, the screen starts with an empty list.
            imgs = (new Gson()).fromJson(bigImgs,ArrayList.class);
        }else{
            imgs = new ArrayList<>();
        }
        adapter = new BigImgAdapter(this,imgs);
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add entry, which is why item indices below are shifted by one.
                if(position==0){
                    if(FileStorageUtils.isStoragePermissions(ManagerBigImgActivity.this)){
                        selectPicFromLocal();
                    }else{
                        MyAlertDialog dialog = new MyAlertDialog(ManagerBigImgActivity.this);
                        dialog.setTitle("储存权限获取");
                        dialog.setDetail("为了您能保存图片到本地存储中，为此向您获取储存权限");
                        dialog.setListener(new BaseDialog.DialogListener() {
                            @Override
                            public void update(Object object) {
                                selectPicFromLocal();
                            }
                        });
                        dialog.show();
                    }
                }else{
                    //position-1
                    int itemPosition = position-1;
                    // Selections are kept as decimal strings, so membership is checked with the
                    // string form. A second tap removes the entry, and the first tap adds it.
                    int selectPosition = adapter.selectImgPosition.indexOf(""+itemPosition);
                    if(selectPosition>=0){
                        adapter.selectImgPosition.remove(selectPosition);
                    }else{
                        adapter.selectImgPosition.add(""+itemPosition);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击 顺序是从小到大
                //顺序移动之后，已选的是0,1,2,3
                if(adapter.selectImgPosition.size()==0){
                    return;
                }
                //先排好序
                int arr[] = new int[adapter.selectImgPosition.size()];//arr 中的数据恢复成 selectImgPosition 保存的是 句子在ArrayList 中的 position
                // The selections are in tap order and must be sorted ascending, because the
                // removal loop below relies on each earlier removal shifting later indices by
                // exactly one.
                for(int i = 0;i<adapter.selectImgPosition.size();i++){
                    arr[i] = Integer.parseInt(adapter.selectImgPosition.get(i));
                }
                Arrays.sort(arr);//从小到大排序
                ArrayList<String> selectSentence = new ArrayList<>();//存着被选中的句子
                for(int i=0;i<arr.length;i++){
                    //0,1,2,3
                    selectSentence.add(imgs.get(arr[i]-i));//把已选的句子挪元素到selectSentence 中
                    // Subtracting i makes up for the i items already removed. For example, with
                    // [A,B,C,D,E] and selections 3 and 1: arr becomes [1,3]; B is removed at index
                    // 1, then D at index 3-1=2; and the insert loop rebuilds the list as
                    // [B,D,A,C,E].
                    imgs.remove(arr[i]-i);
                }
                // Inserting from the last item to the first at index 0 keeps the selected items in
                // their original relative order at the front.
                for(int i = selectSentence.size()-1;i>=0;i--){
                    imgs.add(0,selectSentence.get(i));
                }
                adapter.selectImgPosition.clear();
                // The moved items now sit at indices 0..n-1, so they stay selected.
                for(int i=0;i<selectSentence.size();i++){
                    adapter.selectImgPosition.add(""+i);
                }
                save();
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击 顺序是从小到大
                //顺序移动之后，已选的是0,1,2,3
                if(adapter.selectImgPosition.size()==0){
                    return;
                }
                //先排好序
                int arr[] = new int[adapter.selectImgPosition.size()];//arr 中的数据恢复成 selectImgPosition 保存的是 句子在ArrayList 中的 position
                for(int i = 0;i<adapter.selectImgPosition.size();i++){
                    arr[i] = Integer.parseInt(adapter.selectImgPosition.get(i));
                }
                Arrays.sort(arr);//从小到大排序
                // Uses the same sorted, i-subtracted removal as move; after it, the selection is
                // cleared because those items are gone.
                for(int i=0;i<arr.length;i++){
                    //0,1,2,3
                    imgs.remove(arr[i]-i);
                }
                adapter.selectImgPosition.clear();
                save();
            }
        });


    }
    protected static final int REQUEST_CODE_LOCAL = 3;

    /**
     * 从图库获取图片
     */
    protected void selectPicFromLocal() {
        String[] per = FileStorageUtils.getStoragePermissions();
        new UsesPermission(this, per) {
            @Override
            protected void onTrue(ArrayList<String> lowerPermissions) {
                super.onTrue(lowerPermissions);
                // Allows 1 to 9 images, including GIFs, with no camera entry. Each result path is
                // parsed as a Uri and imported one at a time in onResult.
                PictureSelector.create(ManagerBigImgActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .isWithVideoImage(true)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//强制竖屏
                        .isWeChatStyle(true)
                        .isAndroidQTransform(false)// 不处理Android Q 拷贝至应用沙盒的操作
                        .maxSelectNum(9)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .isCamera(false)
                        .isGif(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // 结果回调
                                int count = imgs.size();
                                for (LocalMedia lm : result) {
                                    // Each import calls save, so the list is persisted after every
                                    // image, not just once at the end.
                                    savePicByUri(Uri.parse(lm.getPath()));
                                }
                                // Shown once after the loop when at least one image was added.
                                if (imgs.size() > count) {
                                    Toast.makeText(ManagerBigImgActivity.this,"添加成功！",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancel() {
                                // 取消
                            }

                        });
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

    private void endEdit(boolean run) {
        // Turns the right button into "管理", which enters edit mode and shows the move and delete
        // bar. Only a run value of true saves.
        setRightTextClickListener("管理",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEdit();
                manager.setVisibility(View.VISIBLE);
                adapter.isEdit = true;
                adapter.notifyDataSetChanged();
            }
        });
        if(run){
                save();
        }
    }
    private void startEdit() {
        // The "完成" button reverts to the manage button, hides the bar, turns off edit mode and
        // saves.
        setRightTextClickListener("完成",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endEdit(true);
                manager.setVisibility(View.GONE);
                adapter.isEdit = false;
                adapter.notifyDataSetChanged();
            }
        });
    }
    private void save (){
        //重新保存数据
        SharedPreferencesUtils.putString(this, AppContext.KEY_BIG_IMG,((new Gson()).toJson(imgs)));
        // Refreshes the grid after every persisted change, so callers only need to change imgs.
        adapter.notifyDataSetChanged();
        isUpdate = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A Message with what set to 111 is posted on the default EventBus only if at least one
        // save happened.
        if(isUpdate){
            Message message = new Message();
            message.what = 111;
            EventBus.getDefault().post(message);
        }
    }

    /**
     * 复制图片到本地表情目录并加入列表
     */
    private void saveImg(String path) {
        try {
            // Creates the target directory if it is missing; the copy below goes into the same
            // directory.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/quaner/localbigimg/");
            file.mkdirs();
            InputStream in = new FileInputStream(path);

            // The list size is added to the milliseconds so that copies made in the same
            // millisecond get different names.
            String filename = "bigimg"+ System.currentTimeMillis() + "_" + imgs.size();
            String absolutPath  = getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/quaner/localbigimg/"+ filename;
            FileOutputStream out = new FileOutputStream(absolutPath);
            int len = -1;
            byte[] ba = new byte[1444];
            // Copies in chunks until read returns -1. Each chunk length is also printed.
            while ((len = in.read(ba)) != -1) {
                System.out.println(len);
                out.write(ba, 0, len);
            }
            in.close();
            out.close();

            // New images go to the front, so every existing index moves up by one.
            imgs.add(0,absolutPath);
            // 已选的位置跟着后移
            for(int i = 0;i<adapter.selectImgPosition.size();i++){
                // Selected indices are shifted by one so they keep pointing at the same images
                // after the insert.
                adapter.selectImgPosition.set(i,""+(Integer.parseInt(adapter.selectImgPosition.get(i))+1));
            }
            save();
        } catch (FileNotFoundException e) {
            // On any I/O failure the image is not added and nothing is saved.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void savePicByUri(Uri selectedImage) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Looks up the file path in the DATA column. An empty cursor, a missing column, or a null
        // or literal "null" path stops with a centred toast.
        Cursor cursor = getContentResolver().query(selectedImage, proj, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(proj[0]);
            String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null; // 图片在的SD卡中的绝对路径
            cursor.close();
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            saveImg(picturePath);
        } else {
            // If no cursor is returned, the Uri's own path is used as the file path, and the copy
            // is skipped when that file does not exist.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            saveImg(file.getAbsolutePath());
        }
    }



}
