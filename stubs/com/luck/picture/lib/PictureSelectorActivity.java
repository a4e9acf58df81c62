// Stand-in for PictureSelector's gallery screen, which no registry serves: asks the system's picker
// for images and hands at most maxSelectNum of them to the listener.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (clip == null && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            PictureSelector.listener.onCancel();
        } else {
            List<LocalMedia> result = new ArrayList<>();
            // Picks beyond maxSelectNum are silently dropped here, whereas the library's own
            // gallery stops the user from selecting more.
            for (Uri uri : uris.subList(0, Math.min(uris.size(), PictureSelector.maxSelectNum))) {
                result.add(new LocalMedia(uri.toString()));
            }
            PictureSelector.listener.onResult(result);
        }
        finish();
    }
}
