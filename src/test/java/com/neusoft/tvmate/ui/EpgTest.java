package com.neusoft.tvmate.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.sihuitvmate.R;
import com.neusoft.tvmate.MainActivity;
import com.neusoft.tvmate.VoteApplication;
import com.neusoft.tvmate.util.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EpgTest {

    File data;
    String cache = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt";

    // The server replacement in stubs/, serving these programmes.
    void serve(int currentVer, String apk, String... programs) throws Exception {
        data = File.createTempFile("programs", ".json");
        write(programs);
        System.setProperty("tvmate.host", "http://127.0.0.1:" + new StubServer(0, data.getPath(), currentVer, apk).port + "/");
    }

    void write(String... programs) throws Exception {
        Files.write(data.toPath(), ("[" + String.join(",", programs) + "]").getBytes("UTF-8"));
    }

    // A programme starting some seconds from now.
    static String program(String channelCode, String name, int seconds, int reserved) {
        Date start = new Date(System.currentTimeMillis() + seconds * 1000L);
        return "{\"name\":\"" + name + "\",\"channelCode\":\"" + channelCode + "\",\"reserved\":" + reserved + ",\"date\":\""
                + new SimpleDateFormat("yyyy-MM-dd").format(start) + "\",\"time\":\"" + new SimpleDateFormat("HH:mm:ss").format(start) + "\"}";
    }

    static EpgFragment start(Intent intent) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(1000);
        return (EpgFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    // Lets the worker threads run, then what they handed to the main thread.
    static void settle(int millis) throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(millis / 10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static View view(EpgFragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    static String text(EpgFragment fragment, int id, int row) {
        return ((TextView) (row < 0 ? view(fragment, id) : ((ListView) view(fragment, id)).getChildAt(row))).getText().toString();
    }

    static int rows(EpgFragment fragment, int id) {
        return ((ListView) view(fragment, id)).getChildCount();
    }

    // The README runs this against the server that tvmate.host names.
    @Test
    public void startShowsTheTabConfigsChannels() throws Exception {
        EpgFragment fragment = start(null);
        assertEquals(3, rows(fragment, R.id.channel_list));
        assertTrue(text(fragment, R.id.channel_list, 2).startsWith("本地综合  "));
    }

    @Test
    public void apiUrlsFlagChoosesTheHost() {
        System.setProperty("tvmate.host", "http://127.0.0.1:9/");
        assertEquals("http://10.10.119.199/sihuitvmate/index.php/Home/TVProgram/getProgram", new ApiUrls(false).getProgramUrl());
        assertEquals("http://127.0.0.1:9/sihuitvmate/index.php/Home/TVProgram/getProgram", new ApiUrls(true).getProgramUrl());
    }

    @Test
    public void theServersProgrammesFillTheListAndTheCache() throws Exception {
        serve(1, "", program("cctv1", "早间", -600, 0), program("cctv1", "新闻", -60, 0), program("cctv1", "晚间", 600, 0),
                program("gdws", "广东", -60, 0));
        EpgFragment fragment = start(null);
        assertTrue(text(fragment, R.id.channel_list, 0).matches("CCTV-1  \\d\\d:\\d\\d 新闻"));
        assertTrue(text(fragment, R.id.channel_list, 1).endsWith(" 广东"));
        assertEquals("本地综合   ", text(fragment, R.id.channel_list, 2));
        assertArrayEquals(Files.readAllBytes(data.toPath()), Files.readAllBytes(new File(fragment.getActivity().getFilesDir(), cache).toPath()));
    }

    @Test
    public void aFailedLoadKeepsTheCachedListAndTheNextTickTriesAgain() throws Exception {
        serve(1, "", program("cctv1", "缓存", -60, 0));
        Files.move(data.toPath(), new File(RuntimeEnvironment.getApplication().getFilesDir(), cache).toPath());
        EpgFragment fragment = start(null);
        assertFalse(fragment.loaded);
        assertTrue(text(fragment, R.id.channel_list, 0).endsWith(" 缓存"));
        write(program("cctv1", "新", -60, 0));
        settle(5000);
        assertTrue(text(fragment, R.id.channel_list, 0).endsWith(" 新"));
    }

    @Test
    public void everyTickUpdatesTheProgrammeOnAirNow() throws Exception {
        serve(1, "", program("cctv1", "新闻", -60, 0), program("cctv1", "天气", 3, 0));
        EpgFragment fragment = start(null);
        assertTrue(text(fragment, R.id.channel_list, 0).endsWith(" 新闻"));
        settle(5000);
        assertTrue(text(fragment, R.id.channel_list, 0).endsWith(" 天气"));
    }

    @Test
    public void aTappedRowShowsItsProgrammesAPullReloadsThemAndTheHeaderLeadsBack() throws Exception {
        serve(1, "", program("cctv1", "早间", -600, 0), program("cctv1", "午间", -60, 1), program("cctv1", "晚间", 600, 0));
        EpgFragment fragment = start(null);
        ((ListView) view(fragment, R.id.channel_list)).getChildAt(0).performClick();
        settle(0);
        assertEquals(3, rows(fragment, R.id.program_list));
        assertTrue(text(fragment, R.id.program_list, 0).matches("\\d\\d:\\d\\d 早间"));
        assertTrue(text(fragment, R.id.program_list, 1).matches("▶ \\d\\d:\\d\\d 午间 已预约"));
        assertTrue(text(fragment, R.id.program_list, 2).matches("\\d\\d:\\d\\d 晚间"));
        write(program("cctv1", "体育", -60, 0));
        view(fragment, R.id.program_list).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 9, 9, 0));
        view(fragment, R.id.program_list).dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 9, 300, 0));
        settle(1000);
        assertEquals(1, rows(fragment, R.id.program_list));
        assertTrue(text(fragment, R.id.program_list, 0).endsWith(" 体育"));
        view(fragment, R.id.channel_summary).performClick();
        settle(0);
        assertEquals(3, rows(fragment, R.id.channel_list));
    }

    @Test
    public void aPendingChannelOpensOnStartAndIsCleared() throws Exception {
        serve(1, "", program("gdws", "广东", -60, 0));
        EpgFragment fragment = start(new Intent().putExtra("channelCode", "gdws"));
        assertTrue(text(fragment, R.id.channel_summary, -1).startsWith("广东卫视  "));
        assertTrue(text(fragment, R.id.program_list, 0).endsWith(" 广东"));
        assertFalse(VoteApplication.getInstance().hasPendingChannel());
    }

    @Test
    public void aSearchOffersTheMatchesAndOpensThePickedOne() throws Exception {
        serve(1, "", program("cctv1", "新闻联播", -60, 0), program("gdws", "广东新闻", -60, 0), program("local", "电视剧", -60, 0),
                program("zone", "专区新闻", -60, 0));
        EpgFragment fragment = start(null);
        AlertDialog results = search(fragment, "新闻");
        assertEquals(2, shadowOf(results).getItems().length);
        assertTrue(shadowOf(results).getItems()[0].toString().matches("CCTV-1 \\d\\d:\\d\\d 新闻联播"));
        shadowOf(results).clickOnItem(1);
        assertTrue(text(fragment, R.id.channel_summary, -1).startsWith("广东卫视  "));
        assertEquals("没有找到该节目", shadowOf(search(fragment, "足球")).getMessage().toString());
    }

    static AlertDialog search(EpgFragment fragment, String name) throws Exception {
        view(fragment, R.id.id_search).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void theRemoteKeyConnectsThenDisconnects() throws Exception {
        ImageView remoteKey = (ImageView) view(start(null), R.id.id_remotekey);
        remoteKey.performClick();
        assertTrue(VoteApplication.getInstance().isRemoteConnected());
        assertEquals(R.mipmap.ykq_white, shadowOf(remoteKey.getDrawable()).getCreatedFromResId());
        remoteKey.performClick();
        assertFalse(VoteApplication.getInstance().isRemoteConnected());
        assertEquals(R.mipmap.ykq, shadowOf(remoteKey.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndAnEqualOneDoesNot() throws Exception {
        serve(1, "");
        start(null);
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
        serve(2, "");
        start(null);
        assertEquals("下载", ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void aDownloadSavesThePackageAndInstallsIt() throws Exception {
        File installed = new File("/sdcard/updatedPack/UpdateDemoRelease.apk");
        installed.delete();
        assertEquals("application/vnd.android.package-archive", download("pom.xml").getType());
        assertArrayEquals(Files.readAllBytes(new File("pom.xml").toPath()), Files.readAllBytes(installed.toPath()));
        assertEquals("100%", ((TextView) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView()
                .findViewById(R.id.progresstext)).getText().toString());
    }

    @Test
    public void aFailedDownloadOpensTheBrowser() throws Exception {
        assertEquals("com.android.browser", download("missing").getComponent().getPackageName());
    }

    Intent download(String apk) throws Exception {
        serve(2, apk);
        start(null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
