/*
 * Feeds a sticky-header photo grid in which each Photo is one cell. Photos that share a header id
 * are grouped under one header, which shows the creation date of a photo in that group as
 * yyyy-MM-dd. Cells and headers reuse recycled views through holders stored as view tags.
 * setStatus switches batch mode on or off. In batch mode each cell shows a checkbox, and clicks
 * record that position's checked state in a map that callers read through getSelectPhotoMap.
 */
package com.torrevan.joycampus.parent.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.joycampus.common.bean.clazz.Photo;
import com.torrevan.joycampus.parent.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class StickyGridPhotoAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    /**
     * Backing list used as given, not copied. Its order and header ids decide the grouping, and
     * each Photo's selected flag is written on checkbox clicks.
     */
    private final List<Photo> hasHeaderIdList;
    private final LayoutInflater mInflater;
    private boolean currentIsBatchStatus = false;
    private int mSelectedPhotoCount = 0;
    /**
     * Maps a grid position to the checkbox state last recorded for it. A position that was never
     * clicked has no entry and renders unchecked.
     */
    private Map<Integer, Boolean> selectPhotoMap = new HashMap<Integer, Boolean>();
    public StickyGridPhotoAdapter(LayoutInflater inflater, List<Photo> hasHeaderIdList, GridView lv) {
        this.hasHeaderIdList = hasHeaderIdList;
        mInflater = inflater;
    }

    @Override
    public int getCount() {
        return hasHeaderIdList.size();
    }

    @Override
    public long getHeaderId(int position) {
        // return the header Id
        return hasHeaderIdList.get(position).getHeaderId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder;
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        if (hasHeaderIdList.size() > 0) {
            // The date comes from the photo at the position the library passes in, so photos in
            // one group should share a creation day.
            mHeaderHolder.mTextView.setText(new DateTime(hasHeaderIdList.get(position).getCreatedAt()).toString("yyyy-MM-dd"));
        }
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return hasHeaderIdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_gridview_photo, parent, false);
            mViewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            mViewHolder.cb_photo = (CheckBox) convertView.findViewById(R.id.cb_photo);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Tagging the checkbox with the current position on every bind ties it to the cell now
        // shown, because a recycled view still carries the previous position.
        mViewHolder.cb_photo.setTag(Integer.valueOf(position));

        if (hasHeaderIdList.size() > 0) {
            Photo photoItem = hasHeaderIdList.get(position);
            // A missing photo or an empty URL falls back to the default cover. Otherwise Universal
            // Image Loader loads the URL into the view asynchronously.
            if (photoItem == null || TextUtils.isEmpty(photoItem.getPhotoImage().getUrl())) {
                mViewHolder.iv_photo.setImageResource(R.drawable.icon_photo_default_cover);
            } else {
                ImageLoader.getInstance().displayImage(photoItem.getPhotoImage().getUrl(), mViewHolder.iv_photo);
            }
            // The checked state is set on every bind, because a recycled checkbox would otherwise
            // keep the state of the cell it showed before.
            if (currentIsBatchStatus) {
                mViewHolder.cb_photo.setVisibility(View.VISIBLE);
                if (selectPhotoMap.get(position) != null) {
                    if (mViewHolder.cb_photo.getTag() != null && Integer.parseInt(String.valueOf(mViewHolder.cb_photo.getTag())) == position) {
                        mViewHolder.cb_photo.setChecked(selectPhotoMap.get(position));
                    } else {
                        mViewHolder.cb_photo.setChecked(false);
                    }
                } else {
                    mViewHolder.cb_photo.setChecked(false);
                }
            } else {
                mViewHolder.cb_photo.setVisibility(View.GONE);
            }
            // A new listener is set on each bind so that the click captures this bind's position
            // and holder rather than those of the recycled view.
            mViewHolder.cb_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hasHeaderIdList.get(position).setIsSelected(!mViewHolder.cb_photo.isChecked());
                    // The CheckBox toggles before onClick runs, so isChecked here is the state
                    // just chosen. For example, ticking cell 5 stores 5 mapped to true.
                    selectPhotoMap.put(position, mViewHolder.cb_photo.isChecked());
                }
            });
        }
        return convertView;
    }

    /**
     * Resets the selection count. Entering batch mode also clears the map so each session starts
     * with nothing selected, while leaving batch mode keeps the map for callers to read.
     * notifyDataSetChanged rebinds the visible cells so their checkboxes show or hide.
     */
    public void setStatus(boolean currentIsBatchStatus) {
        mSelectedPhotoCount = 0;
        if (currentIsBatchStatus) {// 进入选择状态时清空已选记录
            selectPhotoMap.clear();
        }
        this.currentIsBatchStatus = currentIsBatchStatus;
        this.notifyDataSetChanged();
    }

    /**
     * Holds a cell's views and is stored as that cell's tag, so reused views skip findViewById.
     */
    public static class ViewHolder {
        public ImageView iv_photo;
        public CheckBox cb_photo;
    }

    public static class HeaderViewHolder {
        public TextView mTextView;
    }

    /**
     * Returns the live map itself, so callers see later clicks and any edits they make change how
     * cells render.
     */
    public Map<Integer, Boolean> getSelectPhotoMap() {
        return selectPhotoMap;
    }
}
