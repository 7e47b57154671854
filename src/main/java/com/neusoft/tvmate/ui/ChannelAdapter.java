package com.neusoft.tvmate.ui;

import android.content.Context;
import android.view.*;
import android.widget.BaseAdapter;

import com.neusoft.tvmate.epg.ChannelItem;
import com.neusoft.tvmate.epg.model.ChannelData;

import java.util.List;

class ChannelAdapter extends BaseAdapter {

    EpgFragment fragment;
    Context context;
    List list;

    ChannelAdapter(EpgFragment fragment, Context context, List list) {
        this.fragment = fragment;
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelItem item = convertView == null ? new ChannelItem(context) : (ChannelItem) convertView;
        item.setData((ChannelData) list.get(position));
        item.setOnDetailCheckedChangedListener(new DetailCheckedListener(fragment));
        return item;
    }
}
