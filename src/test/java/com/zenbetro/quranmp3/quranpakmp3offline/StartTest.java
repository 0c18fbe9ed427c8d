/*
 * Checks the first launch of MainActivity: the home title, a four-item reciter grid with Sudais
 * fourth, the hidden controls card, a storage permission request, an "activateApp" line logged
 * under the "Analytics" tag, and the privacy policy dialog. That dialog keeps FirstRunPrefs at "is
 * first run" until its positive button is pressed, which closes it and stores "not first run".
 */
package com.zenbetro.quranmp3.quranpakmp3offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenbetro.quranmp3.quranpakmp3offline.Activities.MainActivity;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.FirstRunPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** The start. */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsTheReciterGridAndThePrivacyPolicyUntilAccepted() {
        MainActivity activity = startMain();

        assertEquals("Quran MP3", ((TextView) activity.findViewById(R.id.app_bar_textview)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.fm_recyclerView);
        assertEquals(4, grid.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives a holder only for a laid-out row, so this also
        // shows the fourth item was bound on screen.
        TextView fourth = grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.irr_textView);
        assertEquals("Sudais", fourth.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ma_controlsLayout_cardview).getVisibility());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // ShadowLog keeps what was written through Log, so the analytics call can be checked by
        // its message prefix.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.startsWith("activateApp")));

        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertEquals("is first run", new FirstRunPrefs(activity).getAppState());
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(policy.isShowing());
        assertEquals("not first run", new FirstRunPrefs(activity).getAppState());
    }
}
