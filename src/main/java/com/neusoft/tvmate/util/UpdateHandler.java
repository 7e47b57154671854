package com.neusoft.tvmate.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UpdateHandler extends Handler {

    static final int PROGRESS = 1;
    static final int FINISHED = 2;
    static final int FAILED = 3;

    private UpdateChecker checker;

    UpdateHandler(UpdateChecker checker) {
        super(Looper.getMainLooper());
        this.checker = checker;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == PROGRESS) {
            checker.progressBar.setProgress(checker.progressValue);
            checker.progressText.setText(checker.progressValue + "%");
        } else if (msg.what == FINISHED) {
            checker.installApk();
        } else {
            checker.openBrowserDownload();
        }
    }
}
