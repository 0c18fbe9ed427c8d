/*
 * Drives MainActivity's navigation drawer and back button, and checks what each action leaves
 * behind: started intents, the About us fragment, the app-bar title, a file in external storage
 * and the exit and rating dialogs. choose fires a drawer menu item by id and then runs pending
 * work. title reads the app-bar text that every step compares. Each test starts its own activity,
 * so no state carries from one test to the next.
 */
package com.zenbetro.quranmp3.quranpakmp3offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenbetro.quranmp3.quranpakmp3offline.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The drawer, back and exit. */
public class DrawerTest extends AppTest {

    /**
     * Fires the item through the drawer's menu as a tap would. The idle() afterwards lets fragment
     * transactions and posted work finish before the caller asserts on the screen.
     */
    private static void choose(MainActivity main, int item) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.app_bar_textview)).getText().toString();
    }

    @Test
    public void drawerItemsOpenLinksShareTheAppAndSwitchScreens() {
        MainActivity main = startMain();
        choose(main, R.id.more_apps);
        // getNextStartedActivity takes the oldest recorded start, so each link-opening choice is
        // read right after it to keep the reads in step with the choices.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost/more-apps", link.getDataString());

        choose(main, R.id.share_app);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, and the ACTION_SEND intent itself sits in the
        // chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Listen to the Holy Quran offline:\nhttps://play.google.com/store/apps/details?id="
                + main.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing also leaves a non-empty ic_launcher.png in the external storage root.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ic_launcher.png").length() > 0);

        choose(main, R.id.privacy_policy);
        assertEquals("http://localhost/privacy-policy", shadowOf(main).getNextStartedActivity().getDataString());

        choose(main, R.id.about_us);
        // About us adds a fragment tagged "AboutUs" and sets the title. Choosing Home removes that
        // fragment and restores "Quran MP3".
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("AboutUs"));
        assertEquals("About us", title(main));
        choose(main, R.id.home_menu);
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("AboutUs"));
        assertEquals("Quran MP3", title(main));
    }

    @Test
    public void backLeadsHomeThenAsksToExitThenToRate() {
        MainActivity main = startMain();
        answerPermissions(main, true);
        // Tapping the second reciter in the grid opens that reciter's list and puts its name in
        // the app bar.
        tap((RecyclerView) main.findViewById(R.id.fm_recyclerView), 1);
        idle();
        assertEquals("Alafasy", title(main));
        // Back from a reciter list returns home. Back from About us also returns home and drops
        // the fragment.
        main.onBackPressed();
        idle();
        assertEquals("Quran MP3", title(main));
        choose(main, R.id.about_us);
        main.onBackPressed();
        idle();
        assertEquals("Quran MP3", title(main));
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("AboutUs"));

        // Back on the home screen asks first whether to exit. Its negative button keeps the
        // activity alive, and the next back shows the rating prompt, whose negative button
        // finishes the activity.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("If you like this app, please rate it.",
                ((TextView) rate.findViewById(android.R.id.message)).getText().toString());
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
