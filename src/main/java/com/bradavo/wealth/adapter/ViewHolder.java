/*
 * Caches the child views of one inflated list row. get either inflates a new row and stores the
 * holder as its tag, or returns the holder already tagged on a recycled row. getView looks each id
 * up once with findViewById and keeps it in mViews. The typed setters cast that view and return
 * this, so calls can be chained.
 */
package com.bradavo.wealth.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavo.wealth.customview.RoundProgressBar;

/**
 * 列表一行的控件缓存，setter都返回自身以便链式调用
 */
public class ViewHolder {

    /**
     * Keyed by view id. A null lookup result is stored as null, so that id is searched again on
     * the next call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag links the row view back to this holder, so get can recover it when the row is
        // recycled.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // convertView must have been made by this class, since its tag is cast to ViewHolder.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // false uses GONE, so the view also gives up its space in the layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        ((TextView) getView(viewId)).setTextColor(mConvertView.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHolder setProgress(int viewId, float progress) {
        ((RoundProgressBar) getView(viewId)).setProgress(progress);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        ((CompoundButton) getView(viewId)).setChecked(checked);
        return this;
    }

    public ViewHolder setCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        ((CompoundButton) getView(viewId)).setOnCheckedChangeListener(listener);
        return this;
    }

    /**
     * 依次填充该控件里的各个TextView
     */
    public ViewHolder setData(int viewId, String... texts) {
        ViewGroup group = getView(viewId);
        // i walks the group's children and j walks texts. Non-TextView children are skipped, and
        // filling stops when either runs out. So for children [TextView, ImageView, TextView] and
        // texts ("a", "b", "c"), only "a" and "b" are set.
        for (int i = 0, j = 0; i < group.getChildCount() && j < texts.length; i++) {
            if (group.getChildAt(i) instanceof TextView) {
                ((TextView) group.getChildAt(i)).setText(texts[j++]);
            }
        }
        return this;
    }
}
