/*
 * Stand-in for the StickyGridHeaders library's adapter interface (com.tonicartos:
 * stickygridheaders), which no package registry serves: only the members this app calls.
 */
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A grid adapter whose consecutive items with the same header id go under one header.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
