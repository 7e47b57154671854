package com.neusoft.tvmate.ui;

import com.neusoft.tvmate.epg.EPGListView;
import com.neusoft.tvmate.epg.model.ChannelData;

class ProgramRefreshListener implements EPGListView.OnRefreshListener, Runnable {

    private EpgFragment fragment;
    private ChannelData data;

    ProgramRefreshListener(EpgFragment fragment, ChannelData data, EPGListView list) {
        this.fragment = fragment;
        this.data = data;
    }

    public void onRefresh() {
        new Thread(this).start();
    }

    public void run() {
        fragment.callback.loadChannel(data.getChannelCode());
    }
}
