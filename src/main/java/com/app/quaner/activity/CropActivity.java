/*
 * Loads the image behind the content URI passed as url and displays it. If loading fails, it shows
 * a toast and closes. Confirming crops the loaded bitmap and puts it in the result Intent.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the image under "url"; confirming returns its centre square, scaled to 320x320, under
 * "data" with RESULT_OK.
 */
public class CropActivity extends BaseActivity {
    @ViewInject(R.id.iv_crop)
    private ImageView ivCrop;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBack(R.id.rl_back);
        try {
            InputStream in = getContentResolver().openInputStream((Uri) getIntent().getParcelableExtra("url"));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            CommonUtils.showToast(getString(R.string.cant_find_pictures));
            finish();
            // Returning here stops onCreate before the confirm button is set up.
            return;
        }
        ivCrop.setImageBitmap(bitmap);
        setRightTextClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                // For a 400x300 image, side is 300, the x offset is (400-300)/2 = 50 and the y
                // offset is 0, so columns 50 to 349 are kept.
                Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
                setResult(RESULT_OK, new Intent().putExtra("data", Bitmap.createScaledBitmap(square, 320, 320, true)));
                finish();
            }
        });
    }
}
