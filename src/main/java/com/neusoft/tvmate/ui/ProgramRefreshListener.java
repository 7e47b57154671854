package com.neusoft.tvmate.ui;

import com.neusoft.tvmate.epg.EPGListView;
import com.neusoft.tvmate.epg.model.ChannelData;

// A pull on the programme list reloads the data on a worker thread and reopens the channel.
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
