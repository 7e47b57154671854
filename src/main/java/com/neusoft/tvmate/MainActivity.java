package com.neusoft.tvmate;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.neusoft.tvmate.ui.EpgFragment;
import com.neusoft.tvmate.util.UpdateChecker;

public class MainActivity extends FragmentActivity implements Runnable {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channelCode = getIntent().getStringExtra("channelCode");
        if (channelCode != null) {
            VoteApplication.getInstance().setPendingChannel(channelCode);
            VoteApplication.getInstance().setHasPendingChannel(true);
        }
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EpgFragment()).commit();
        new Thread(new VersionLoadTask(this)).start();
    }

    public void run() {
        new UpdateChecker(this).checkUpdate();
    }
}
