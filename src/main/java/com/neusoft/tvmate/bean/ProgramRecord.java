/*
 * One guide entry, filled by Gson reflection from the programme JSON because there are no setters.
 * date holds yyyy-MM-dd and time HH:mm:ss text, which ChannelItem joins and compares as plain
 * strings.
 */
package com.neusoft.tvmate.bean;

public class ProgramRecord {

    private String id;
    private String name;
    private String channelCode;
    private String date;
    private String time;
    private int reserved;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public int getReserved() {
        return reserved;
    }
}
