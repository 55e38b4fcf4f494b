/*
 * Feeds the picker's grid from an internal list filled by addAll. Selection lives on each
 * CustomGallery's isSeleted flag, and both getView and changeSelection redraw the marker from that
 * flag. The marker is visible only in multiple-pick mode.
 */
package com.torrevan.joycampus.parent.view.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrevan.joycampus.common.bean.clazz.CustomGallery;
import com.torrevan.joycampus.parent.R;

import java.util.ArrayList;

/**
 * The image picker's grid: each cell shows a local image; in multiple-pick mode a tapped cell is
 * marked selected (changeSelection), and getSelected lists the marked images in grid order.
 */
public class GalleryAdapterPickImage extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * Items are only appended, and addAll keeps any duplicates as given.
     */
    private final ArrayList<CustomGallery> mData = new ArrayList<CustomGallery>();
    private boolean mMultiplePick;

    public GalleryAdapterPickImage(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setMultiplePick(boolean multiplePick) {
        // Changing the mode does not redraw the grid, so visible cells update only on their next
        // getView or after notifyDataSetChanged.
        mMultiplePick = multiplePick;
    }

    public void addAll(ArrayList<CustomGallery> files) {
        mData.addAll(files);
        notifyDataSetChanged();
    }

    public ArrayList<CustomGallery> getSelected() {
        ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();
        for (CustomGallery item : mData) {
            if (item.isSeleted) {
                selected.add(item);
            }
        }
        return selected;
    }

    /** Toggles the image at position; its imageIndex becomes that position. */
    public void changeSelection(View cell, int position) {
        CustomGallery item = mData.get(position);
        item.isSeleted = !item.isSeleted;
        // imageIndex records the grid position, so tapping the fourth cell sets it to 3. It is set
        // on deselect as well.
        item.imageIndex = position;
        // Only the tapped cell is redrawn, without notifyDataSetChanged, so the cell passed in
        // must be the one showing this position.
        showSelection(cell, item);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gallery_pick, parent, false);
        }
        CustomGallery item = mData.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_gallery_image);
        // A placeholder is set first so that a recycled cell does not show its previous image
        // while the new one loads.
        image.setImageResource(R.drawable.img_loading_normal);
        ImageLoader.getInstance().displayImage("file://" + item.sdcardPath, image);
        showSelection(convertView, item);
        return convertView;
    }

    private void showSelection(View cell, CustomGallery item) {
        cell.findViewById(R.id.iv_gallery_selected).setVisibility(mMultiplePick && item.isSeleted ? View.VISIBLE : View.GONE);
    }
}
