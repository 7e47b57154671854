/*
 * Display state of one channel row. The constructor fixes the code and name. ChannelItem.refresh()
 * overwrites program and time each time the row refreshes. programs is a raw List, so it accepts
 * any element type and readers must cast. currentIndex is stored without any bounds check.
 */
package com.neusoft.tvmate.epg.model;

import java.util.List;

public class ChannelData {

    private String program;
    private String time;
    private String channelCode;
    private String channelName;
    private List programs;
    private int currentIndex;

    public ChannelData(String program, String time, String channelCode, String channelName) {
        this.program = program;
        this.time = time;
        this.channelCode = channelCode;
        this.channelName = channelName;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public List getPrograms() {
        return programs;
    }

    public void setPrograms(List programs) {
        this.programs = programs;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
