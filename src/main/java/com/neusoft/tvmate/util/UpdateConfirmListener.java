package com.neusoft.tvmate.util;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {

    private UpdateChecker checker;

    UpdateConfirmListener(UpdateChecker checker) {
        this.checker = checker;
    }

    public void onClick(DialogInterface dialog, int which) {
        checker.showDownloadDialog();
    }
}
