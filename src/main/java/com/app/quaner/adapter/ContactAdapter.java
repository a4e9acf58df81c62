/*
 * Lists contacts under letter headers and keeps a QuickAlphabeticBar pointing at the row where
 * each letter begins. updateData sorts new data by getLetter, rewrites the shared list and
 * rebuilds the letter-to-position map. getView relies on that order and shows a header only on the
 * first row of each letter.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.QuickAlphabeticBar;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller holds this list too: updateData clears and refills this same object, so the
     * caller's reference sees the new order.
     */
    private final List<ContactBean> list;
    private final QuickAlphabeticBar alphabeticBar;

    public ContactAdapter(Context context, List<ContactBean> list, QuickAlphabeticBar alphabeticBar) {
        this.context = context;
        this.list = list;
        this.alphabeticBar = alphabeticBar;
    }

    /**
     * Refills the list that the adapter was built with, in letter order, and tells the bar where
     * each letter starts.
     */
    public void updateData(List<ContactBean> data) {
        List<ContactBean> sorted = new ArrayList<>(data);
        // Collections.sort is stable, so contacts that share a letter keep their incoming order.
        Collections.sort(sorted, new Comparator<ContactBean>() {
            @Override
            public int compare(ContactBean a, ContactBean b) {
                return QuickAlphabeticBar.LETTERS.indexOf(getLetter(a)) - QuickAlphabeticBar.LETTERS.indexOf(getLetter(b));
            }
        });
        list.clear();
        list.addAll(sorted);
        Map<String, Integer> alphaIndexer = new HashMap<>();
        // Walking from the end means each letter's last put is its lowest index, which is its
        // first row. With letters A, A, B: i=2 puts B→2, i=1 puts A→1, and i=0 puts A→0, giving
        // A→0 and B→2.
        for (int i = list.size() - 1; i >= 0; i--) {
            alphaIndexer.put(getLetter(list.get(i)), i);
        }
        alphabeticBar.setAlphaIndexer(alphaIndexer);
        notifyDataSetChanged();
    }

    /**
     * A-Z by the name's first letter, a Chinese name by its pinyin's; '#' for the rest.
     */
    private static String getLetter(ContactBean bean) {
        if (CommonUtils.isEmpty(bean.getName())) {
            return "#";
        }
        char first = bean.getName().charAt(0);
        // pinyin4j returns null for a character that is not Chinese, so a Latin first letter is
        // kept. For 张 it returns a reading such as zhang1, whose first letter z becomes Z. A name
        // that starts with a digit gets #.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyin != null && pinyin.length > 0) {
            first = pinyin[0].charAt(0);
        }
        String letter = String.valueOf(first).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        }
        ContactBean bean = list.get(position);
        String letter = getLetter(bean);
        TextView tvLetter = convertView.findViewById(R.id.tv_letter);
        tvLetter.setText(letter);
        // A header shows on row 0 and wherever the letter differs from the row above. Rows with
        // letters A, A, B show headers on rows 0 and 2.
        tvLetter.setVisibility(position == 0 || !letter.equals(getLetter(list.get(position - 1))) ? View.VISIBLE : View.GONE);
        String nickName = bean.getNickName();
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(CommonUtils.isEmpty(nickName)
                ? bean.getName() : bean.getName() + "（" + nickName + "）");
        return convertView;
    }
}
