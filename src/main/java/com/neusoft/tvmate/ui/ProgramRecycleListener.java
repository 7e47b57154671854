package com.neusoft.tvmate.ui;

import android.view.View;
import android.widget.*;

class ProgramRecycleListener implements AbsListView.RecyclerListener {

    private EpgFragment fragment;

    ProgramRecycleListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void onMovedToScrapHeap(View view) {
        ((TextView) view).setText(null);
    }
}
