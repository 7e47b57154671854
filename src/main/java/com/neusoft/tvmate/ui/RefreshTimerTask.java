package com.neusoft.tvmate.ui;

import android.os.*;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask implements Handler.Callback {

    private EpgFragment fragment;
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    RefreshTimerTask(EpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.loaded)
            fragment.callback.loadChannel(fragment.channelData == null ? null : fragment.channelData.getChannelCode());
        handler.sendEmptyMessage(0);
    }

    public boolean handleMessage(Message msg) {
        fragment.refreshChannelItems();
        return true;
    }
}
