package com.zenbetro.quranmp3.quranpakmp3offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.zenbetro.quranmp3.quranpakmp3offline.Activities.MainActivity;
import com.zenbetro.quranmp3.quranpakmp3offline.Service.MediaPlayerService;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.AudioLibrary;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's tests: Robolectric plays Android, and the test plays only the device's part
 * (files on storage, the media index, the media player, permission grants). The application is
 * created lazily, so a test can lay out the device before the app starts. The app keeps state in
 * static fields, which live as long as the sandbox, so each test ends by clearing it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A file on the device's storage, known to its media player and metadata reader. */
    protected static File audioFile(String reciterFolder, String name, int durationMs) throws IOException {
        // This is the same MP3Quran/<reciter> layout that DownloadTest.folder builds.
        File folder = new File(Environment.getExternalStorageDirectory(), "MP3Quran/" + reciterFolder);
        folder.mkdirs();
        File file = new File(folder, name);
        file.createNewFile();
        // Both shadows key the duration by the absolute path, so the app gets it only when it
        // opens the file by that exact path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    /** Launches the main screen as the launcher does and lets the library load finish. */
    protected static MainActivity startMain() {
        // The index is registered under MediaStore's authority before the activity starts, so the
        // app's first audio query already reaches it.
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForLibrary();
        return activity;
    }

    /** The user answers the permission request of the main screen. */
    protected static void answerPermissions(MainActivity activity, boolean grant) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // The shadow grants first, so a permission check by the app agrees with the results
            // the activity is handed.
            shadowOf(app()).grantPermissions(asked);
        }
        activity.onRequestPermissionsResult(1989, asked, results);
    }

    protected static void tap(RecyclerView list, int position) {
        // A holder exists only for a laid-out position. Without the scroll and idle, the lookup
        // gives null and the click throws.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The service that the app binds to, reached as any client of its binder reaches it. */
    protected static MediaPlayerService playerService() {
        // The array lets the callback hand the service out of the anonymous class.
        final MediaPlayerService[] service = new MediaPlayerService[1];
        app().bindService(new Intent(app(), MediaPlayerService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((MediaPlayerService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected runs only when the looper is idled; before that, service[0] is still
        // null.
        idle();
        return service[0];
    }

    /** The last intent that started (or bound) a service of that class. */
    protected static Intent lastStart(Class<? extends Service> type) {
        Intent last = null;
        // Each call takes the start out of the queue, so the queue is emptied; a later call sees
        // only starts made after this one. It gives null when no start of that class was made.
        for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                last = next;
            }
        }
        return last;
    }

    /**
     * With the permission granted, the user opens a reciter's list and taps the surah at index;
     * Android's part of startService hands the start to the bound player service.
     */
    protected static MediaPlayerService playSurah(MainActivity main, int reciter, int index) {
        answerPermissions(main, true);
        MediaPlayerService service = playerService();
        tap((RecyclerView) main.findViewById(R.id.fm_recyclerView), reciter);
        idle();
        tap((RecyclerView) main.findViewById(R.id.fpl_recyclerView), index);
        // Robolectric records a startService without running it, so the last start is handed to
        // the bound instance by hand.
        service.onStartCommand(lastStart(MediaPlayerService.class), 0, 1);
        idle();
        return service;
    }

    /** Waits for ApplicationClass's background load to finish and its message to be handled. */
    protected static void waitForLibrary() {
        AudioLibrary library = AudioLibrary.getInstance(app());
        // A 20 s cap keeps a load that never ends from hanging the test; when time runs out the
        // wait just returns.
        long end = System.currentTimeMillis() + 20000;
        // The loop runs at least once. It keeps waiting while isLoaded() is true or fewer than 114
        // Sudais durations are known, sleeping so the background thread can run between looper
        // drains.
        do {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        } while ((library.isLoaded() || library.getSudaisDurations().size() < 114)
                && System.currentTimeMillis() < end);
    }

    @After
    public void clearStaticState() throws Exception {
        // The load is waited out first, so it cannot write the fields again after they are
        // cleared.
        waitForLibrary();
        for (Field field : AudioLibrary.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                // Every static List becomes a new empty list and every other static becomes null.
                // A static primitive or final field here would make set throw.
                field.set(null, field.getType() == List.class ? new ArrayList<String>() : null);
            }
        }
        // These static flags outlive the activity, so a test that leaves one set would change the
        // next test.
        MainActivity.surahDownloading = false;
        MainActivity.allDownloading = false;
        MediaPlayerService.player = null;
        MediaPlayerService.active = false;
    }

    /** The device's media index: the .mp3 files on storage whose path matches the LIKE pattern. */
    public static class MediaIndex extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only % is turned into regex and the whole absolute path must match, e.g.
            // "%MP3Quran%" becomes ".*MP3Quran.*". Other characters keep their regex meaning, and
            // the selection text is not read.
            String pattern = args[0].replace("%", ".*");
            addFiles(Environment.getExternalStorageDirectory(), pattern, cursor, projection);
            return cursor;
        }

        private static void addFiles(File folder, String pattern, MatrixCursor cursor, String[] projection) {
            File[] files = folder.listFiles();
            // listFiles gives null for a missing or unreadable folder, which simply adds no rows.
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    addFiles(file, pattern, cursor, projection);
                } else if (file.getName().endsWith(".mp3") && file.getAbsolutePath().matches(pattern)) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        switch (projection[i]) {
                            case MediaStore.Audio.AudioColumns.DATA: row[i] = file.getAbsolutePath(); break;
                            // Ids run 1, 2, 3… in row order, since the count is taken before the
                            // row is added.
                            case MediaStore.Audio.AudioColumns._ID: row[i] = cursor.getCount() + 1; break;
                            case MediaStore.Audio.AudioColumns.DISPLAY_NAME: row[i] = file.getName(); break;
                            case MediaStore.Audio.AudioColumns.TITLE: row[i] = file.getName().replace(".mp3", ""); break;
                            // Any other requested column reads "0".
                            default: row[i] = "0";
                        }
                    }
                    cursor.addRow(row);
                }
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
