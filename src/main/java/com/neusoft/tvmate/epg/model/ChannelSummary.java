/*
 * A ChannelData with one more flag, hasExtra, which stays false until setHasExtra is called.
 */
package com.neusoft.tvmate.epg.model;

public class ChannelSummary extends ChannelData {

    private boolean hasExtra;

    public ChannelSummary(String program, String time, String channelCode, String channelName) {
        super(program, time, channelCode, channelName);
    }

    public void setHasExtra(boolean hasExtra) {
        this.hasExtra = hasExtra;
    }
}
