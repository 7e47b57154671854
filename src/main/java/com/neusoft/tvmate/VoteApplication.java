/*
 * Holds process-wide state shared by the screens: a static handle to itself, the version Bundle
 * that MainActivity's worker fills, the remote-link flag with the icon that mirrors it, and a
 * pending channel code from the launching intent. The fields are plain, so a value set anywhere is
 * seen by every later reader that goes through getInstance().
 */
package com.neusoft.tvmate;

import android.app.Application;
import android.content.pm.*;
import android.os.Bundle;
import android.widget.ImageView;

import com.neusoft.sihuitvmate.R;

// The remote link is a stand-in: with no set-top box here, connecting only flips a flag.
public class VoteApplication extends Application {

    /**
     * Set only in onCreate, so getInstance() returns null until the framework has created the
     * application.
     */
    private static VoteApplication instance;

    private Bundle versionConfig = new Bundle();
    private boolean remoteConnected;
    private ImageView remoteKeyView;
    private boolean hasPendingChannel;
    private String pendingChannel;

    public static VoteApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Turns the checked lookup failure into an unchecked one, so callers need no try
            // block.
            throw new IllegalStateException(e);
        }
    }

    public Bundle getVersionConfig() {
        // Returns the live Bundle rather than a copy, so writers and readers share the same
        // values.
        return versionConfig;
    }

    public boolean isRemoteConnected() {
        return remoteConnected;
    }

    public void setRemoteConnected(boolean connected) {
        remoteConnected = connected;
        // With no view registered, only the flag changes. A view registered later keeps its old
        // icon until the next call here.
        if (remoteKeyView != null)
            remoteKeyView.setImageResource(connected ? R.mipmap.ykq_white : R.mipmap.ykq);
    }

    public void setRemoteKeyView(ImageView view) {
        remoteKeyView = view;
    }

    public boolean hasPendingChannel() {
        return hasPendingChannel;
    }

    public void setHasPendingChannel(boolean hasPendingChannel) {
        this.hasPendingChannel = hasPendingChannel;
    }

    public String getPendingChannel() {
        return pendingChannel;
    }

    public void setPendingChannel(String channelCode) {
        pendingChannel = channelCode;
    }
}
