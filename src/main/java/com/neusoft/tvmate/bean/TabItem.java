/*
 * One tab entry from tab_config, filled by Gson from keys of the same names; a key missing from
 * the JSON leaves its getter returning null.
 */
package com.neusoft.tvmate.bean;

public class TabItem {

    private String tabName;
    private String channelCode;
    private String channelName;
    private String extra;

    public String getTabName() {
        return tabName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getExtra() {
        return extra;
    }
}
