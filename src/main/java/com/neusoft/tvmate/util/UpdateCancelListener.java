package com.neusoft.tvmate.util;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {

    private UpdateChecker checker;

    UpdateCancelListener(UpdateChecker checker) {
        this.checker = checker;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
