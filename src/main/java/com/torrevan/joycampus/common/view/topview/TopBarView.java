/*
 * Builds a title bar from XML attributes: a left button, a right button and a centered single-line
 * title inside a RelativeLayout. The constructor reads every styled attribute into fields first,
 * then creates the three children from those fields, sets the bar background, adds the children
 * with their alignment rules and finally wires both buttons to one TopBarOnClickListener. Clicks
 * on the left and right buttons are forwarded to that listener's leftClick and rightClick. After
 * construction, public setters and getters change the title and right button or hand out the child
 * views for direct changes.
 */
package com.torrevan.joycampus.common.view.topview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrevan.joycampus.common.R;

/**
 * 通用头部导航栏view
 */
public class TopBarView extends RelativeLayout {
    /**
     * Read from the mBackground attribute; null when that attribute is absent.
     */
    private Drawable background;// 背景组件
    /**
     * 左边组件
     * */
    private Button leftBtn;
    /**
     * Defaults to true; when false the left button is GONE and none of the left styling below is
     * applied.
     */
    private boolean leftVisible;
    private String leftText;
    private Drawable leftBackground;
    /**
     * Already in pixels, as returned by getDimension, so it is applied with COMPLEX_UNIT_PX.
     */
    private float leftTextSize;
    private int leftTextColor;
    /**
     * 右边视图组件
     * */
    private Button rightBtn;
    private boolean rightVisible;
    private String rightText;
    private Drawable rightBackground;
    /**
     * Read from the attributes, but initControls sets the right button to a fixed 14 sp instead.
     */
    private float rightTextSize;
    private int rightTextColor;
    /**
     * 中间标题
     * */
    private TextView centerTV;
    private boolean centerVisible;
    private String centerText;
    private Drawable centerBackground;
    /**
     * Read as whole pixels with a default of 0, but initControls sets the title to a fixed 18 sp
     * instead.
     */
    private float centerTextSize;
    private int centerTextColor;

    /**
     * 按钮点击监听器
     * */
    private TopBarOnClickListener mClickListener;

    /**
     * 按钮点击监听器接口
     * */
    public interface TopBarOnClickListener {
        /**
         * Called from the left button's click handler on the main thread.
         */
        void leftClick();

        void rightClick();
    }

    /**
     * Replaces any earlier listener; one must be set before either button is clicked, because the
     * click handlers call it without a null check.
     */
    public void setTopBarClickListener(TopBarOnClickListener onClickListener) {
        this.mClickListener = onClickListener;
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initStyleParams recycles this array, so it must not be read after that call.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.topTitle);
        initStyleParams(ta);

        // Runs after initStyleParams because it reads the visibility, text and styling fields that
        // call fills.
        initControls(context);

        initBackground();

        // Adds the children only after initControls has created them.
        setLayoutParams();

        // Wires the buttons last, once leftBtn and rightBtn exist.
        setClickListener();

    }

    /**
     * Adds the children in the order left, right, center; each spans the bar's full height but
     * only its content's width, and the title is centered on the whole bar regardless of the
     * buttons.
     */
    private void setLayoutParams() {
        LayoutParams leftBtnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        addView(leftBtn, leftBtnLayoutParams);

        LayoutParams rightBtnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        addView(rightBtn, rightBtnLayoutParams);

        LayoutParams centerTVLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerTVLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Added last, so where it overlaps a wide button it is drawn on top.
        addView(centerTV, centerTVLayoutParams);
        invalidate();
    }

    /**
     * 初始化背景
     */
    private void initBackground() {
        // Falls back to the bg_title_bar color resource when no mBackground attribute was given.
        if (background == null) {
            setBackgroundColor(getResources().getColor(R.color.bg_title_bar));
        } else {
            setBackgroundDrawable(background);
        }
    }

    /**
     * 初始化控件
     */
    private void initControls(Context context) {
        leftBtn = new Button(context);
        rightBtn = new Button(context);
        centerTV = new TextView(context);
        int centerTvMaxLength = 13;
        // Caps the title at 13 characters: setText passes text through this filter, so a
        // 20-character title shows only its first 13.
        centerTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(centerTvMaxLength)});
        centerTV.setSingleLine(true);

        // With leftVisible false the button is GONE, taking no space, and none of its attribute
        // values are applied.
        leftBtn.setVisibility(leftVisible ? View.VISIBLE : View.GONE);
        if (leftVisible) {
            if (!TextUtils.isEmpty(leftText))
                leftBtn.setText(leftText);
            if (leftBackground != null)
                leftBtn.setBackgroundDrawable(leftBackground);
            // The default from initStyleParams is 10 px.
            leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
            leftBtn.setTextColor(leftTextColor);

        }
        // A right button hidden here gets no styled text or background, so showing it later with
        // setRightViewVisible shows an unstyled button.
        rightBtn.setVisibility(rightVisible ? View.VISIBLE : View.GONE);
        if (rightVisible) {
            if (!TextUtils.isEmpty(rightText))
                rightBtn.setText(rightText);
            if (rightBackground != null)
                rightBtn.setBackgroundDrawable(rightBackground);
            // Fixed at 14 sp; rightTextSize is not used.
            rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rightBtn.setTextColor(rightTextColor);
        }

        centerTV.setVisibility(centerVisible ? View.VISIBLE : View.GONE);
        if (centerVisible) {
            if (!TextUtils.isEmpty(centerText))
                centerTV.setText(centerText);
            if (centerBackground != null)
                centerTV.setBackgroundDrawable(centerBackground);
            // Fixed at 18 sp; centerTextSize is not used.
            centerTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            centerTV.setTextColor(centerTextColor);
            centerTV.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 初始化样式参数
     *
     * @param ta 样式
     */
    private void initStyleParams(TypedArray ta) {
        /**
         * 初始化左边按钮数据
         * */
        leftText = ta.getString(R.styleable.topTitle_leftText);
        // getDimension converts the attribute to pixels as a float; 10 is used when it is absent.
        leftTextSize = ta.getDimension(R.styleable.topTitle_leftTextSize, 10);
        // A default of 0x0 is a fully transparent color, so without this attribute the text does
        // not show.
        leftTextColor = ta.getColor(R.styleable.topTitle_leftTextColor, 0x0);
        leftBackground = ta.getDrawable(R.styleable.topTitle_leftBackground);
        // Each of the three parts is visible unless its attribute sets false.
        leftVisible = ta.getBoolean(R.styleable.topTitle_leftVisible, true);

        /**
         * 初始化右边控件
         * */
        rightText = ta.getString(R.styleable.topTitle_rightText);
        rightTextSize = ta.getDimension(R.styleable.topTitle_rightTextSize, 10);
        rightTextColor = ta.getColor(R.styleable.topTitle_rightTextColor, 0x0);
        rightBackground = ta.getDrawable(R.styleable.topTitle_rightBackground);
        rightVisible = ta.getBoolean(R.styleable.topTitle_rightVisible, true);

        /**
         * 初始化中间标题控件
         * */
        centerText = ta.getString(R.styleable.topTitle_centerText);
        // getDimensionPixelSize gives whole pixels, unlike the float sizes read above.
        centerTextSize = ta.getDimensionPixelSize(R.styleable.topTitle_centerTextSize, 0);
        centerTextColor = ta.getColor(R.styleable.topTitle_centerTextColor, 0x0);
        centerBackground = ta.getDrawable(R.styleable.topTitle_centerBackground);
        centerVisible = ta.getBoolean(R.styleable.topTitle_centerVisible, true);
        /**
         * 整体背景
         * */
        background = ta.getDrawable(R.styleable.topTitle_mBackground);

        // Recycled here, so the constructor's TypedArray cannot be read after this method returns.
        ta.recycle();
    }

    /**
     * 设置按钮点击事件
     */
    private void setClickListener() {
        /**
         * 左边按钮点击事件
         * */
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mClickListener at click time, so a listener set after construction is
                // still used.
                mClickListener.leftClick();
            }
        });
        /**
         * 右边按钮点击事件
         * */
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.rightClick();
            }
        });
    }

    public String getCenterText() {
        // Concatenating with an empty string turns the CharSequence into a String, dropping any
        // styling spans.
        return centerTV.getText() + "";
    }

    public void setCenterText(String msg) {
        // Goes through the 13-character filter, so a longer msg is cut to its first 13 characters.
        this.centerTV.setText(msg);
    }

    /**
     * Returns the live child, so a caller's changes show on the bar directly.
     */
    public Button getRightBtn() {
        return rightBtn;
    }

    public TextView getCenterTV() {
        return centerTV;
    }

    public Button getLeftBtn() {
        return leftBtn;
    }

    public void setRightViewVisible(boolean isVisible) {
        // Hides with INVISIBLE, which keeps the button's space, whereas a false rightVisible
        // attribute makes it GONE.
        rightBtn.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * Changes only the text; a button hidden by the rightVisible attribute stays hidden.
     */
    public void setRightText2(@NonNull String rightText) {
        rightBtn.setText(rightText);
    }

    public void setRightText2(int rightText) {
        // Resolves a string resource id; an unknown id throws Resources.NotFoundException.
        rightBtn.setText(getResources().getString(rightText));
    }

    public void setRightBackgroundDrawable(int backgroundDrawable) {
        // Loads the drawable by resource id through ContextCompat and replaces the right button's
        // background.
        rightBtn.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),backgroundDrawable));
    }
}
