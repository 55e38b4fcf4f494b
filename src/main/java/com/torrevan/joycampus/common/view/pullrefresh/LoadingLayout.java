/*
 * Builds its whole view tree in code: a padded, centred row holding a small spinner and a column
 * with the hint and the last-updated label. setState picks the hint text for the state, and
 * whether this is a header or a footer, and shows the spinner only while refreshing.
 * PullToRefreshBase calls setState on each drag move and scrolls by getContentSize.
 */
package com.torrevan.joycampus.common.view.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrevan.joycampus.common.R;

/**
 * The strip above (header) or below (footer) the refreshable view: a hint for the current state,
 * a spinner while refreshing and, in the header, the last-updated label.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final boolean mHeader;
    private final ProgressBar mProgress;
    private final TextView mHint;
    private final TextView mTime;
    private State mState = State.NONE;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        mHeader = header;
        // 12 dp in pixels; on a density-2 screen this is 24 px of padding, and half of it
        // separates the spinner from the texts.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(pad, pad, pad, pad);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(View.GONE);
        row.addView(mProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setPadding(pad / 2, 0, 0, 0);
        mHint = new TextView(context);
        mHint.setTextColor(getResources().getColor(R.color.font_gray_a));
        texts.addView(mHint);
        mTime = new TextView(context);
        mTime.setTextColor(getResources().getColor(R.color.font_gray_a));
        mTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTime.setVisibility(View.GONE);
        texts.addView(mTime);
        row.addView(texts);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // mState starts as NONE, so RESET passes the equality check in setState and sets the first
        // hint.
        setState(State.RESET);
    }

    /** Header only: shown under the hint once set. */
    public void setLastUpdatedLabel(CharSequence label) {
        // A null or empty label hides the line, and a footer never shows it.
        mTime.setText(getResources().getString(R.string.pull_to_refresh_last_time) + label);
        mTime.setVisibility(mHeader && !TextUtils.isEmpty(label) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getContentSize() {
        // Measured height, so it is 0 until the first measure; the base compares the pull distance
        // with it to choose RELEASE_TO_REFRESH.
        return getMeasuredHeight();
    }

    @Override
    public void setState(State state) {
        // Skipping an unchanged state makes the setState call on each drag move cost nothing.
        if (mState == state) {
            return;
        }
        mState = state;
        mProgress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
        int hint;
        switch (state) {
            case RELEASE_TO_REFRESH:
                hint = mHeader ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_footer_hint_ready;
                break;
            case REFRESHING:
                hint = mHeader ? R.string.pull_to_refresh_header_hint_loading : R.string.pull_to_refresh_footer_hint_loading;
                break;
            // The same text is used for header and footer.
            case NO_MORE_DATA:
                hint = R.string.pull_to_refresh_no_more_data;
                break;
            // Every other state, such as RESET or PULL_TO_REFRESH, shows the normal hint.
            default:
                hint = mHeader ? R.string.pull_to_refresh_header_hint_normal : R.string.pull_to_refresh_footer_hint_normal;
                break;
        }
        mHint.setText(hint);
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void onPull(float scaleOfLayout) {
        // the hint alone tells the state; nothing scales
    }
}
