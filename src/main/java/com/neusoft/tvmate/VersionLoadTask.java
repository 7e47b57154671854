package com.neusoft.tvmate;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.neusoft.tvmate.util.ApiUrls;

import java.net.URL;
import java.util.Scanner;

class VersionLoadTask implements Runnable {

    private MainActivity activity;

    VersionLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            String json = new Scanner(new URL(new ApiUrls(true).getVersionsUrl()).openStream(), "UTF-8")
                    .useDelimiter("\\A").next();
            JsonObject config = JsonParser.parseString(json).getAsJsonObject();
            Bundle versionConfig = VoteApplication.getInstance().getVersionConfig();
            versionConfig.putInt("CurrentVer", config.get("CurrentVer").getAsInt());
            versionConfig.putString("ApkUrl", config.get("ApkUrl").getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(activity);
    }
}
