package com.neusoft.tvmate.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.neusoft.sihuitvmate.R;
import com.neusoft.tvmate.VoteApplication;
import com.neusoft.tvmate.bean.ProgramRecord;
import com.neusoft.tvmate.bean.TabItem;
import com.neusoft.tvmate.epg.ChannelItem;
import com.neusoft.tvmate.epg.EPGListView;
import com.neusoft.tvmate.epg.model.ChannelData;
import com.neusoft.tvmate.epg.model.ChannelSummary;
import com.neusoft.tvmate.epg.model.ProgramItem;
import com.neusoft.tvmate.provider.ChannelProvider;
import com.neusoft.tvmate.util.DataManager;
import com.neusoft.tvmate.util.callback.EpgCallback;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

public class EpgFragment extends Fragment {

    private View rootView;

    View channelListView;
    ChannelData channelData;
    private View detailView;
    private ImageView remoteKeyView;
    private ImageView searchView;
    private View bodyContainer = null;

    Context context;

    List channelList = new ArrayList();

    BaseAdapter adapter;

    EpgCallback callback;

    private void updateRemoteKeyIcon()
    {
        if (remoteKeyView != null) {
            if (VoteApplication.getInstance().isRemoteConnected()) {
                remoteKeyView.setImageResource(R.mipmap.ykq_white);
            }
        }
    }

    void onDataChanged() {
    }

    // Channel data is cached in a file named after the current day.
    private void loadChannelCache() {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String channelJson = readFile(df.format(d) + ".txt");
        if (channelJson != null && !channelJson.isEmpty()) {
            DataManager.getInstance().loadJson(channelJson);
        }
        List summaries = new ArrayList();
        List tabs = new ChannelProvider().getTabConfig().getTabs();
        for (int i = 0; i < tabs.size(); i++) {
            if (!((TabItem) tabs.get(i)).getTabName().equals(getResources().getString(R.string.tab_zhuanqu))) {
                ChannelSummary cs = new ChannelSummary("", "", ((TabItem) tabs.get(i)).getChannelCode(), ((TabItem) tabs.get(i)).getChannelName());
                if (!((TabItem) tabs.get(i)).getExtra().isEmpty() && !((TabItem) tabs.get(i)).getExtra().equals("null"))
                    cs.setHasExtra(true);
                summaries.add(cs);
            }
        }
        setChannelList(summaries);
        String str = DataManager.getInstance().toJson();
        saveFile(df.format(d) + ".txt", str);
    }

    private String readFile(String fileName) {
        String res = "";
        try {
            FileInputStream fin = getActivity().openFileInput(fileName);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    void saveFile(String fileName, String str) {
        try {
            FileOutputStream fout = getActivity().openFileOutput(fileName, Context.MODE_PRIVATE);
            fout.write(str.getBytes());
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List buildPrograms(String channelCode) {
        List programItems = new ArrayList();
        List<ProgramRecord> programs = DataManager.getInstance().getPrograms(channelCode);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < programs.size(); i++) {
            ProgramItem item = new ProgramItem(programs.get(i).getName(), programs.get(i).getId(), programs.get(i));
            item.setReserved(1 == programs.get(i).getReserved());
            try {
                Date startTime = sdf.parse(programs.get(i).getDate() + " " + programs.get(i).getTime());
                if (i < programs.size() - 1) {
                    Date endTime = sdf.parse(programs.get(i + 1).getDate() + " " + programs.get(i + 1).getTime());
                    item.setEndTime(endTime);
                }
                item.setStartTime(startTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            programItems.add(item);
        }
        return programItems;
    }

    void showChannelList() {
        if (bodyContainer == null)
            return;
        channelData = null;
        channelListView = null;
        if (channelListView == null) {
            ((LinearLayout) bodyContainer).removeAllViews();
            channelListView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.epg_list_summary_mode, (ViewGroup) bodyContainer, false);
            ((LinearLayout) bodyContainer).addView(channelListView);
            AbsListView list = (AbsListView) channelListView.findViewById(R.id.channel_list);
            list.setRecyclerListener(new ChannelRecycleListener(this));
            list.setOnScrollListener(new ChannelScrollListener(this));
            list.scrollTo(scrollX, scrollY);
        } else {
            if (!bodyContainer.equals(channelListView.getParent())) {
                ((LinearLayout) bodyContainer).removeAllViews();
                ((LinearLayout) bodyContainer).addView(channelListView);
            }
        }
        adapter = new ChannelAdapter(this, getActivity(), channelList);
        AbsListView list = (AbsListView) channelListView.findViewById(R.id.channel_list);
        list.setAdapter(adapter);
    }

    public void setCallback(EpgCallback callback) {
        this.callback = callback;
    }

    void showProgramDetail(ChannelData data) {
        if (bodyContainer == null)
            return;
        channelData = data;
        onDataChanged();
        detailView = null;
        if (detailView == null) {
            ((LinearLayout) bodyContainer).removeAllViews();
            detailView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.epg_list_detail_mode, (ViewGroup) (LinearLayout) bodyContainer, false);
            ((LinearLayout) bodyContainer).addView(detailView);
            EPGListView epgList = (EPGListView) detailView.findViewById(R.id.program_list);
            epgList.setRecyclerListener(new ProgramRecycleListener(this));
        } else {
            if (!bodyContainer.equals(detailView.getParent())) {
                ((LinearLayout) bodyContainer).removeAllViews();
                ((LinearLayout) bodyContainer).addView(detailView);
            }
        }
        adapter = new ProgramAdapter(this, getActivity(), data);
        EPGListView epgList = (EPGListView) detailView.findViewById(R.id.program_list);
        epgList.setAdapter(adapter);
        epgList.setOnRefreshListener(new ProgramRefreshListener(this, data, epgList));
        ChannelItem detail = (ChannelItem) detailView.findViewById(R.id.channel_summary);
        detail.setData(data);
        detail.setOnDetailCheckedChangedListener(new DetailCheckedListener(this));
        detail.setOnClickListener(new SummaryClickListener(this));
    }

    public void refreshChannel(String channelCode) {
        for (int i = 0; i < channelList.size(); i++) {
            if (((ChannelData) channelList.get(i)).getChannelCode().equals(channelCode)) {
                ChannelSummary items = (ChannelSummary) channelList.get(i);
                items.setPrograms(buildPrograms(channelCode));
                items.setCurrentIndex(0);
                showProgramDetail(items);
                break;
            }
        }
    }

    public void setChannelList(List list) {
        channelList = list;
        onDataChanged();
    }

    Timer timer;
    TimerTask timerTask;

    boolean loaded = false;

    int page = 1;

    int scrollX = 0;
    int scrollY = 0;

    void startRefreshTimer() {
        timer = new Timer();
        timerTask = new RefreshTimerTask(this);
        timer.scheduleAtFixedRate(timerTask, 0, 5000);
    }

    void stopRefreshTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    void refreshChannelItems() {
        View currentPage = bodyContainer;
        if (currentPage == null || channelListView == null || !currentPage.equals(channelListView.getParent()))
            return;
        ListView list = (ListView) channelListView.findViewById(R.id.channel_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ChannelItem) {
                ((ChannelItem) list.getChildAt(i)).refresh();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadChannelCache();
        if (VoteApplication.getInstance().hasPendingChannel()) {
            refreshChannel(VoteApplication.getInstance().getPendingChannel());
            VoteApplication.getInstance().setHasPendingChannel(false);
        } else {
            showChannelList();
        }
        startRefreshTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        stopRefreshTimer();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_page_epg, container, false);

        remoteKeyView = (ImageView) rootView.findViewById(R.id.id_remotekey);
        new RemoteKeyBinder().bind(remoteKeyView, getActivity());
        VoteApplication.getInstance().setRemoteKeyView(remoteKeyView);
        updateRemoteKeyIcon();

        bodyContainer = rootView.findViewById(R.id.body);
        context = getActivity();

        searchView = (ImageView) rootView.findViewById(R.id.id_search);
        searchView.setOnClickListener(new SearchClickListener(this));
        setCallback(new ChannelLoadTask(this));
        return rootView;
    }
}
