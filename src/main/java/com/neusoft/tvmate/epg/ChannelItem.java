package com.neusoft.tvmate.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.neusoft.tvmate.bean.ProgramRecord;
import com.neusoft.tvmate.epg.model.ChannelData;
import com.neusoft.tvmate.util.DataManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChannelItem extends CheckBox {

    private ChannelData data;

    public ChannelItem(Context context) {
        super(context);
    }

    public ChannelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelData getData() {
        return data;
    }

    public void setData(ChannelData data) {
        this.data = data;
        refresh();
    }

    public void setOnDetailCheckedChangedListener(OnCheckedChangeListener listener) {
        setOnCheckedChangeListener(listener);
    }

    public void refresh() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        data.setProgram("");
        data.setTime("");
        for (ProgramRecord record : DataManager.getInstance().getPrograms(data.getChannelCode())) {
            if ((record.getDate() + " " + record.getTime()).compareTo(now) <= 0) {
                data.setProgram(record.getName());
                data.setTime(record.getTime().substring(0, 5));
            }
        }
        setText(data.getChannelName() + "  " + data.getTime() + " " + data.getProgram());
    }
}
