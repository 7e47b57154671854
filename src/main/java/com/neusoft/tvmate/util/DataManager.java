/*
 * Process-wide store of all programme records. loadJson replaces the list wholesale, getPrograms
 * reads it per channel, and toJson writes the current list back out. The list starts empty, so
 * lookups before the first load return nothing.
 */
package com.neusoft.tvmate.util;

import com.google.gson.Gson;
import com.neusoft.tvmate.bean.ProgramRecord;

import java.util.*;

public class DataManager {

    private static DataManager instance = new DataManager();

    private List<ProgramRecord> programs = new ArrayList<>();

    public static DataManager getInstance() {
        return instance;
    }

    public void loadJson(String json) {
        // Arrays.asList returns a fixed-size list backed by the parsed array, so adding to or
        // removing from it throws.
        programs = Arrays.asList(new Gson().fromJson(json, ProgramRecord[].class));
    }

    public String toJson() {
        return new Gson().toJson(programs);
    }

    /**
     * Returns a new list in stored order on each call. A null channelCode matches nothing, while a
     * stored record with no channelCode throws.
     */
    public List<ProgramRecord> getPrograms(String channelCode) {
        List<ProgramRecord> result = new ArrayList<>();
        for (ProgramRecord record : programs) {
            if (record.getChannelCode().equals(channelCode))
                result.add(record);
        }
        return result;
    }
}
