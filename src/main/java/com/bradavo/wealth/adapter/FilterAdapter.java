/*
 * Dropdown adapter that shows only the entries of mAll whose String.valueOf text contains the
 * typed constraint. The Filter from getFilter collects matches into a new list in
 * performFiltering. publishResults then swaps that list in as mShown and redraws. mShown starts
 * empty, so nothing is listed until the first filtering pass.
 */
package com.bradavo.wealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录提示：列出包含所输入文字的记录
 */
public class FilterAdapter<T> extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<T> mAll;
    private List<T> mShown = new ArrayList<>();

    public FilterAdapter(Context context, List<T> list) {
        mContext = context;
        mAll = list;
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public T getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(getItem(position)));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> list = new ArrayList<>();
                for (T t : mAll) {
                    // A null constraint keeps every entry. Otherwise matching is a case-sensitive
                    // substring test, so "ab" matches "cab" but not "AB".
                    if (constraint == null || String.valueOf(t).contains(constraint)) list.add(t);
                }
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list as a whole, so getCount and getItem reflect only the
                // latest filtering.
                mShown = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
