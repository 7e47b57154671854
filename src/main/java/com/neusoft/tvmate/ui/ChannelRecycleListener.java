package com.neusoft.tvmate.ui;

import android.view.View;
import android.widget.AbsListView;

import com.neusoft.tvmate.epg.ChannelItem;

class ChannelRecycleListener implements AbsListView.RecyclerListener {

    private EpgFragment fragment;

    ChannelRecycleListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void onMovedToScrapHeap(View view) {
        ((ChannelItem) view).setChecked(false);
    }
}
