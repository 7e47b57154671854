package com.neusoft.tvmate.ui;

import android.view.View;

// The header of a channel's programmes leads back to the channel list.
class SummaryClickListener implements View.OnClickListener {

    private EpgFragment fragment;

    SummaryClickListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.showChannelList();
    }
}
