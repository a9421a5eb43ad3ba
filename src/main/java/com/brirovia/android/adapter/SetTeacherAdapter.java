/*
 * Adapts a list of string maps into single-choice rows, labelling each with its "NickName" value
 * and ticking only the row whose position equals the shared isSelected index.
 */
package com.brirovia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;
import java.util.Map;

/**
 * 企业教师列表，isSelected行显示为选中
 */
public class SetTeacherAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance shares it; the default -1 matches no position and leaves
     * all rows unchecked.
     */
    public static int isSelected = -1;

    private Context mContext;

    private List<Map<String, String>> mList;

    public SetTeacherAdapter(Context context, List<Map<String, String>> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView textView = (CheckedTextView) convertView;
        textView.setText(mList.get(position).get("NickName"));
        // Every row is set explicitly, so a recycled row that was ticked before is cleared when it
        // is reused for another position.
        textView.setChecked(position == isSelected);
        return convertView;
    }
}
