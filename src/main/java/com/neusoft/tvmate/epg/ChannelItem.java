/*
 * A CheckBox row that shows a channel's name and the programme now on air. setData stores the
 * ChannelData and refreshes at once. refresh() reads that channel's records from DataManager,
 * writes the chosen programme and start time back into the ChannelData, and sets the row text.
 * Calling refresh() again picks up both the passing time and new DataManager contents.
 */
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
        // Uses the same zero-padded, fixed-width layout as a record's date plus time, so compareTo
        // orders them as times; for example, 09:05:00 sorts before 10:00:00.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String program = "";
        String time = "";
        // Every record that has already started overwrites the choice, so the last started one in
        // list order wins. With B at -10 min, C at -1 min and D at +10 min, in that order, C is
        // shown.
        for (ProgramRecord record : DataManager.getInstance().getPrograms(data.getChannelCode())) {
            if ((record.getDate() + " " + record.getTime()).compareTo(now) <= 0) {
                program = record.getName();
                // Keeps HH:mm; a time shorter than five characters throws here.
                time = record.getTime().substring(0, 5);
            }
        }
        data.setProgram(program);
        data.setTime(time);
        // When nothing has started, program and time are empty and the text is the name followed
        // by three spaces.
        setText(data.getChannelName() + "  " + time + " " + program);
    }
}
