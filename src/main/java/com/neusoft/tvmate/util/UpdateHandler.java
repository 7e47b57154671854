package com.neusoft.tvmate.util;

import android.os.*;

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
