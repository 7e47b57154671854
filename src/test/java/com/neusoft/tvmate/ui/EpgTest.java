/*
 * Robolectric tests that drive MainActivity end to end against StubServer. Each test serves
 * programme and version JSON from a temporary file with serve() and starts the activity with
 * start(). settle() then lets worker threads and main-looper posts run, and shown() reads the
 * screen as text. Programme times are built relative to now, so assertions match times with ..:..
 * patterns.
 */
package com.neusoft.tvmate.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.neusoft.sihuitvmate.R;
import com.neusoft.tvmate.MainActivity;
import com.neusoft.tvmate.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EpgTest {

    /**
     * The file the server reads for programmes; write() rewrites it mid-test to change what the
     * next fetch returns.
     */
    File data;
    /**
     * A file named after today's date in the app's files directory. The first test expects the app
     * to show this file's content before the server answers, and then to rewrite it with the
     * server's data.
     */
    File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), String.format("%tF.txt", new Date()));

    void serve(int currentVer, String apk, String... programs) throws Exception {
        data = File.createTempFile("programs", ".json");
        write(programs);
        // Port 0 lets the server pick a free port, and the property points the app's requests at
        // it.
        System.setProperty("tvmate.host", "http://127.0.0.1:" + new StubServer(0, data.getPath(), currentVer, apk).port + "/");
    }

    void write(String... programs) throws Exception {
        // With no programmes this writes an empty array.
        Files.write(data.toPath(), ("[" + String.join(",", programs) + "]").getBytes("UTF-8"));
    }

    static String program(String channelCode, String name, int secondsFromNow, int reserved) {
        // The 1000L keeps the multiplication in long. -60 gives a programme that began a minute
        // ago; 600 gives one starting in ten minutes.
        Date start = new Date(System.currentTimeMillis() + secondsFromNow * 1000L);
        // %tF and %tT produce the yyyy-MM-dd and HH:mm:ss forms that ChannelItem compares.
        return String.format("{\"channelCode\":\"%s\",\"name\":\"%s\",\"reserved\":%d,\"date\":\"%tF\",\"time\":\"%tT\"}",
                channelCode, name, reserved, start, start);
    }

    static View start(Intent intent) throws Exception {
        // setup() takes the activity from creation through resume, which adds the fragment and
        // starts the version thread.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(1000);
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    // Lets the worker threads run, then what they handed to the main thread.
    static void settle(int millis) throws Exception {
        for (int i = 0; i < 10; i++) {
            // Splits the wait into ten slices; settle(0) just idles the main looper ten times,
            // which lets chained posts run.
            Thread.sleep(millis / 10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The texts a view shows, a line each.
    static String shown(View view) {
        // Any TextView counts, checkboxes and buttons included, and a parent's text comes before
        // its children's, depth first.
        String text = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text += shown(((ViewGroup) view).getChildAt(i));
        return text;
    }

    // tvmate.host serves every other test.
    @Test
    public void apiUrlsFlagChoosesTheHost() {
        // Compares against a literal, so any change to the fixed host or the search path fails
        // here.
        assertEquals("http://10.10.119.199/sihuitvmate/index.php/Home/Search/searchProgram", new ApiUrls(false).getSearchUrl());
    }

    @Test
    public void channelListShowsOnAirFromCacheRetriesTheServerAndTicks() throws Exception {
        serve(1, "", program("cctv1", "A", -60, 0));
        // With the data file moved away, the server answers 404 for programmes, so only the cached
        // file can supply A.
        Files.move(data.toPath(), cache.toPath());
        View page = start(null);
        // Rows follow the tab order, and a channel with nothing on air ends in three spaces.
        assertTrue(shown(page).matches("CCTV-1  ..:.. A\n广东卫视   \n本地综合   \n"));
        // Recreating the file lets the next retry succeed. C is the latest started of cctv1's B, C
        // and D, and E is gdws's only programme.
        write(program("cctv1", "B", -600, 0), program("cctv1", "C", -60, 0), program("cctv1", "D", 600, 0), program("gdws", "E", -60, 0));
        settle(6000);
        assertTrue(shown(page).matches("CCTV-1  ..:.. C\n广东卫视  ..:.. E\n本地综合   \n"));
        assertArrayEquals(Files.readAllBytes(data.toPath()), Files.readAllBytes(cache.toPath()));
        // Loads F straight into DataManager with the server unchanged, to check that rows refresh
        // from it on their own.
        DataManager.getInstance().loadJson("[" + program("cctv1", "F", -1, 0) + "]");
        settle(6000);
        assertTrue(shown(page).matches("CCTV-1  ..:.. F\n广东卫视   \n本地综合   \n"));
    }

    @Test
    public void channelOpensFromIntentOrTapReloadsOnPullAndGoesBack() throws Exception {
        // B has started and is reserved (1), A is older, and C is still ahead.
        serve(1, "", program("cctv1", "A", -600, 0), program("cctv1", "B", -60, 1), program("cctv1", "C", 600, 0));
        View page = start(new Intent().putExtra("channelCode", "cctv1"));
        // Opened from the intent extra: a header with the on-air programme, then every programme,
        // with the current one marked by ▶ and the reserved one by a suffix.
        assertTrue(shown(page).matches("CCTV-1  ..:.. B\n..:.. A\n▶ ..:.. B 已预约\n..:.. C\n"));
        write(program("cctv1", "D", -60, 0));
        View programs = page.findViewById(R.id.program_list);
        // A down at y 9 then a move to y 300 is a 291 px pull at the top, past EPGListView's 100
        // px threshold.
        programs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 9, 9, 0));
        programs.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 9, 300, 0));
        settle(1000);
        assertTrue(shown(page).matches("CCTV-1  ..:.. D\n▶ ..:.. D\n"));
        // The summary header leads back to the channel list, and tapping the first row opens cctv1
        // again.
        page.findViewById(R.id.channel_summary).performClick();
        settle(0);
        assertTrue(shown(page).matches("CCTV-1  ..:.. D\n广东卫视   \n本地综合   \n"));
        ((ViewGroup) page.findViewById(R.id.channel_list)).getChildAt(0).performClick();
        settle(0);
        assertTrue(shown(page).matches("CCTV-1  ..:.. D\n▶ ..:.. D\n"));
    }

    @Test
    public void searchOpensThePickedMatchAndRemoteKeyToggles() throws Exception {
        serve(1, "", program("cctv1", "A1", -60, 0), program("gdws", "B1", -60, 0), program("zone", "C1", -60, 0));
        View page = start(null);
        // A1 and B1 contain 1, while C1 on channel zone is not among the matches; each match lists
        // channel name, time and programme.
        assertTrue(Arrays.toString(search(page, "1").getItems()).matches("\\[CCTV-1 ..:.. A1, 广东卫视 ..:.. B1]"));
        search(page, "1").clickOnItem(1);
        settle(0);
        assertTrue(shown(page).matches("广东卫视  ..:.. B1\n▶ ..:.. B1\n"));
        // A name with no match gives a message dialog instead of a list.
        assertEquals("没有找到该节目", search(page, "2").getMessage().toString());
        ImageView remoteKey = (ImageView) page.findViewById(R.id.id_remotekey);
        // Each tap flips the remote flag, and the icon follows: ykq_white when connected, ykq when
        // not.
        remoteKey.performClick();
        assertEquals(R.mipmap.ykq_white, shadowOf(remoteKey.getDrawable()).getCreatedFromResId());
        remoteKey.performClick();
        assertEquals(R.mipmap.ykq, shadowOf(remoteKey.getDrawable()).getCreatedFromResId());
    }

    static ShadowAlertDialog search(View page, String name) throws Exception {
        page.findViewById(R.id.id_search).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((TextView) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
        // Returns the dialog the search opened last, either the match list or the not-found
        // message.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void newerVersionDownloadsAndInstallsOrOpensTheBrowser() throws Exception {
        // CurrentVer 1 brings no update dialog, so update() returns null.
        assertNull(update(1, ""));
        // The server can't read this path and answers 404; the test then expects an intent with no
        // component.
        assertNull(update(2, "missing").getComponent());
        // A readable file that is not a package leads to no started activity.
        assertNull(update(2, "pom.xml"));
        String apk = "target/resources.ap_";
        // A real package archive is saved and handed over in an intent with the package-archive
        // MIME type.
        assertEquals("application/vnd.android.package-archive", update(2, apk).getType());
        // The saved file, UpdateDemoRelease.apk beside the cache file, must match the served
        // bytes.
        assertArrayEquals(Files.readAllBytes(new File(apk).toPath()), Files.readAllBytes(new File(cache.getParent(), "UpdateDemoRelease.apk").toPath()));
        assertEquals("100%\n", shown(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView()));
    }

    Intent update(int currentVer, String apk) throws Exception {
        // No programmes are served, since only the version check matters here.
        serve(currentVer, apk);
        start(null);
        // Taken as the update prompt; null means no update was offered. update() also returns null
        // when the positive button starts nothing.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog == null)
            return null;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
