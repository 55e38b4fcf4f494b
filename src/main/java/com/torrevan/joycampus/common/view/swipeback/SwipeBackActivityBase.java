package com.torrevan.joycampus.common.view.swipeback;

/**
 * Activities that close on a swipe gesture; the swipe can be disabled per screen.
 */
public interface SwipeBackActivityBase {
    /**
     * 绑定SwipeBackLayout到你的Activity
     *
     * @return SwipeBackLayout
     */
    SwipeBackLayout getSwipeBackLayout();

    /**
     * 禁用/启用 滑动返回。<br/> 有些地方你不想让他滑动(比如编辑页面)
     *
     * @param enable 是否允许滑动
     */
    void setSwipeBackEnable(boolean enable);

    /**
     * 滑动返回。
     */
    void scrollToFinishActivity();
}
