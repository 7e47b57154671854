/*
 * A ListView that reports a pull-down at the top as a refresh request. ACTION_DOWN records where
 * the gesture starts. A later move fires the listener once if the list can't scroll further up and
 * the finger is more than 100 px below that start.
 */
package com.neusoft.tvmate.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class EPGListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Must be set before the first qualifying pull, because it is called without a null check.
     */
    private OnRefreshListener refreshListener;
    private float downY;
    private boolean pulled;

    public EPGListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // Clearing the flag on each new touch allows one refresh per gesture.
            pulled = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !pulled && !canScrollVertically(-1)
                && ev.getY() - downY > 100) {
            // For example, a down at y 9 and a move to y 300 are 291 apart, past the threshold.
            // The flag stops later moves of the same gesture from firing again.
            pulled = true;
            refreshListener.onRefresh();
        }
        // Every event still reaches the ListView, so normal scrolling and taps keep working.
        return super.dispatchTouchEvent(ev);
    }
}
