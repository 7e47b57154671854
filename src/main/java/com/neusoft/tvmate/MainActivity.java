/*
 * Shows the guide screen and checks for an app update in the background. onCreate passes any
 * channelCode extra to the VoteApplication singleton, adds an EpgFragment as the whole content,
 * and starts a thread on run(). run() then executes twice. On the worker it fetches the version
 * JSON into the application's shared version Bundle. On the main thread it calls UpdateChecker.
 */
package com.neusoft.tvmate;

import android.os.*;
import android.support.v4.app.FragmentActivity;

import com.google.gson.*;
import com.neusoft.tvmate.ui.EpgFragment;
import com.neusoft.tvmate.util.*;

import java.net.URL;
import java.util.Scanner;

public class MainActivity extends FragmentActivity implements Runnable {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VoteApplication app = VoteApplication.getInstance();
        if (getIntent().hasExtra("channelCode")) {
            // Without the extra, both values keep their defaults, null and false.
            app.setPendingChannel(getIntent().getStringExtra("channelCode"));
            app.setHasPendingChannel(true);
        }
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EpgFragment()).commit();
        new Thread(this).start();
    }

    // Loads the version config on a worker thread, then checks for an update.
    public void run() {
        // The second pass arrives here because runOnUiThread below posts it, so the update check
        // sees whatever config the worker stored.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new UpdateChecker(this).checkUpdate();
            return;
        }
        try {
            // The \\A delimiter makes next() return the whole response as one token. A network
            // error, an empty body or a missing key throws, and the exception is only printed.
            JsonObject config = JsonParser.parseString(new Scanner(new URL(new ApiUrls(true).getVersionsUrl())
                    .openStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            Bundle versionConfig = VoteApplication.getInstance().getVersionConfig();
            // CurrentVer is stored before ApkUrl, so if only ApkUrl is missing the bundle still
            // gets the new version number.
            versionConfig.putInt("CurrentVer", config.get("CurrentVer").getAsInt());
            versionConfig.putString("ApkUrl", config.get("ApkUrl").getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This also runs after a failure, so the update check still happens with whatever the
        // bundle already held.
        runOnUiThread(this);
    }
}
