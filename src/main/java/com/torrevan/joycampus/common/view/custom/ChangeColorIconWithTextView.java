/*
 * Draws a tab as an icon above a centred label, painted twice in each frame: once in the normal
 * colour and once in the selected colour. The two layers' alphas add up to 255, so setIconAlpha
 * moves the tab smoothly between the two states. onSizeChanged fits the icon as a square and fixes
 * where the text starts, and onDraw uses those results. An optional red badge is drawn last.
 */
package com.torrevan.joycampus.common.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.torrevan.joycampus.common.R;

/**
 * A tab: an icon over a label, both in tabNormalColor when the alpha is 0 and in
 * tabSelectedColor when it is 1, cross-faded in between (setIconAlpha follows the pager's
 * scroll). setPointShow puts a red badge, with a count when it is a positive number, on the
 * icon's top right.
 *
 * XML attributes (styleable ChangeColorIconWithTextView): tabIcon, tabText, tabTextSize,
 * tabNormalColor, tabSelectedColor.
 */
public class ChangeColorIconWithTextView extends View {
    private final Drawable mIcon;
    private final String mText;
    private final int mNormalColor;
    private final int mSelectedColor;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBound = new Rect();
    private final Rect mIconRect = new Rect();
    private int mTextTop;
    private float mAlpha;
    private boolean mPointShow;
    private String mPointText;

    public ChangeColorIconWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorIconWithTextView);
        Drawable icon = a.getDrawable(R.styleable.ChangeColorIconWithTextView_tabIcon);
        // mutate gives this view its own drawable state, so the colour filter and alpha set while
        // drawing do not change other users of the same resource.
        mIcon = icon == null ? null : icon.mutate();
        String text = a.getString(R.styleable.ChangeColorIconWithTextView_tabText);
        mText = text == null ? "" : text;
        mNormalColor = a.getColor(R.styleable.ChangeColorIconWithTextView_tabNormalColor,
                getResources().getColor(R.color.font_gray_a));
        mSelectedColor = a.getColor(R.styleable.ChangeColorIconWithTextView_tabSelectedColor,
                getResources().getColor(R.color.bg_title_bar));
        float textSize = a.getDimension(R.styleable.ChangeColorIconWithTextView_tabTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        a.recycle();
        mTextPaint.setTextSize(textSize);
        // Text bounds are measured once, since the text and its size never change after
        // construction.
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
        mBadgePaint.setTextAlign(Paint.Align.CENTER);
    }

    /** 0 shows the normal colour, 1 the selected one. */
    public void setIconAlpha(float alpha) {
        mAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    public void setPointShow(boolean show, String text) {
        mPointShow = show;
        mPointText = text;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int gap = mText.isEmpty() ? 0 : mTextBound.height() / 2;
        // The icon is the largest square that fits the padded width and the height left after
        // label and gap. E.g. a 100x120 view with no padding and a 20px label gets a gap of 10 and
        // an icon of min(100, 90) = 90.
        int size = Math.min(w - getPaddingLeft() - getPaddingRight(),
                h - getPaddingTop() - getPaddingBottom() - mTextBound.height() - gap);
        size = Math.max(0, size);
        int left = (w - size) / 2;
        // Centres icon, gap and label as a block in the full height; in the example above top =
        // (120 - 90 - 20 - 10) / 2 = 0.
        int top = (h - size - mTextBound.height() - gap) / 2;
        mIconRect.set(left, top, left + size, top + size);
        mTextTop = mIconRect.bottom + gap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // E.g. mAlpha 0.25 gives 191 for the normal layer and 64 for the selected one; the two
        // always sum to 255.
        int normalAlpha = Math.round(255 * (1 - mAlpha));
        int selectedAlpha = 255 - normalAlpha;
        drawLayer(canvas, mNormalColor, normalAlpha);
        drawLayer(canvas, mSelectedColor, selectedAlpha);
        if (mPointShow) {
            drawBadge(canvas);
        }
    }

    private void drawLayer(Canvas canvas, int color, int alpha) {
        // A fully transparent layer is skipped, so at alpha 0 or 1 only one layer is drawn.
        if (alpha == 0) {
            return;
        }
        if (mIcon != null) {
            mIcon.setBounds(mIconRect);
            // SRC_IN keeps only the icon's shape, taken from its alpha, and fills it with color.
            mIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            mIcon.setAlpha(alpha);
            mIcon.draw(canvas);
        }
        mTextPaint.setColor(color);
        mTextPaint.setAlpha(alpha);
        // Subtracting the bounds' left and top turns measured bounds into the baseline origin that
        // drawText expects, so the label is centred horizontally with its top at mTextTop.
        float x = (getWidth() - mTextBound.width()) / 2f - mTextBound.left;
        float y = mTextTop - mTextBound.top;
        canvas.drawText(mText, x, y, mTextPaint);
    }

    private void drawBadge(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        boolean counted = isPositiveNumber(mPointText);
        float radius = (counted ? 8 : 4) * density;
        // The centre sits on the icon's top-right corner but is pulled inward so the circle is not
        // cut off by the view's right or top edge.
        float cx = Math.min(mIconRect.right, getWidth() - radius);
        float cy = Math.max(mIconRect.top, radius);
        mBadgePaint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, mBadgePaint);
        if (counted) {
            mBadgePaint.setColor(Color.WHITE);
            mBadgePaint.setTextSize(10 * density);
            // Moving the baseline by half of descent plus ascent centres the digits vertically on
            // cy.
            canvas.drawText(mPointText, cx, cy - (mBadgePaint.descent() + mBadgePaint.ascent()) / 2, mBadgePaint);
        }
    }

    private static boolean isPositiveNumber(String text) {
        // "3" and "012" count as numbers, while "0", "00", "" and "-1" fall back to the plain 4dp
        // dot.
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text) && !text.matches("0+");
    }
}
