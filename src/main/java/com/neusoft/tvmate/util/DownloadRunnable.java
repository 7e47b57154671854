package com.neusoft.tvmate.util;

import com.neusoft.tvmate.VoteApplication;

import java.io.*;
import java.net.*;

class DownloadRunnable implements Runnable {

    private UpdateChecker checker;

    DownloadRunnable(UpdateChecker checker) {
        this.checker = checker;
    }

    public void run() {
        try {
            URLConnection connection = new URL(VoteApplication.getInstance().getVersionConfig().getString("ApkUrl"))
                    .openConnection();
            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            File file = new File("/sdcard/updatedPack/UpdateDemoRelease.apk");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            int n;
            while (!checker.cancelled && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                count += n;
                checker.progressValue = (int) (count * 100L / length);
                checker.handler.sendEmptyMessage(0);
            }
            out.close();
            in.close();
            if (!checker.cancelled)
                checker.handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
            checker.handler.sendEmptyMessage(2);
        }
    }
}
