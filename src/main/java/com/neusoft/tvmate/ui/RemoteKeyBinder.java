package com.neusoft.tvmate.ui;

import android.content.Context;
import android.view.View;

import com.neusoft.tvmate.VoteApplication;

class RemoteKeyBinder implements View.OnClickListener {

    private VoteApplication application;

    void bind(View view, Context context) {
        application = (VoteApplication) context.getApplicationContext();
        view.setOnClickListener(this);
    }

    public void onClick(View view) {
        application.setRemoteConnected(!application.isRemoteConnected());
    }
}
