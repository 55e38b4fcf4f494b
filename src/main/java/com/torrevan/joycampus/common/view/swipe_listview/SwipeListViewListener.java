/*
 * Callback contract for a swipeable list. It reports opening and closing per position and side,
 * front and back clicks, drag movement, reaching either end of the list, dismissals and
 * choice-mode changes. It also asks for a swipe mode per position.
 */
package com.torrevan.joycampus.common.view.swipe_listview;

public interface SwipeListViewListener {

    void onStartOpen(int position, int action, boolean right);

    void onStartClose(int position, boolean right);

    void onClickFrontView(int position);

    void onClickBackView(int position);

    void onOpened(int position, boolean toRight);

    void onClosed(int position, boolean fromRight);

    void onListChanged();

    void onMove(int position, float x);

    void onFirstListItem();

    void onLastListItem();

    void onDismiss(int[] reverseSortedPositions);

    void onChoiceChanged(int position, boolean selected);

    void onChoiceStarted();

    void onChoiceEnded();

    int onChangeSwipeMode(int position);

}
