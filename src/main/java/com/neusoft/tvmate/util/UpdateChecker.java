package com.neusoft.tvmate.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.sihuitvmate.R;
import com.neusoft.tvmate.VoteApplication;

import java.io.File;

public class UpdateChecker {

    private Context context;
    private String updateMessage = "有最新的软件包哦，亲快下载吧~";
    private String configUrl = "http://203.0.113.20/AppDownload/ApkConfig.json";

    private Dialog confirmDialog;
    private Dialog progressDialog;
    ProgressBar progressBar;
    TextView progressText;

    String latestVersion;

    boolean cancelled = false;

    int progressValue;

    Handler handler = new UpdateHandler(this);

    private Thread downloadThread;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public void checkUpdate() {
        PackageInfo info = VoteApplication.getInstance().getPackageInfo();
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
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progress, null);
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
        intent.setAction("android.intent.action.VIEW");
        Uri url = Uri.parse("http://app-download.example/TVMate/Application/Home/View/Index/android.html");
        intent.setData(url);
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        context.startActivity(intent);
    }


    final void installApk() {
        File file = new File("/sdcard/updatedPack/UpdateDemoRelease.apk");
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
