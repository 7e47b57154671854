package com.neusoft.tvmate.ui;

import android.content.Context;
import android.view.*;
import android.widget.TextView;

import com.neusoft.tvmate.epg.model.*;

import java.text.SimpleDateFormat;
import java.util.Date;

class ProgramAdapter extends ChannelAdapter {

    ProgramAdapter(EpgFragment fragment, Context context, ChannelData data) {
        super(fragment, context, data.getPrograms());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        ProgramItem item = (ProgramItem) list.get(position);
        Date now = new Date();
        boolean onAir = !now.before(item.getStartTime()) && (item.getEndTime() == null || now.before(item.getEndTime()));
        view.setText((onAir ? "▶ " : "") + new SimpleDateFormat("HH:mm").format(item.getStartTime()) + " "
                + item.getName() + (item.isReserved() ? " 已预约" : ""));
        return view;
    }
}
