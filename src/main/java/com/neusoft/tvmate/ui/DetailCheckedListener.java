package com.neusoft.tvmate.ui;

import android.widget.CompoundButton;

import com.neusoft.tvmate.epg.ChannelItem;

class DetailCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private EpgFragment fragment;

    DetailCheckedListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked)
            fragment.refreshChannel(((ChannelItem) button).getData().getChannelCode());
    }
}
