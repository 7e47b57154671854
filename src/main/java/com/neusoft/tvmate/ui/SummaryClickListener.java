package com.neusoft.tvmate.ui;

import android.view.View;

class SummaryClickListener implements View.OnClickListener {

    private EpgFragment fragment;

    SummaryClickListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.showChannelList();
    }
}
