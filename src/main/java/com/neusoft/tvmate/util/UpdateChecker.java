/*
 * Offers an in-app update when the configured current version is newer than the installed version
 * code. Accepting opens a progress dialog and starts a background thread that streams the APK into
 * private storage. The thread reports through UpdateHandler on the main looper: progress messages
 * move the bar, a finished message starts installation, and a failure opens the download web page
 * in a browser instead. Cancelling only sets a flag that the download loop checks between reads.
 */
package com.neusoft.tvmate.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.sihuitvmate.R;
import com.neusoft.tvmate.VoteApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateChecker {

    /**
     * Used for dialogs and intents, so it must be a context that can show dialogs, such as an
     * Activity.
     */
    Context context;
    private String updateMessage = "有最新的软件包哦，亲快下载吧~";
    private String configUrl = "http://203.0.113.20/AppDownload/ApkConfig.json";

    private Dialog confirmDialog;
    private Dialog progressDialog;
    ProgressBar progressBar;
    TextView progressText;

    String latestVersion;

    /**
     * Set by the cancel button on the UI thread and read by the download loop between reads.
     */
    boolean cancelled = false;

    /**
     * Percent from 0 to 100, written by the download thread and read by the handler.
     */
    int progressValue;

    /**
     * Its constructor binds it to the main looper, so messages run on the UI thread whatever
     * thread builds the checker.
     */
    Handler handler = new UpdateHandler(this);

    private Thread downloadThread;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public void checkUpdate() {
        PackageInfo info = VoteApplication.getInstance().getPackageInfo();
        // Compares the config's CurrentVer with the installed version code; for example, 12
        // against 11 shows the dialog, while an equal or lower value does nothing.
        int vc = VoteApplication.getInstance().getVersionConfig().getInt("CurrentVer");
        if (vc > info.versionCode) {
            showUpdateDialog();
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");
        builder.setMessage(updateMessage);
        builder.setPositiveButton("下载", new UpdateConfirmListener(this));
        builder.setNegativeButton("以后再说", new UpdateCancelListener(this));
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    final void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");
        // The bar and text views are stored before the download starts, because the handler writes
        // to them on the first progress message.
        View v = LayoutInflater.from(context).inflate(R.layout.progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        progressText = (TextView) v.findViewById(R.id.progresstext);
        builder.setView(v);
        builder.setNegativeButton("取消", new DownloadCancelListener(this));
        progressDialog = builder.create();
        progressDialog.show();
        startDownload();
    }

    private Runnable downloadRunnable = new DownloadRunnable(this);

    private void startDownload() {
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    final void openBrowserDownload() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri url = Uri.parse("http://app-download.example/TVMate/Application/Home/View/Index/android.html");
        intent.setData(url);
        // Tries the stock browser first; if that activity does not resolve, clearing the component
        // lets the system pick any app that handles the view intent.
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        if (intent.resolveActivityInfo(context.getPackageManager(), 0) == null)
            intent.setComponent(null);
        context.startActivity(intent);
    }


    final void installApk() {
        File file = context.getFileStreamPath("UpdateDemoRelease.apk");
        PackageInfo p = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
        // Installs only when the file parses as an archive whose package name equals this app's;
        // otherwise it does nothing.
        if (p != null && context.getPackageName().equals(p.packageName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}

// what: 0 progress, 1 finished, 2 failed.
class UpdateHandler extends Handler {

    private UpdateChecker checker;

    UpdateHandler(UpdateChecker checker) {
        super(Looper.getMainLooper());
        this.checker = checker;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            checker.progressBar.setProgress(checker.progressValue);
            checker.progressText.setText(checker.progressValue + "%");
        } else if (msg.what == 1) {
            checker.installApk();
        } else {
            checker.openBrowserDownload();
        }
    }
}

class UpdateConfirmListener implements DialogInterface.OnClickListener {

    private UpdateChecker checker;

    UpdateConfirmListener(UpdateChecker checker) {
        this.checker = checker;
    }

    public void onClick(DialogInterface dialog, int which) {
        checker.showDownloadDialog();
    }
}

class UpdateCancelListener implements DialogInterface.OnClickListener {

    private UpdateChecker checker;

    UpdateCancelListener(UpdateChecker checker) {
        this.checker = checker;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

class DownloadCancelListener implements DialogInterface.OnClickListener {

    private UpdateChecker checker;

    DownloadCancelListener(UpdateChecker checker) {
        this.checker = checker;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Only raises the flag; the loop stops at its next check, leaving the partial file in
        // place and sending no finished message.
        checker.cancelled = true;
    }
}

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
            try (InputStream in = connection.getInputStream();
                    FileOutputStream out = checker.context.openFileOutput("UpdateDemoRelease.apk", Context.MODE_WORLD_READABLE)) {
                byte[] buffer = new byte[1024];
                int count = 0;
                int n;
                // Copies 1 KB chunks until cancelled or until read returns -1 at the end of the
                // stream, sending one progress message per chunk.
                while (!checker.cancelled && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    count += n;
                    // Uses long arithmetic to avoid int overflow: a length of 40000000 and a count
                    // of 10000000 give 25.
                    checker.progressValue = (int) (count * 100L / length);
                    checker.handler.sendEmptyMessage(0);
                }
            }
            if (!checker.cancelled)
                checker.handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether opening the connection, reading or writing, leads to the
            // browser fallback.
            checker.handler.sendEmptyMessage(2);
        }
    }
}
