package com.neusoft.tvmate.util;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {

    private UpdateChecker checker;

    DownloadCancelListener(UpdateChecker checker) {
        this.checker = checker;
    }

    public void onClick(DialogInterface dialog, int which) {
        checker.cancelled = true;
    }
}
