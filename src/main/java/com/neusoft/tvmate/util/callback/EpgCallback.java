package com.neusoft.tvmate.util.callback;

public interface EpgCallback {

    // Reloads the programme data, then shows the channel again (null: the channel list).
    void loadChannel(String channelCode);
}
