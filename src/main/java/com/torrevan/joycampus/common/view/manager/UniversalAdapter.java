package com.torrevan.joycampus.common.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list the caller owns: it keeps the very list passed in, so a caller that refills
 * that list in place only needs notifyDataSetChanged. A null list shows nothing. Each row is one
 * layout, bound in convert through a ViewHolder.
 */
public abstract class UniversalAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private List<T> mList;
    private final int mLayoutId;

    public UniversalAdapter(Context context, List<T> list, int layoutId) {
        mContext = context;
        mList = list;
        mLayoutId = layoutId;
    }

    public abstract void convert(ViewHolder vh, T item, int position);

    /** Replaces the list (null allowed) and redraws. */
    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(vh, getItem(position), position);
        return vh.getConvertView();
    }
}
