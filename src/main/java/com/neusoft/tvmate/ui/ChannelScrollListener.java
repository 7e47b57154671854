package com.neusoft.tvmate.ui;

import android.widget.AbsListView;

class ChannelScrollListener implements AbsListView.OnScrollListener {

    private EpgFragment fragment;

    ChannelScrollListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.scrollX = view.getScrollX();
        fragment.scrollY = view.getScrollY();
    }
}
