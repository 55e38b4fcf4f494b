/*
 * Row holder for list and grid adapters. get either reuses the holder stored in a recycled view's
 * tag or inflates a fresh row. Child views are then looked up once by id and kept in a sparse
 * cache. Chainable setters write text, images, visibility, listeners and calendar-day styling onto
 * those cached children. Each setter returns the holder so an adapter can bind a whole row in one
 * expression.
 */
package com.torrevan.joycampus.common.view.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.joycampus.common.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

/**
 * 适配器视图容器
 */
public class ViewHolder {
    /**
     * Cache from view id to child view. It is filled lazily by retrieveView and lives as long as
     * the inflated row.
     */
    private final SparseArray<View> mViews;
    private View mConvertView;
    private Context ctx;

    /**
     * The holder is reused only when the recycled view carries a MyTag whose position equals the
     * requested one. Otherwise a new row is inflated and the convertView is discarded. For
     * example, a view tagged for position 3 that is offered for position 5 gets replaced, not
     * rebound.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int resLayoutId, int position) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder(context, parent, resLayoutId, position);
        } else {
            // A tag that is not a MyTag, such as one set by other code on the row, is treated like
            // no tag at all.
            Object tag = convertView.getTag();
            MyTag myTag = tag instanceof MyTag ? (MyTag) tag : null;
            if(myTag == null || myTag.getPosition() != position){
                holder = new ViewHolder(context, parent, resLayoutId, position);
            }else{
                holder = myTag.getVh();
            }
        }
        return holder;
    }

    /**
     * 记录视图对应的ViewHolder及其位置
     */
    class MyTag{

        /**
         * Holder that owns the tagged row, and the adapter position it was created for; get
         * compares that position before reuse.
         */
        private ViewHolder vh;
        private int position;

        public ViewHolder getVh() {
            return vh;
        }

        public void setVh(ViewHolder vh) {
            this.vh = vh;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public MyTag(ViewHolder vh,int position){
            this.vh = vh;
            this.position = position;
        }
    }

    /**
     * Inflates with attachToRoot false so the parent's layout params apply but the adapter still
     * decides when to add the row. The new row's tag links it back to this holder and its
     * position.
     */
    public ViewHolder(Context context, ViewGroup parent, int resLayoutId, int position) {
        mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(resLayoutId, parent, false);
        // setTag
        mConvertView.setTag(new MyTag(this, position));
        // Kept so setText with a string resource id can resolve the string.
        ctx = context;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 在view中，尝试获得子控件
     * @param viewId
     * @param <T> 范型方法可以接收任何的子类型
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends View>T getView(int viewId) {
        return (T) retrieveView(viewId);
    }

    /**
     * 检查view是否为空，不为空则返回，否则从View中查找并返回
     * @param viewId id
     * @param <T> 范型方法可以接收任何的子类型
     * @return childView
     */
    @SuppressWarnings("unchecked")
    private <T extends View>T retrieveView(int viewId) {
        // Because SparseArray.get returns null for a stored null too, an id that findViewById
        // could not find is looked up again on every call rather than being remembered as missing.
        View view = mViews.get(viewId);
        // 如果缓存表中没有，再从view中查出来
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // 加入缓存表
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 这里可以写n多的公共常用的方法，以后可以自己添加
     */
    public ViewHolder setEnable(int viewId) {
        // Like the other setters, this throws NullPointerException when the id is not found in the
        // row, and returns the holder for chaining.
        View view = retrieveView(viewId);
        view.setEnabled(true);
        return this;
    }

    public ViewHolder setDisable(int viewId) {
        View view = retrieveView(viewId);
        view.setEnabled(false);
        return this;
    }

    public ViewHolder setHideGone(int viewId) {
        View view = retrieveView(viewId);
        view.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置视图为不可见
     * @param viewId
     * @return
     */
    public ViewHolder setHideInvisible(int viewId) {
        View view = retrieveView(viewId);
        view.setVisibility(View.INVISIBLE);
        return this;
    }

    /**
     * 设置图片
     * @param viewId
     * @param bm
     * @return
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        // The cast throws ClassCastException if the id belongs to a view that is not an ImageView;
        // the same holds for the TextView, Button and CheckBox setters.
        ImageView view = (ImageView) retrieveView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    /**
     * 设置图片
     * @param viewId
     * @param url
     * @return
     */
    public ViewHolder setImageByUrl(int viewId, String url) {
        // Uses the same thumbnail placeholder for loading and a second drawable for failure.
        return setImageByUrl(viewId, url, R.drawable.default_thumbnail, R.drawable.default_thumbnail2);
    }

    /**
     * 设置图片
     * @param viewId    viewId
     * @param url        图片url
     * @param defaultImageRes    默认图片，当imageLoader还没有加载到图片时显示
     * @param errorImageRes        错误图片，加载图片错误时显示
     * @return viewHolder
     */
    public ViewHolder setImageByUrl(int viewId, String url, final int defaultImageRes, final int errorImageRes) {
        // A null or empty URL changes nothing, so a recycled row keeps whatever image it showed
        // before.
        if (!TextUtils.isEmpty(url)) {
            // 设置图片，有默认图
            final ImageView retrieveView = retrieveView(viewId);
            // The listener only swaps in the placeholder when loading starts and the error
            // drawable on failure. Showing the loaded bitmap is left to ImageLoader's own display
            // into the view.
            ImageLoader.getInstance().displayImage(url, retrieveView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View loadedView) {
                    retrieveView.setImageResource(defaultImageRes);
                }

                @Override
                public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {
                    retrieveView.setImageResource(errorImageRes);
                }

                @Override
                public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View loadedView) {
                }
            });
        }
        return this;
    }

    /**
     * 设置图片
     * @param viewId
     * @param drawableId
     * @return
     */
    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = (ImageView) retrieveView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = retrieveView(viewId);
        // A null listener is ignored rather than clearing an existing one, and a missing view is
        // skipped instead of failing.
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 设置标题
     * @param viewId  id
     * @param text    内容
     * @return viewHolder
     */
    public ViewHolder setText(int viewId, int text) {
        // Resolves the resource id through the stored context and delegates to the String
        // overload.
        return setText(viewId, ctx.getString(text));
    }

    public ViewHolder setText(int viewId, Spanned textString) {
        TextView tv = (TextView) getView(viewId);
        tv.setText(textString);
        return this;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = (TextView) getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setBtnText(int viewId, String text) {
        Button btn = (Button) getView(viewId);
        btn.setText(text);
        return this;
    }

    /**
     * 设置标题，在tag正确的情况下
     * @param viewId  id
     * @param text    内容
     * @param itemTag  TextView的tag
     * @return viewHolder
     */
    public ViewHolder setText(int viewId, String text, Object itemTag) {
        TextView tv = (TextView) getView(viewId);
        // Compares by reference, not equals, so only the exact tag object the caller holds allows
        // the write. A TextView with no tag never gets updated, even when itemTag is null.
        if (tv.getTag() != null && tv.getTag() == itemTag) {
            tv.setText(text);
        }
        return this;
    }

    /**
     * 设置复选框
     * @param viewId  id
     * @param isCheck  是否选中
     * @return viewHolder
     */
    public ViewHolder setCheckbox(int viewId, boolean isCheck) {
        CheckBox cb = (CheckBox) getView(viewId);
        cb.setChecked(isCheck);
        return this;
    }

    /**
     * 设置文字颜色
     * @param viewId  id
     * @param color    颜色
     * @return viewHolder
     */
    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = (TextView) getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    /**
     * 设置日期文本背景
     * @param viewId    viewId
     * @param tag     标记(当前天)
     * @param selectDay   标记（选中的天）
     * @param currentDay   当前天
     * @return
     */
    public ViewHolder setTextBackgroundResource(int viewId, Object tag, long selectDay, long currentDay) {
        // Day cells store a millisecond timestamp as a Long tag, and the tag argument must also be
        // a non-null Long, or the casts throw. All comparisons use yyyy-MM-dd strings in the
        // default time zone, so two timestamps on the same calendar day count as equal.
        TextView tv = (TextView) getView(viewId);
        long mTimestampTag = -1; // TextView当前的tag
        if (tv.getTag() != null) {
            mTimestampTag = (Long) tv.getTag();
        }

        String mTagDate = new DateTime(mTimestampTag).toString("yyyy-MM-dd");
        Long tagT = (Long) tag; // 获取对应的tag
        DateTime tagDateTime = new DateTime(tagT.longValue());
        String tagDate = tagDateTime.toString("yyyy-MM-dd");
        String currentDate = new DateTime(currentDay).toString("yyyy-MM-dd");
        String selectDate = new DateTime(selectDay).toString("yyyy-MM-dd");

        // A matching cell starts with white text. Today shows the selected drawable if today is
        // also selected, otherwise a transparent background with red text. Any other day shows the
        // other selected drawable if it is the selected day, else transparent with black. A cell
        // whose own tag differs from the passed tag is reset to transparent with black.
        if (mTagDate.equals(tagDate)) { // 当前textview是有效日期
            tv.setTextColor(Color.WHITE);
            // 选中的日期是不是今天
            if (mTagDate.equals(currentDate)) {
                if (currentDate.equals(selectDate)) {
                    tv.setBackgroundResource(R.drawable.icon_curriculum_day_selected);
                    tv.setTextColor(Color.WHITE);
                } else {
                    tv.setBackgroundColor(Color.TRANSPARENT);
                    tv.setTextColor(Color.RED);
                }
            } else {
                if (mTagDate.equals(selectDate))
                    tv.setBackgroundResource(R.drawable.icon_curriculum_uncurrent_day_selected);
                else {
                    tv.setBackgroundColor(Color.TRANSPARENT);
                    tv.setTextColor(Color.BLACK);
                }
            }
        } else {
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setTextColor(Color.BLACK);
        }

        // 周末设置成灰色
        if(tagDateTime.getDayOfWeek() == DateTimeConstants.SATURDAY
                || tagDateTime.getDayOfWeek() == DateTimeConstants.SUNDAY){
            if(mTagDate.equals(selectDate)){
                tv.setTextColor(Color.WHITE);
            }
            else if(mTagDate.equals(currentDate)){
                tv.setTextColor(Color.RED);
            }
            else{
                tv.setTextColor(Color.GRAY);
            }
        }

        return this;
    }

    /**
     * Counterpart to setHideGone and setHideInvisible.
     */
    public ViewHolder setVisible(int viewId) {
        retrieveView(viewId).setVisibility(View.VISIBLE);
        return this;
    }

}
