package com.neusoft.tvmate.ui;

import com.neusoft.tvmate.util.*;
import com.neusoft.tvmate.util.callback.EpgCallback;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.*;

// Runs off the main thread; run() shows the new data on it.
class ChannelLoadTask implements EpgCallback, Runnable {

    private EpgFragment fragment;
    private String channelCode;

    ChannelLoadTask(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void loadChannel(String channelCode) {
        try {
            String json = new Scanner(new URL(new ApiUrls(true).getProgramUrl()).openStream(), "UTF-8")
                    .useDelimiter("\\A").next();
            DataManager.getInstance().loadJson(json);
            fragment.saveFile(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt", json);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        this.channelCode = channelCode;
        fragment.loaded = true;
        fragment.getActivity().runOnUiThread(this);
    }

    public void run() {
        if (channelCode == null)
            fragment.showChannelList();
        else
            fragment.refreshChannel(channelCode);
    }
}
