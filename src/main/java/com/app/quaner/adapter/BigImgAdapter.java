/*
 * Grid adapter over a list of image file paths, with an add tile in front. The caller flips isEdit
 * and edits selectImgPosition; the check boxes change only when the adapter is refreshed.
 */
package com.app.quaner.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.app.quaner.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Cell 0 is the add tile, cell n shows imgs item n-1; in edit mode each image cell shows whether its
 * index is in selectImgPosition.
 */
public class BigImgAdapter extends BaseAdapter {
    public boolean isEdit = false;
    /**
     * Holds indexes into imgs as strings, for example "2" for cell 3.
     */
    public List<String> selectImgPosition = new ArrayList<>();
    private final Activity activity;
    private final List<String> imgs;

    public BigImgAdapter(Activity activity, List<String> imgs) {
        this.activity = activity;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        return imgs.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : imgs.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_big_img, parent, false);
        }
        ImageView ivImg = convertView.findViewById(R.id.iv_img);
        CheckBox cbSelect = convertView.findViewById(R.id.cb_select);
        if (position == 0) {
            // Clearing cancels any load still pending on a recycled view, so that load cannot
            // later replace the add icon.
            Glide.clear(ivImg);
            ivImg.setImageResource(R.drawable.icon_add);
        } else {
            // Loading with the application context ties the request to the app's lifetime rather
            // than this activity's.
            Glide.with(activity.getApplicationContext()).load(new File(imgs.get(position - 1))).into(ivImg);
        }
        cbSelect.setVisibility(isEdit && position > 0 ? View.VISIBLE : View.GONE);
        // For cell 0 this looks up "-1", and that cell's box is hidden anyway.
        cbSelect.setChecked(selectImgPosition.contains("" + (position - 1)));
        return convertView;
    }
}
