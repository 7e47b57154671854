package com.neusoft.tvmate.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.neusoft.tvmate.bean.ProgramRecord;
import com.neusoft.tvmate.epg.model.ChannelData;
import com.neusoft.tvmate.util.DataManager;

import java.util.*;

class SearchClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

    private EpgFragment fragment;
    private EditText input;
    private List<String> channelCodes = new ArrayList<String>();

    SearchClickListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        input = new EditText(fragment.getActivity());
        new AlertDialog.Builder(fragment.getActivity()).setTitle("搜索节目").setView(input)
                .setPositiveButton("搜索", this).show();
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which >= 0) {
            fragment.refreshChannel(channelCodes.get(which));
            return;
        }
        List<String> found = new ArrayList<String>();
        channelCodes.clear();
        for (Object channel : fragment.channelList) {
            ChannelData data = (ChannelData) channel;
            for (ProgramRecord record : DataManager.getInstance().getPrograms(data.getChannelCode())) {
                if (record.getName().contains(input.getText().toString())) {
                    channelCodes.add(data.getChannelCode());
                    found.add(data.getChannelName() + " " + record.getTime().substring(0, 5) + " " + record.getName());
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity()).setTitle("搜索结果");
        if (found.isEmpty())
            builder.setMessage("没有找到该节目");
        else
            builder.setItems(found.toArray(new String[0]), this);
        builder.show();
    }
}
