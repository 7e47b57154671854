/*
 * One programme entry for display: a name, a reservation flag, and start and end dates. The
 * constructor stores only the name. reserved therefore begins false and both dates begin null
 * until their setters run, so readers of getStartTime or getEndTime must allow for null.
 */
package com.neusoft.tvmate.epg.model;

import com.neusoft.tvmate.bean.ProgramRecord;

import java.util.Date;

public class ProgramItem {

    private String name;
    private boolean reserved;
    private Date startTime;
    private Date endTime;

    public ProgramItem(String name, String id, ProgramRecord record) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isReserved() {
        return reserved;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
