/*
 * Stand-in for the StickyGridHeaders library's grid (com.tonicartos:stickygridheaders), which no
 * package registry serves: a small working replacement with only the members this app calls.
 * Headers are whole rows in the grid; they scroll with it rather than stick to the top.
 */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that, given a StickyGridHeadersSimpleAdapter, starts a new row with a full-width
 * header before each run of items sharing a header id. Item clicks report the adapter's
 * position; clicks on headers and on the blank cells that end a section are ignored.
 */
public class StickyGridHeadersGridView extends GridView {
    private SectionedAdapter mSectioned;
    private OnItemClickListener mItemClickListener;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mSectioned != null) {
            mSectioned.release();
            mSectioned = null;
        }
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            mSectioned = new SectionedAdapter((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(mSectioned);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int adapterPosition = mSectioned == null ? position : mSectioned.itemPosition(position);
                if (adapterPosition >= 0) {
                    mItemClickListener.onItemClick(parent, view, adapterPosition, id);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the column count is known only now
        if (mSectioned != null && mSectioned.setNumColumns(getNumColumns())) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** The grid's cells: headers, their row fillers, section-ending blanks and the items. */
    private class SectionedAdapter extends BaseAdapter {
        private static final int BLANK = -2;

        private final StickyGridHeadersSimpleAdapter mDelegate;
        /** Per cell: the item's adapter position, BLANK, or for a header -3 - its first item's position. */
        private final List<Integer> mCells = new ArrayList<Integer>();
        private int mNumColumns = 1;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rebuild();
                notifyDataSetInvalidated();
            }
        };

        SectionedAdapter(StickyGridHeadersSimpleAdapter delegate) {
            mDelegate = delegate;
            delegate.registerDataSetObserver(mObserver);
            rebuild();
        }

        void release() {
            mDelegate.unregisterDataSetObserver(mObserver);
        }

        /** @return whether the cells changed */
        boolean setNumColumns(int numColumns) {
            numColumns = Math.max(1, numColumns);
            if (numColumns == mNumColumns) {
                return false;
            }
            mNumColumns = numColumns;
            rebuild();
            notifyDataSetChanged();
            return true;
        }

        private void rebuild() {
            mCells.clear();
            int count = mDelegate.getCount();
            for (int i = 0; i < count; i++) {
                if (i == 0 || mDelegate.getHeaderId(i) != mDelegate.getHeaderId(i - 1)) {
                    while (mCells.size() % mNumColumns != 0) {
                        mCells.add(BLANK);
                    }
                    mCells.add(headerCell(i));
                    for (int c = 1; c < mNumColumns; c++) {
                        mCells.add(BLANK);
                    }
                }
                mCells.add(i);
            }
        }

        private int headerCell(int firstItem) {
            return -firstItem - 3;
        }

        /** The adapter position of the item in this cell, or -1 for a header or blank. */
        int itemPosition(int cell) {
            int value = mCells.get(cell);
            return value >= 0 ? value : -1;
        }

        @Override
        public int getCount() {
            return mCells.size();
        }

        @Override
        public Object getItem(int position) {
            int item = itemPosition(position);
            return item >= 0 ? mDelegate.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = itemPosition(position);
            return item >= 0 ? mDelegate.getItemId(item) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = itemPosition(position);
            return item >= 0 && mDelegate.isEnabled(item);
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int value = mCells.get(position);
            if (value >= 0) {
                int type = mDelegate.getItemViewType(value);
                return type == IGNORE_ITEM_VIEW_TYPE ? type : type + 2;
            }
            return value == BLANK ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int value = mCells.get(position);
            if (value >= 0) {
                return mDelegate.getView(value, convertView, parent);
            }
            if (value == BLANK) {
                View blank = convertView != null ? convertView : new BlankCell(getContext());
                // its height comes from its row, which may differ from the one it last stood in
                blank.forceLayout();
                return blank;
            }
            HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
            View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
            View header = mDelegate.getHeaderView(-value - 3, old, cell);
            if (header != old) {
                cell.removeAllViews();
                cell.addView(header);
            }
            return cell;
        }
    }

    /** Holds a header and measures as wide as the whole grid, though it sits in the first column. */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = StickyGridHeadersGridView.this.getWidth() - getListPaddingLeft() - getListPaddingRight();
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * An empty cell as tall as the cell before it in its row: GridView starts the next row at the
     * bottom of a row's last cell.
     */
    private class BlankCell extends View {
        BlankCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int index = StickyGridHeadersGridView.this.indexOfChild(this);
            View before = index > 0 ? StickyGridHeadersGridView.this.getChildAt(index - 1) : null;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), before == null ? 0 : before.getMeasuredHeight());
        }
    }
}
