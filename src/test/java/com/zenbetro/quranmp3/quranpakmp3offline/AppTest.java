package com.zenbetro.quranmp3.quranpakmp3offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zenbetro.quranmp3.quranpakmp3offline.Activities.MainActivity;
import com.zenbetro.quranmp3.quranpakmp3offline.Service.MediaPlayerService;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.AudioLibrary;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Base of the app's tests: Robolectric plays Android, and the test plays only the device's part.
 * The app keeps state in static fields, which live as long as the sandbox, so each test ends by
 * letting the background library load finish and clearing that state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the main screen as the launcher does and lets the library load finish. */
    protected static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForLibrary();
        return activity;
    }

    /** Waits for ApplicationClass's background load to finish and its message to be handled. */
    protected static void waitForLibrary() {
        AudioLibrary library = AudioLibrary.getInstance(app());
        long end = System.currentTimeMillis() + 20000;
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
        waitForLibrary();
        Field instance = AudioLibrary.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity.surahDownloading = false;
        MainActivity.allDownloading = false;
        MediaPlayerService.player = null;
        MediaPlayerService.active = false;
    }
}
