/*
 * Shows the program guide by swapping one body container between a channel summary list and a
 * single channel's program list. On start it loads today's cached program JSON from private
 * storage into DataManager and builds channel summaries from the tab configuration. It then opens
 * a pending channel or shows the list, and starts a five-second timer. Until a download succeeds,
 * each timer tick fetches fresh JSON through the callback, a ChannelLoadTask set in onCreateView.
 * Each tick also posts to the main thread to refresh the visible rows. The helper adapters and
 * listeners keep a back reference and read the fragment's package-visible fields directly.
 */
package com.neusoft.tvmate.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.neusoft.tvmate.util.ApiUrls;
import com.neusoft.tvmate.util.DataManager;
import com.neusoft.tvmate.util.callback.EpgCallback;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

public class EpgFragment extends Fragment {

    private View rootView;

    /**
     * Inflated summary-list layout; refreshChannelItems treats it being attached to bodyContainer
     * as the sign that list mode is showing.
     */
    View channelListView;
    /**
     * Channel shown in detail mode, or null in list mode; the refresh timer passes its code to the
     * callback so a reload returns to the same view.
     */
    ChannelData channelData;
    private View detailView;
    private ImageView remoteKeyView;
    private ImageView searchView;
    /**
     * Assigned in onCreateView and cast to LinearLayout; both show methods return early while it
     * is still null.
     */
    private View bodyContainer = null;

    Context context;

    /**
     * Holds ChannelData items, in practice ChannelSummary objects from loadChannelCache;
     * refreshChannel casts to that type. Adapters and search read this same reference.
     */
    List channelList = new ArrayList();

    /**
     * The adapter last installed, either channel or program; it is replaced on every switch of
     * mode.
     */
    BaseAdapter adapter;

    /**
     * Does network loading off the UI thread; called from the timer thread and from
     * pull-to-refresh threads.
     */
    EpgCallback callback;

    /**
     * Only ever sets the connected image; when disconnected the icon is left as it is.
     */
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
        // The cache name is the local date as yyyy-MM-dd plus .txt, so each new day starts without
        // a cache. readFile returns an empty string for a missing file, which skips loadJson.
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String channelJson = readFile(df.format(d) + ".txt");
        if (channelJson != null && !channelJson.isEmpty()) {
            DataManager.getInstance().loadJson(channelJson);
        }
        List summaries = new ArrayList();
        // Every tab becomes a summary except the one whose name equals the tab_zhuanqu string
        // resource, so that comparison depends on the current locale's text.
        List tabs = new ChannelProvider().getTabConfig().getTabs();
        for (int i = 0; i < tabs.size(); i++) {
            if (!((TabItem) tabs.get(i)).getTabName().equals(getResources().getString(R.string.tab_zhuanqu))) {
                ChannelSummary cs = new ChannelSummary("", "", ((TabItem) tabs.get(i)).getChannelCode(), ((TabItem) tabs.get(i)).getChannelName());
                // A tab counts as having extra content only when its extra value is non-empty and
                // is not the literal text null.
                if (!((TabItem) tabs.get(i)).getExtra().isEmpty() && !((TabItem) tabs.get(i)).getExtra().equals("null"))
                    cs.setHasExtra(true);
                summaries.add(cs);
            }
        }
        setChannelList(summaries);
        // Writes DataManager's current state back under today's name, so a file exists after every
        // onStart even when nothing was read.
        String str = DataManager.getInstance().toJson();
        saveFile(df.format(d) + ".txt", str);
    }

    /**
     * Reads the whole file in one read sized by available() and decodes it as UTF-8. Any
     * exception, such as a missing file, is printed, and the initial empty string is returned.
     */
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

    /**
     * Overwrites the file privately; ChannelLoadTask also calls this from a background thread.
     * getBytes uses the platform default charset, which is UTF-8 on Android and so matches
     * readFile.
     */
    void saveFile(String fileName, String str) {
        try (FileOutputStream fout = getActivity().openFileOutput(fileName, Context.MODE_PRIVATE)) {
            fout.write(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts one channel's records into ProgramItems in list order, giving each item the next
     * record's start as its end time. The records must therefore already be sorted by time. For
     * example, records at 19:00 and 19:30 yield 19:00 to 19:30, then 19:30 with no end.
     */
    private List buildPrograms(String channelCode) {
        List programItems = new ArrayList();
        List<ProgramRecord> programs = DataManager.getInstance().getPrograms(channelCode);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < programs.size(); i++) {
            ProgramItem item = new ProgramItem(programs.get(i).getName(), programs.get(i).getId(), programs.get(i));
            // The reserved flag is an int, and only the value 1 counts as reserved.
            item.setReserved(1 == programs.get(i).getReserved());
            try {
                // Date and time are joined with a space and parsed as yyyy-MM-dd HH:mm:ss. If this
                // record or the next one fails to parse, the item is still added but without a
                // start time.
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

    /**
     * Clearing channelData tells the refresh timer that list mode is active. Clearing
     * channelListView makes every call inflate a fresh summary layout.
     */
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
            // Rows leaving the screen are unchecked, so a reused row does not carry a checked
            // state over to another channel.
            list.setRecyclerListener(new ChannelRecycleListener(this));
            list.setOnScrollListener(new ChannelScrollListener(this));
            // Reapplies the offsets last recorded by ChannelScrollListener.
            list.scrollTo(scrollX, scrollY);
        } else {
            if (!bodyContainer.equals(channelListView.getParent())) {
                ((LinearLayout) bodyContainer).removeAllViews();
                ((LinearLayout) bodyContainer).addView(channelListView);
            }
        }
        // The adapter wraps the current channelList reference; a later setChannelList shows up
        // only after this method runs again.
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
        // Set before the view is built so that a timer tick during detail mode reloads this
        // channel.
        channelData = data;
        onDataChanged();
        detailView = null;
        if (detailView == null) {
            ((LinearLayout) bodyContainer).removeAllViews();
            detailView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.epg_list_detail_mode, (ViewGroup) bodyContainer, false);
            ((LinearLayout) bodyContainer).addView(detailView);
            EPGListView epgList = (EPGListView) detailView.findViewById(R.id.program_list);
            epgList.setRecyclerListener(new ProgramRecycleListener(this));
        } else {
            if (!bodyContainer.equals(detailView.getParent())) {
                ((LinearLayout) bodyContainer).removeAllViews();
                ((LinearLayout) bodyContainer).addView(detailView);
            }
        }
        // The adapter reads data.getPrograms(), so the programs must already be set on data, as
        // refreshChannel does.
        adapter = new ProgramAdapter(this, getActivity(), data);
        EPGListView epgList = (EPGListView) detailView.findViewById(R.id.program_list);
        epgList.setAdapter(adapter);
        // Pull-to-refresh reloads this channel's data on a new thread through the callback.
        epgList.setOnRefreshListener(new ProgramRefreshListener(this, data, epgList));
        // The header row shows the channel itself: checking it reopens the channel, and clicking
        // it returns to the summary list.
        ChannelItem detail = (ChannelItem) detailView.findViewById(R.id.channel_summary);
        detail.setData(data);
        detail.setOnDetailCheckedChangedListener(new DetailCheckedListener(this));
        detail.setOnClickListener(new SummaryClickListener(this));
    }

    /**
     * Matches the first channel with an equal code, rebuilds its programs from DataManager, resets
     * its index to 0 and opens detail mode. An unknown code does nothing. Callers run it on the UI
     * thread.
     */
    public void refreshChannel(String channelCode) {
        for (int i = 0; i < channelList.size(); i++) {
            if (((ChannelData) channelList.get(i)).getChannelCode().equals(channelCode)) {
                ChannelSummary summary = (ChannelSummary) channelList.get(i);
                summary.setPrograms(buildPrograms(channelCode));
                summary.setCurrentIndex(0);
                showProgramDetail(summary);
                break;
            }
        }
    }

    /**
     * Replaces the reference only; adapters already installed keep showing the old list.
     */
    public void setChannelList(List list) {
        channelList = list;
        onDataChanged();
    }

    /**
     * Both are recreated by startRefreshTimer and cancelled and cleared by stopRefreshTimer.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * Set by ChannelLoadTask after a successful download, after which timer ticks only refresh
     * rows. Nothing in this class resets it, so it stays set across stop and start.
     */
    boolean loaded = false;

    int page = 1;

    /**
     * Last scroll offsets of the summary list, written on every scroll callback and reapplied by
     * showChannelList.
     */
    int scrollX = 0;
    int scrollY = 0;

    void startRefreshTimer() {
        timer = new Timer();
        timerTask = new RefreshTimerTask(this);
        // The first tick runs immediately with delay 0, then every 5000 ms, all on the Timer's own
        // thread.
        timer.scheduleAtFixedRate(timerTask, 0, 5000);
    }

    /**
     * Both fields are null-checked, so calling this before any start does nothing.
     */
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
        // Acts only while the summary list is the view attached to the body, that is, in list
        // mode; it then asks each visible ChannelItem to redraw itself.
        if (bodyContainer == null || channelListView == null || !bodyContainer.equals(channelListView.getParent()))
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
        // The cache must be loaded first, because refreshChannel looks the pending code up in
        // channelList.
        loadChannelCache();
        if (VoteApplication.getInstance().hasPendingChannel()) {
            refreshChannel(VoteApplication.getInstance().getPendingChannel());
            // The pending flag is cleared after use, so the channel opens only once.
            VoteApplication.getInstance().setHasPendingChannel(false);
        } else {
            showChannelList();
        }
        // Started last, so the first immediate tick already sees channelData set for the chosen
        // mode.
        startRefreshTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Stopping the timer first ends the background ticks that would otherwise keep touching
        // this fragment's views.
        stopRefreshTimer();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_page_epg, container, false);

        remoteKeyView = (ImageView) rootView.findViewById(R.id.id_remotekey);
        new RemoteKeyBinder().bind(remoteKeyView, getActivity());
        // The application keeps this icon view as well, alongside the fragment's own reference.
        VoteApplication.getInstance().setRemoteKeyView(remoteKeyView);
        updateRemoteKeyIcon();

        // From here on, the show methods can build views, because they return early while this is
        // null.
        bodyContainer = rootView.findViewById(R.id.body);
        context = getActivity();

        searchView = (ImageView) rootView.findViewById(R.id.id_search);
        searchView.setOnClickListener(new SearchClickListener(this));
        // Set here, before onStart starts the timer that calls it.
        setCallback(new ChannelLoadTask(this));
        return rootView;
    }
}

/**
 * Builds summary rows as ChannelItem views, reusing convertView, which is therefore assumed to be
 * a ChannelItem. Each bound row gets a fresh DetailCheckedListener so that checking it opens that
 * channel.
 */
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

/**
 * Reuses the parent's list storage to hold one channel's program items and draws each one as a
 * plain TextView.
 */
class ProgramAdapter extends ChannelAdapter {

    ProgramAdapter(EpgFragment fragment, Context context, ChannelData data) {
        super(fragment, context, data.getPrograms());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        ProgramItem item = (ProgramItem) list.get(position);
        Date now = new Date();
        // A program is on air from its start, inclusive, until its end, exclusive; with no end it
        // stays on air once started. For example, a program from 19:00 to 19:30 checked at exactly
        // 19:30 is not on air.
        boolean onAir = !now.before(item.getStartTime()) && (item.getEndTime() == null || now.before(item.getEndTime()));
        // Gives rows such as a play marker, then 19:00 and the name, with a reserved marker
        // appended when isReserved is true.
        view.setText((onAir ? "▶ " : "") + new SimpleDateFormat("HH:mm").format(item.getStartTime()) + " "
                + item.getName() + (item.isReserved() ? " 已预约" : ""));
        return view;
    }
}

class ChannelRecycleListener implements AbsListView.RecyclerListener {

    private EpgFragment fragment;

    ChannelRecycleListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void onMovedToScrapHeap(View view) {
        ((ChannelItem) view).setChecked(false);
    }
}

class ProgramRecycleListener implements AbsListView.RecyclerListener {

    private EpgFragment fragment;

    ProgramRecycleListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void onMovedToScrapHeap(View view) {
        ((TextView) view).setText(null);
    }
}

class ChannelScrollListener implements AbsListView.OnScrollListener {

    private EpgFragment fragment;

    ChannelScrollListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.scrollX = view.getScrollX();
        fragment.scrollY = view.getScrollY();
    }
}

/**
 * Acts only on the checked transition; unchecking, including the recycler's setChecked(false), is
 * ignored.
 */
class DetailCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private EpgFragment fragment;

    DetailCheckedListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked)
            fragment.refreshChannel(((ChannelItem) button).getData().getChannelCode());
    }
}

class SummaryClickListener implements View.OnClickListener {

    private EpgFragment fragment;

    SummaryClickListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.showChannelList();
    }
}

class ProgramRefreshListener implements EPGListView.OnRefreshListener, Runnable {

    private EpgFragment fragment;
    private ChannelData data;

    ProgramRefreshListener(EpgFragment fragment, ChannelData data, EPGListView list) {
        this.fragment = fragment;
        this.data = data;
    }

    /**
     * Loads on a new thread because loadChannel does network I/O, which Android does not allow on
     * the main thread.
     */
    public void onRefresh() {
        new Thread(this).start();
    }

    public void run() {
        fragment.callback.loadChannel(data.getChannelCode());
    }
}

/**
 * run executes on the Timer thread and calls the callback synchronously while nothing has loaded
 * yet. It passes the detail channel's code, or null in list mode, then posts a message so that
 * handleMessage refreshes rows on the main thread.
 */
class RefreshTimerTask extends TimerTask implements Handler.Callback {

    private EpgFragment fragment;
    /**
     * Bound to the main looper, so handleMessage can touch views whatever thread builds this task.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    RefreshTimerTask(EpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.loaded)
            fragment.callback.loadChannel(fragment.channelData == null ? null : fragment.channelData.getChannelCode());
        handler.sendEmptyMessage(0);
    }

    public boolean handleMessage(Message msg) {
        fragment.refreshChannelItems();
        return true;
    }
}

/**
 * Downloads the full program JSON, loads it into DataManager, saves it under today's cache name,
 * then switches views on the UI thread. A failure is printed and returns early without setting
 * loaded, so the next timer tick tries again.
 */
class ChannelLoadTask implements EpgCallback, Runnable {

    private EpgFragment fragment;
    private String channelCode;

    ChannelLoadTask(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void loadChannel(String channelCode) {
        try {
            // The \A delimiter makes Scanner return the whole stream as a single token. The same
            // program URL is fetched whatever channel code is passed.
            String json = new Scanner(new URL(new ApiUrls(true).getProgramUrl()).openStream(), "UTF-8")
                    .useDelimiter("\\A").next();
            DataManager.getInstance().loadJson(json);
            fragment.saveFile(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt", json);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Kept in a field for run; the timer thread and refresh threads share this field.
        this.channelCode = channelCode;
        fragment.loaded = true;
        fragment.getActivity().runOnUiThread(this);
    }

    public void run() {
        // A null code means list mode, so the list is rebuilt; otherwise that channel's detail
        // view is reopened.
        if (channelCode == null)
            fragment.showChannelList();
        else
            fragment.refreshChannel(channelCode);
    }
}

class RemoteKeyBinder implements View.OnClickListener {

    private VoteApplication application;

    /**
     * Uses the application context so the click can reach the application object.
     */
    void bind(View view, Context context) {
        application = (VoteApplication) context.getApplicationContext();
        view.setOnClickListener(this);
    }

    public void onClick(View view) {
        // Each click flips the application's remote-connected flag.
        application.setRemoteConnected(!application.isRemoteConnected());
    }
}

/**
 * Handles the search icon, the input dialog's button and the result list. Dialog button ids are
 * negative, while list item clicks pass an index of 0 or more, which is how the second onClick
 * tells them apart.
 */
class SearchClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

    private EpgFragment fragment;
    private EditText input;
    /**
     * Parallel to the result rows: entry i is the channel code for row i of the last search.
     */
    private List<String> channelCodes = new ArrayList<>();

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
        List<String> found = new ArrayList<>();
        channelCodes.clear();
        for (Object channel : fragment.channelList) {
            ChannelData data = (ChannelData) channel;
            for (ProgramRecord record : DataManager.getInstance().getPrograms(data.getChannelCode())) {
                // A case-sensitive substring match; an empty query matches every program.
                if (record.getName().contains(input.getText().toString())) {
                    channelCodes.add(data.getChannelCode());
                    // The time is cut to its first five characters, so 19:30:00 shows as 19:30;
                    // getTime must be at least that long.
                    found.add(data.getChannelName() + " " + record.getTime().substring(0, 5) + " " + record.getName());
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity()).setTitle("搜索结果");
        // No matches shows a plain message, whose clicks never come back here.
        if (found.isEmpty())
            builder.setMessage("没有找到该节目");
        else
            builder.setItems(found.toArray(new String[0]), this);
        builder.show();
    }
}
