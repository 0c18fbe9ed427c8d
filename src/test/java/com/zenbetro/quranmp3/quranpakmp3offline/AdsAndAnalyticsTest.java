/*
 * Checks, through Robolectric's captured log, what the app writes under the "Ads" and "Analytics"
 * tags. By default ads load and the banner shows; once the purchase flag is stored, neither
 * happens. Opening drawer entries reports screens and events.
 */
package com.zenbetro.quranmp3.quranpakmp3offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.zenbetro.quranmp3.quranpakmp3offline.Activities.FullScreenActivity;
import com.zenbetro.quranmp3.quranpakmp3offline.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Ads only while not purchased, and the analytics that the app reports. */
public class AdsAndAnalyticsTest extends AppTest {

    /** The app on a device where the purchase is recorded before it starts. */
    public static class PurchasedApp extends ApplicationClass {
        @Override
        public void onCreate() {
            // commit writes synchronously, so the flag is stored before the app's own start-up
            // code in super.onCreate runs.
            getSharedPreferences("PurchasePrefs", Context.MODE_PRIVATE).edit().putBoolean("is_purchased", true).commit();
            super.onCreate();
        }
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Only message texts are kept, in the order logged; a tag with no entries gives an empty
        // list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void adsLoadWhileNotPurchased() {
        MainActivity main = startMain();
        assertTrue(logs("Ads").contains("banner loadAd"));
        assertTrue(logs("Ads").contains("interstitial loadAd ca-app-pub-0000000000000000/0000000000"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.am_adview).getVisibility());
    }

    @Test
    @Config(application = PurchasedApp.class)
    public void aPurchaseRemovesEveryAd() throws Exception {
        // With the first Basit surah on storage, tapping it in playSurah plays it instead of
        // offering a download.
        audioFile("Basit", "1_b.mp3", 1000);
        MainActivity main = startMain();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.am_adview).getVisibility());
        playSurah(main, 0, 0);
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        full.findViewById(R.id.afs_repeatButton).performClick();
        // Runs the work that the repeat click posted before the ad view is read.
        idle();
        assertEquals(View.INVISIBLE, full.findViewById(R.id.f_adview).getVisibility());
        // Zero entries means no ad was logged at any step, on either screen.
        assertEquals(0, logs("Ads").size());
    }

    @Test
    public void screensAndEventsAreReported() {
        MainActivity main = startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.about_us, 0);
        // Lets the About Us screen open and report before the next drawer action.
        idle();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.more_apps, 0);
        List<String> reported = logs("Analytics");
        assertTrue(reported.contains("screen Home_Screen"));
        assertTrue(reported.contains("screen About_Us"));
        // Event lines carry their parameters as name=value pairs, so they are matched by parts.
        assertTrue(reported.stream().anyMatch(m -> m.startsWith("event log_event")
                && m.contains("event_name=drawer_click") && m.contains("event_category=more_apps")));
    }
}
