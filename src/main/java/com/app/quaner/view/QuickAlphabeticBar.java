/*
 * Draws 27 evenly spaced labels down its height and maps a touch's vertical position to one of
 * them. The caller supplies the ListView and a map from each label to the row index where that
 * label's rows begin. init sets the paint's color, centring and text size.
 */
package com.app.quaner.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

/**
 * The A-Z side bar: touching a letter scrolls the list to the first row of that letter.
 */
public class QuickAlphabeticBar extends View {
    public static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    /**
     * The map starts empty, so touches before setAlphaIndexer find no letter and leave the list
     * alone.
     */
    private Map<String, Integer> alphaIndexer = new HashMap<>();

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity) {
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * activity.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setAlphaIndexer(Map<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets an equal slot: at a height of 540 px a slot is 20 px, and A's baseline
        // sits at 16 px.
        float height = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, height * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch's share of the height picks the slot, clamped to 0..26 for touches above or
        // below the bar. A y at 22.5/27 of the height gives 22, the letter W.
        int index = Math.max(0, Math.min((int) (event.getY() / getHeight() * LETTERS.length()), LETTERS.length() - 1));
        Integer position = alphaIndexer.get(String.valueOf(LETTERS.charAt(index)));
        if (position != null) {
            // Header rows come before the data rows, so their count is added.
            listView.setSelection(position + listView.getHeaderViewsCount());
        }
        // Returning true for every event keeps the following move events coming to this view.
        return true;
    }
}
