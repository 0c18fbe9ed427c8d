/*
 * Drives the playlist and download flows the way a user and the device would: taps on reciter and
 * surah rows, dialog buttons, DownloadManager completion broadcasts and time-zone changes. It then
 * checks the queued requests, the files renamed under the reciter folders, toasts and dialogs.
 * startedDownloadService plays Android's part of starting DownloadService from the intent the app
 * sent, and complete sends and delivers a completion. The shadow below lets download destinations
 * be set under external storage.
 */
package com.zenbetro.quranmp3.quranpakmp3offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.zenbetro.quranmp3.quranpakmp3offline.Activities.MainActivity;
import com.zenbetro.quranmp3.quranpakmp3offline.Service.DownloadService;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.PlayerSettings;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.AudioLibrary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/** Playlists, downloads and the media folders. */
@Config(shadows = DownloadTest.LegacyStorageRequest.class)
public class DownloadTest extends AppTest {

    /**
     * A targetSdk-28 app on a device with legacy storage: the public directory under external
     * storage is made, where Robolectric's request on SDK 29 and later refuses any but the
     * standard ones.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The real Request, returned so that calls on it can be chained as the framework method
         * allows.
         */
        @RealObject
        DownloadManager.Request request;

        @Override
        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // dirType becomes a folder under the storage root, made first so that the
            // destination's parent exists; the temp-file path checked in the download test relies
            // on this.
            File base = new File(Environment.getExternalStorageDirectory(), dirType);
            base.mkdirs();
            setDestinationFromBase(base, subPath);
            return request;
        }
    }

    /**
     * Same layout that audioFile writes to: MP3Quran/<reciter> under external storage.
     */
    private static File folder(String reciter) {
        return new File(Environment.getExternalStorageDirectory(), "MP3Quran/" + reciter);
    }

    private static MainActivity openPlaylist(int reciter) {
        MainActivity main = startMain();
        answerPermissions(main, true);
        tap((RecyclerView) main.findViewById(R.id.fm_recyclerView), reciter);
        idle();
        return main;
    }

    /**
     * The cast fails with ClassCastException if the latest dialog is not a support AlertDialog.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Android's part of startService: the service is created and given the start intent. */
    private static DownloadService startedDownloadService() {
        // lastStart drains the recorded service starts, so each call sees only the starts made
        // since the last call.
        return Robolectric.buildService(DownloadService.class, lastStart(DownloadService.class))
                .create().startCommand(0, 1).get();
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void aReciterTapOpensItsSurahsWithDurationsOnlyWithThePermission() throws Exception {
        audioFile("Basit", "1_b.mp3", 65000);
        MainActivity main = startMain();
        // Denied first: the tap must only toast and ask again, leaving the playlist unopened.
        answerPermissions(main, false);
        Object firstRequest = shadowOf(main).getLastRequestedPermission();
        tap((RecyclerView) main.findViewById(R.id.fm_recyclerView), 0);
        assertEquals("Please grant the storage permission.", ShadowToast.getTextOfLatestToast());
        assertNotSame(firstRequest, shadowOf(main).getLastRequestedPermission());
        assertNull(main.findViewById(R.id.fpl_recyclerView));

        answerPermissions(main, true);
        tap((RecyclerView) main.findViewById(R.id.fm_recyclerView), 0);
        idle();
        RecyclerView list = main.findViewById(R.id.fpl_recyclerView);
        // One row per surah, 114 in all, whether its file is on storage or not.
        assertEquals(114, list.getAdapter().getItemCount());
        assertEquals("Abdul Basit", ((TextView) main.findViewById(R.id.app_bar_textview)).getText().toString());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Al-Fatihah", ((TextView) first.findViewById(R.id.irp_surahName_textView)).getText().toString());
        TextView duration = first.findViewById(R.id.irp_duration_textview);
        assertEquals(View.VISIBLE, duration.getVisibility());
        // 65000 ms is 65 s, shown as 1 minute 5 seconds.
        assertEquals("1:05", duration.getText().toString());
        // The second surah has no file, so its duration is hidden.
        assertEquals(View.INVISIBLE,
                list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.irp_duration_textview).getVisibility());
    }

    @Test
    public void aMissingSurahIsDownloadedUnderATempNameThenRenamedAndTheListReloads() throws Exception {
        // The download server is chosen from the default time zone, so it is fixed here; Karachi
        // picks the asia path.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"));
        MainActivity main = openPlaylist(0);
        RecyclerView list = main.findViewById(R.id.fpl_recyclerView);
        // Kept to show later that the reload installs a new adapter.
        RecyclerView.Adapter before = list.getAdapter();
        tap(list, 1);
        AlertDialog dialog = latestDialog();
        assertEquals("Do you want to download Surah Al-Baqarah ?", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        startedDownloadService();

        assertEquals(1, downloads().getRequestCount());
        // PlayerSettings holds the id of the newest request, here the only one.
        long id = new PlayerSettings(app()).getReferenceId();
        DownloadManager.Request request = downloads().getRequest(id);
        assertEquals("http://localhost/mp3quran/asia/basit/2_b.mp3", shadowOf(request).getUri().toString());
        File temp = new File(folder("Basit"), "temp_2_b.mp3");
        assertEquals(temp.getAbsolutePath(), shadowOf(request).getDestination().getPath());

        // The media info is registered under the final name, then the file is moved to the temp
        // name as a finished download would leave it; once the app renames it back, its duration
        // is known.
        audioFile("Basit", "2_b.mp3", 90000).renameTo(temp);
        // The completion renames the temp file to its final name and reloads the list in the
        // background.
        complete(id);
        assertFalse(temp.exists());
        assertTrue(new File(folder("Basit"), "2_b.mp3").exists());
        assertEquals("Surah Al-Baqarah download complete", ShadowToast.getTextOfLatestToast());
        waitForRefresh();
        assertNotSame(before, ((RecyclerView) main.findViewById(R.id.fpl_recyclerView)).getAdapter());
    }

    /** Waits for the playlist's background reload to end and dismiss its dialog. */
    private static void waitForRefresh() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Sleeps let the background reload run, and idle delivers its result, which dismisses the
        // dialog; the loop gives up after 20 seconds.
        while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            idle();
        }
    }

    @Test
    public void reloadsThatOverlapOrOutliveTheScreenLeaveNoDialogOrCrash() throws Exception {
        openPlaylist(0);
        // Holding the resources keeps the library load slower than the completions that come.
        synchronized (app().getAssets()) {
            // Both completions are delivered by the idle in complete(8), so their reloads run at
            // once.
            app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
            complete(8);
        }
        waitForRefresh();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // No progress dialog may stay up after the overlapping reloads end.
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        tap((RecyclerView) screen.get().findViewById(R.id.fm_recyclerView), 0);
        idle();
        synchronized (app().getAssets()) {
            // The reload starts, and the screen is destroyed and its windows closed before the
            // load can finish, so its result arrives for a dead screen.
            complete(9);
            // The screen is turned: Android ends the activity and removes its windows.
            screen.pause().stop().destroy();
            ReflectionHelpers.callInstanceMethod(WindowManagerGlobal.getInstance(), "closeAll",
                    ClassParameter.from(IBinder.class, ReflectionHelpers.getField(screen.get(), "mToken")),
                    ClassParameter.from(String.class, "MainActivity"),
                    ClassParameter.from(String.class, "Activity"));
            idle();
        }
        // Lets the late reload end and its result be handled; the test passes if none of this
        // throws.
        waitForLibrary();
        Thread.sleep(100);
        idle();
    }

    @Test
    public void aReciterTappedWhileTheLibraryLoadsOpensOnceItIsLoaded() throws Exception {
        MainActivity main = startMain();
        answerPermissions(main, true);
        AudioLibrary library = AudioLibrary.getInstance(app());
        // isLoaded() true stands for a load in progress, as waitForLibrary keeps waiting while it
        // is true.
        library.setLoaded(true);
        AtomicBoolean froze = new AtomicBoolean();
        // Ends the fake load after 3 s; if the tap blocked until the load ended, froze would
        // already be true when the tap returns.
        Thread load = new Thread(() -> {
            try {
                Thread.sleep(3000);
                froze.set(true);
                library.setLoaded(false);
            } catch (InterruptedException e) {
                // the load ended in time
            }
        });
        load.start();
        tap((RecyclerView) main.findViewById(R.id.fm_recyclerView), 0);
        assertFalse("the tap froze the screen until the load ended", froze.get());
        // Stops the thread if it is still asleep, then ends the load by hand; idleFor(200) runs
        // the opening that the tap put off.
        load.interrupt();
        library.setLoaded(false);
        idleFor(200);
        assertNotNull(main.findViewById(R.id.fpl_recyclerView));
    }

    @Test
    public void offlineASurahTapOnlyTellsSo() throws Exception {
        MainActivity main = openPlaylist(1);
        // No active network means offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap((RecyclerView) main.findViewById(R.id.fpl_recyclerView), 0);
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void downloadAllQueuesEveryMissingSurah() throws Exception {
        // UTC picks the europe path, as the expected value shows.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        MainActivity main = openPlaylist(3);
        main.findViewById(R.id.app_bar_imageview).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Do you want to download all 114 surahs?", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        startedDownloadService();
        // One request per surah; the newest is for surah 114.
        assertEquals(114, downloads().getRequestCount());
        assertEquals("http://localhost/mp3quran/europe/sudais/114_s.mp3",
                shadowOf(downloads().getRequest(new PlayerSettings(app()).getReferenceId())).getUri().toString());
    }

    @Test
    public void downloadAllSaysAllAreThereOrCountsTheMissing() throws Exception {
        for (int surah = 1; surah <= 114; surah++) {
            // Ghamidi's files have three-digit names, 001.mp3 to 114.mp3, so all 114 are on
            // storage.
            audioFile("Ghamidi", String.format("%03d.mp3", surah), 1000);
        }
        // Alafasy has only its first surah, leaving 113 missing.
        audioFile("Alafasy", "1_a.mp3", 1000);
        MainActivity main = openPlaylist(2);
        main.findViewById(R.id.app_bar_imageview).performClick();
        AlertDialog notice = latestDialog();
        assertEquals("All surahs are already downloaded.", message(notice));
        // With nothing to download, the notice has no positive button; the negative one closes it.
        assertEquals(View.GONE, notice.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Back returns to the reciter list, where row 1 is Alafasy and row 2 was Ghamidi.
        main.onBackPressed();
        idle();
        tap((RecyclerView) main.findViewById(R.id.fm_recyclerView), 1);
        idle();
        main.findViewById(R.id.app_bar_imageview).performClick();
        assertEquals("Do you want to download the 113 surahs that are missing?", message(latestDialog()));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        startedDownloadService();
        assertEquals(113, downloads().getRequestCount());
    }

    @Test
    public void theServerFollowsTheTimeZoneOffsetAndEachReciterHasItsPath() {
        // Each case is a zone, a reciter index and the expected URL. Dubai (+4) and Tokyo (+9)
        // give asia, La Paz (-4) and Bogota (-5) give us, while Tehran (+3:30) and Kiritimati
        // (+14) give europe. Ghamidi's file name also takes a different form on the asia and us
        // paths.
        String[][] cases = {
                {"Asia/Dubai", "2", "http://localhost/mp3quran/asia/ghamdi/007.mp3"},
                {"Asia/Tokyo", "1", "http://localhost/mp3quran/asia/afasay/7_a.mp3"},
                {"America/La_Paz", "2", "http://localhost/mp3quran/us/ghamdi/7.mp3"},
                {"America/Bogota", "3", "http://localhost/mp3quran/us/sudais/7_s.mp3"},
                {"Asia/Tehran", "0", "http://localhost/mp3quran/europe/basit/7_b.mp3"},
                {"Pacific/Kiritimati", "1", "http://localhost/mp3quran/europe/afasay/7_a.mp3"}};
        // Built without a start intent; each case calls onStartCommand directly and reads the
        // newest request id.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        for (String[] c : cases) {
            TimeZone.setDefault(TimeZone.getTimeZone(c[0]));
            service.onStartCommand(new Intent(app(), DownloadService.class)
                    .putExtra("Reciter", Short.parseShort(c[1]))
                    .putExtra("DownloadAllOrSingleSurahs", (short) 0)
                    .putExtra("SurahNumber", 7)
                    .putExtra("AudioName", "7"), 0, 1);
            // The zone is the failure message, naming the case that failed.
            assertEquals(c[0], c[2],
                    shadowOf(downloads().getRequest(new PlayerSettings(app()).getReferenceId())).getUri().toString());
        }
    }

    private static void complete(long id) {
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idle delivers the broadcast to the registered receivers before the caller checks files.
        idle();
    }

    @Test
    public void completionsFinishLeftoversKeepDownloadsInProgressAndEndTheBatch() throws Exception {
        File leftover = audioFile("Ghamidi", "temp_003.mp3", 1000);
        // Marks a batch as started by the main screen, as a download-all would.
        MainActivity.allDownloading = true;
        Robolectric.buildService(DownloadService.class, new Intent(app(), DownloadService.class)
                .putExtra("Reciter", (short) 2).putExtra("DownloadAllOrSingleSurahs", (short) 1)
                .putExtra("SurahsToDownload", new ArrayList<>(Arrays.asList("001", "002"))))
                .create().startCommand(0, 1);
        // The newest request id; the other request of the batch is taken to be last - 1.
        long last = new PlayerSettings(app()).getReferenceId();
        // Created after queuing, as a download in progress would be.
        File inProgress = audioFile("Ghamidi", "temp_001.mp3", 1000);

        // An id with no request still finishes leftovers: temp_003 becomes 003.mp3, surah 3, while
        // temp_001 stays because its download is still queued.
        complete(last + 100);
        assertFalse(leftover.exists());
        assertTrue(new File(folder("Ghamidi"), "003.mp3").exists());
        assertEquals("Surah Al-Imran download complete", ShadowToast.getTextOfLatestToast());
        assertTrue(inProgress.exists());

        audioFile("Ghamidi", "temp_002.mp3", 1000);
        // Completing both batch ids finishes the files and ends the batch, clearing
        // allDownloading.
        complete(last);
        complete(last - 1);
        assertTrue(new File(folder("Ghamidi"), "001.mp3").exists());
        assertFalse(MainActivity.allDownloading);
    }

    @Test
    public void startMakesTheFourFoldersRemovesTempFilesAndAsksForAScan() throws Exception {
        // A temp file already on storage is deleted at start, while a finished file is kept.
        File temp = audioFile("Basit", "temp_3_b.mp3", 1000);
        File kept = audioFile("Basit", "3_b.mp3", 1000);
        startMain();
        assertFalse(temp.exists());
        assertTrue(kept.exists());
        // Each reciter folder exists after start and was passed to the media scanner.
        for (String reciter : new String[]{"Basit", "Alafasy", "Ghamidi", "Sudais"}) {
            assertTrue(folder(reciter).isDirectory());
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(folder(reciter).getAbsolutePath()));
        }
    }
}
