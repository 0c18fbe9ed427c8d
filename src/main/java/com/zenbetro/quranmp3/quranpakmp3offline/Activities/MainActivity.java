/*
 * Runs the app's main screen: a navigation drawer, a toolbar with a download-all button, one
 * fragment container that switches between the home list, a reciter's playlist and an about page,
 * and a card for player controls. An item click sets reciterIndex (0 to 3) and opens that
 * reciter's playlist. An item long click sets the 1-based surahNumber, then either plays the file
 * or offers a download. Playback queries the media index, saves the resulting list to
 * AudioListStorage and starts or signals MediaPlayerService. A download starts DownloadService,
 * and the public static flags surahDownloading and allDownloading block repeat requests. onCreate
 * must bind the views and create playerSettings, fragmentManager and handler before any click
 * handler runs.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.Activities;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.zenbetro.quranmp3.quranpakmp3offline.ApplicationClass;
import com.zenbetro.quranmp3.quranpakmp3offline.Audio;
import com.zenbetro.quranmp3.quranpakmp3offline.Fragments.AboutUsFragment;
import com.zenbetro.quranmp3.quranpakmp3offline.Fragments.MainFragment;
import com.zenbetro.quranmp3.quranpakmp3offline.Fragments.PlayListFragment;
import com.zenbetro.quranmp3.quranpakmp3offline.PermissionHelper;
import com.zenbetro.quranmp3.quranpakmp3offline.R;
import com.zenbetro.quranmp3.quranpakmp3offline.Service.DownloadService;
import com.zenbetro.quranmp3.quranpakmp3offline.Service.MediaPlayerService;
import com.zenbetro.quranmp3.quranpakmp3offline.ads.BannerAdController;
import com.zenbetro.quranmp3.quranpakmp3offline.ads.InterstitialAdController;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.AnalyticsTracker;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.AudioLibrary;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.MediaScanHelper;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.Messages;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.StringUtils;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.ViewUtils;
import com.zenbetro.quranmp3.quranpakmp3offline.listeners.ItemClickListener;
import com.zenbetro.quranmp3.quranpakmp3offline.listeners.ItemMarker;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.AudioListStorage;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.FirstRunPrefs;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.PlayerSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ItemMarker, ItemClickListener {

    /**
     * Log tag built from this class's simple name by Messages.getSimpleClassName and passed to
     * every debug log call here.
     */
    public static final String logTag = Messages.getSimpleClassName(MainActivity.class);
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. startPlayback uses it to
     * choose between starting and binding the service or just broadcasting, and onDestroy unbinds
     * only while it is true.
     */
    boolean serviceBound = false;
    /**
     * Set right after a single-surah download is started, and updated from DownloadManager by
     * checkDownloadStatus. While it is true, showDownloadAlert(0) shows a "downloading" toast
     * instead of the dialog.
     */
    public static boolean surahDownloading = false;
    /**
     * Set when a download-all request is started and not cleared anywhere in this class. While it
     * is true, both showDownloadAlert(1) and startDownloadService case 1 refuse another
     * download-all.
     */
    public static boolean allDownloading = false;
    @BindView(R.id.activity_main_app_bar)
    Toolbar hToolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout hDrawerLayout;
    @BindView(R.id.nav_view)
    NavigationView hNavigationView;
    @BindView(R.id.app_bar_textview)
    AppCompatTextView hToolBarTitleTextView;
    /**
     * Download-all button; its clicks reach onViewClicked. showFragment passes visibility code 1
     * for the home and about pages and 0 for a playlist.
     */
    @BindView(R.id.app_bar_imageview)
    AppCompatImageView hDownloadAllImageView;
    /**
     * Player controls card. updateControls shows or hides it according to whether playerSettings
     * reports the playback service running.
     */
    @BindView(R.id.ma_controlsLayout_cardview)
    CardView hControlsCardLayout;
    /**
     * Created in onCreate only when ads are not removed, and null otherwise, which is why some
     * call sites check it for null.
     */
    InterstitialAdController interstitialAds;
    FragmentManager fragmentManager;
    AdView adView;
    /**
     * Loaded at the end of onCreate. showDownloadAlert indexes it with surahNumber - 1, and its
     * length sets how many file names getMissingSurahs checks.
     */
    private String[] surahNames;
    private Handler handler;
    /**
     * Index of the chosen surah inside the sorted audioList after loadAudioFiles, or -1 when no
     * listed file matches. It is saved as the playlist position.
     */
    private int currentIndex;
    /**
     * 1-based surah number, set to position + 1 by onItemLongClick. It feeds the file name built
     * in isAudioDownloaded and the extras sent to both services.
     */
    private int surahNumber;
    /**
     * Reciter chosen by item-click position. The values 0 to 3 select file suffix, folder, title
     * and library list; any other value falls through every switch.
     */
    private short reciterIndex;
    /**
     * Set by isAudioDownloaded to the current surah's file base name, for example "7_b" for surah
     * 7 with reciter 0 or "007" with reciter 2. It is then sent to the download and player
     * services.
     */
    private String audioName;
    /**
     * Rebuilt as an ArrayList by each loadAudioFiles call, so the ArrayList casts in startPlayback
     * hold.
     */
    private List<Audio> audioList;
    private PlayerSettings playerSettings;
    private BannerAdController adLoader;
    private AnalyticsTracker analyticsTracker;
    /**
     * Only tracks the binding state in serviceBound; playback itself is driven through
     * startService extras and broadcasts.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // get service
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };
    /**
     * Posted by onItemLongClick 100 ms after playback starts, and opens the full-screen player.
     */
    private Runnable openFullScreenTask = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(MainActivity.this, FullScreenActivity.class);
            startActivity(intent);
        }
    };
    /**
     * Registered for DownloadManager's completion broadcast in onCreate and unregistered in
     * onDestroy; these two calls must stay paired.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    /**
     * Alternates on each back press at home: true shows the exit confirmation and flips to false,
     * so the next press shows the rate-us dialog and flips back.
     */
    private boolean exitDialogShown = true;

    /**
     * Sends the given Audio as the H_AUDIO_FILE extra to any receiver of this action. putExtra
     * accepts it only as a Serializable or Parcelable, so Audio must be one of these.
     */
    private void broadcastAudioRefresh(Audio audio) {
        Intent intent = new Intent("com.example.mediaplayer.mp3quran.hRefresh");
        intent.putExtra("H_AUDIO_FILE", audio);
        sendBroadcast(intent);
    }

    /**
     * MainFragment is added on top of whatever is in the container, while the playlist and about
     * pages replace it. Each transaction is pushed to the back stack under its own tag so that
     * onBackPressed can detect the page with findFragmentByTag. A tag not in the switch does
     * nothing.
     */
    private void showFragment(String fragmentTag) {
        switch (fragmentTag) {
            case "MainFragment":
                MainFragment mainFragment = new MainFragment();
                fragmentManager.beginTransaction()
                        .add(R.id.ma_framelayout, mainFragment, "MainFragment")
                        .addToBackStack("MainFragment")
                        .commit();
                hNavigationView.getMenu().getItem(0).setChecked(true);
                hNavigationView.setCheckedItem(R.id.home_menu);
                ViewUtils.setVisibility(hDownloadAllImageView, (short) 1);
                ViewUtils.setText(hToolBarTitleTextView, getString(R.string.app_name));
                break;
            case "PlayListFragment":
                // reciterIndex must already hold the chosen reciter, since the fragment is built
                // from it and the title switch below reads it too.
                PlayListFragment playListFragment = PlayListFragment.newInstance(reciterIndex);
                fragmentManager.beginTransaction()
                        .replace(R.id.ma_framelayout, playListFragment, "PlayListFragment")
                        .addToBackStack("PlayListFragment")
                        .commit();
                ViewUtils.setVisibility(hDownloadAllImageView, (short) 0);
                hNavigationView.getMenu().getItem(0).setChecked(false);
                // Only indices 0 to 3 set a title; any other value leaves the previous title
                // showing.
                switch (reciterIndex) {
                    case 0:
                        ViewUtils.setText(hToolBarTitleTextView, "Abdul Basit");
                        break;
                    case 1:
                        ViewUtils.setText(hToolBarTitleTextView, "Alafasy");
                        break;
                    case 2:
                        ViewUtils.setText(hToolBarTitleTextView, "Ghamidi");
                        break;
                    case 3:
                        ViewUtils.setText(hToolBarTitleTextView, "Sudais");
                        break;
                }
                break;
            case "AboutUs":
                AboutUsFragment aboutUsFragment = AboutUsFragment.newInstance();
                fragmentManager.beginTransaction()
                        .replace(R.id.ma_framelayout, aboutUsFragment, "AboutUs")
                        .addToBackStack("AboutUs")
                        .commit();
                ViewUtils.setText(hToolBarTitleTextView, getString(R.string.about_us));
                ViewUtils.setVisibility(hDownloadAllImageView, (short) 1);
                // Menu item 4 is checked here, and onBackPressed unchecks it when it leaves the
                // about page.
                hNavigationView.getMenu().getItem(4).setChecked(true);
                break;
        }
    }

    /**
     * The button set depends on the codes. For example (2, 0) sets a positive button and then
     * replaces it in the single-surah branch, with a Cancel negative button. (2, 1) keeps the
     * first positive button with the given list. (89, 89) gets no positive button and an OK
     * negative button.
     */
    private void showDownloadDialog(final String title, String message, final short reciterIndex, final short downloadOrDownloadAll, final List<String> surahsToDownload) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.Dialog);
        builder.setMessage(message);
        builder.setTitle(Html.fromHtml(title));
        builder.setCancelable(true);
        /*
         * 89 will pass if the surah/surahs are already downloaded by check status.
         * */
        if (downloadOrDownloadAll != 89 && reciterIndex != 89) {
            builder.setPositiveButton(R.string.download_string, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    startDownloadService(reciterIndex, downloadOrDownloadAll, surahsToDownload);
                }
            });
        }
        // AlertDialog.Builder keeps only one positive button, so for a single-surah request this
        // one replaces the button set above, and its click passes code 0 with a null list.
        if (downloadOrDownloadAll == 0) {
            builder.setPositiveButton(R.string.download_string, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    startDownloadService(reciterIndex, (short) 0, null);
                }
            });
        }
        // The label defaults to Cancel and becomes OK only when both codes are 89, that is for the
        // "all are downloaded" dialog, which has nothing to confirm.
        String ok_string = getString(R.string.cancel);
        if (downloadOrDownloadAll == 89 && reciterIndex == 89) {
            ok_string = getString(R.string.ok_string);
        }
        builder.setNegativeButton(ok_string, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reads the reciterIndex field rather than the argument; every call shown passes
     * this.reciterIndex, so the two agree. surahNumber and audioName come from the latest long
     * click. A code other than 0 or 1 starts nothing.
     */
    private void startDownloadService(short reciterIndex, short downloadOrDownloadAll, List<String> surahsToDownload) {
        Intent startDownloadService = new Intent(MainActivity.this, DownloadService.class);
        switch (downloadOrDownloadAll) {
            /*
             * 0 means download single surah
             * 1 means download all surah
             * */
            case 0:
                startDownloadService.putExtra("Reciter", this.reciterIndex);
                startDownloadService.putExtra("DownloadAllOrSingleSurahs", downloadOrDownloadAll);
                startDownloadService.putExtra("SurahNumber", surahNumber);
                startDownloadService.putExtra("AudioName", audioName);
                startService(startDownloadService);
                // The flag is set as soon as the start is requested, before the service reports
                // anything. checkDownloadStatus may later overwrite it from DownloadManager.
                surahDownloading = true;
                break;
            case 1:
                // A download-all requested while one is marked running is dropped without a
                // message here; showDownloadAlert shows the toast for that case.
                if (!allDownloading) {
                    // The cast holds because the list comes from getMissingSurahs, which builds an
                    // ArrayList.
                    startDownloadService.putExtra("SurahsToDownload", (Serializable) surahsToDownload);
                    startDownloadService.putExtra("Reciter", this.reciterIndex);
                    startDownloadService.putExtra("DownloadAllOrSingleSurahs", downloadOrDownloadAll);
                    startDownloadService.putExtra("SurahNumber", surahNumber);
                    startDownloadService.putExtra("AudioName", audioName);
                    // The list must be non-null here. Code 1 reaches this point only through
                    // showDownloadAlert(1), which passes the getMissingSurahs result.
                    Messages.logDebug("MainFragment", surahsToDownload.toString());
                    startService(startDownloadService);
                    allDownloading = true;
                }
                break;

        }


    }

    /**
     * Builds audioName from surahNumber and the reciter's suffix and checks it against that
     * reciter's ID list in AudioLibrary, not against the disk. For example surah 12 with reciter 3
     * looks up "12_s". For an index outside 0 to 3 the list stays empty and the result is false.
     * It is called for its audioName side effect as well as its result.
     */
    private boolean isAudioDownloaded(short reciterIndex) {
        audioName = "samplename";
        AudioLibrary audioLibrary = AudioLibrary.getInstance(this);
        List<String> list = new ArrayList<>();
        switch (reciterIndex) {
            case 0:
                list = audioLibrary.getBasitIds();
                audioName = String.valueOf(this.surahNumber) + "_b";
                break;
            case 1:
                list = audioLibrary.getAlafasyIds();
                audioName = String.valueOf(this.surahNumber) + "_a";
                break;
            case 2:
                list = audioLibrary.getGhamidiIds();
                // %03d zero-pads to three digits: 5 becomes "005", 114 stays "114".
                audioName = String.format("%03d", this.surahNumber);
                break;
            case 3:
                list = audioLibrary.getSudaisIds();
                audioName = String.valueOf(this.surahNumber) + "_s";
                break;
        }
        return list.contains(audioName);
    }

    /**
     * Checks whether <external storage>/MP3Quran/<reciter folder>/<audioNumber>.mp3 exists.
     * reciterIndex must be 0 to 3; otherwise downloadedFile stays null and the getAbsolutePath
     * call below throws NullPointerException.
     */
    private boolean isFileDownloaded(short reciterIndex, String audioNumber) {
        File downloadedFile = null;
        switch (reciterIndex) {
            case 0:
                Messages.logDebug(logTag, audioNumber);
                downloadedFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/MP3Quran/Basit/");
                break;
            case 1:
                downloadedFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/MP3Quran/Alafasy/");
                Messages.logDebug(logTag, audioNumber);
                break;
            case 2:
                downloadedFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/MP3Quran/Ghamidi/");
                Messages.logDebug(logTag, audioNumber);
                break;
            case 3:
                downloadedFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/MP3Quran/Sudais/");
                Messages.logDebug(logTag, audioNumber);
                break;
        }
        // For example reciter 1 with "12_a" checks the file 12_a.mp3 inside the Alafasy folder.
        downloadedFile = new File(downloadedFile.getAbsolutePath(), audioNumber.concat(".mp3"));
        return downloadedFile.exists();

    }

    /**
     * Clears the check and makes the item non-checkable, so drawer entries that only open
     * something elsewhere do not stay highlighted.
     */
    private void uncheckItem(MenuItem item) {
        item.setChecked(false);
        item.setCheckable(false);
    }

    /**
     * Code 0 asks about the current surah, naming it with surahNames[surahNumber - 1], so
     * surahNumber must be 1 or more. Code 1 counts the files missing on disk and picks the message
     * by that count. Any other code does nothing.
     */
    private void showDownloadAlert(short downloadOrDownloadAll) {
        String surahName;
        switch (downloadOrDownloadAll) {
            /*
            * 0 means download single surah
            * 1 means download all surah
            * Download alert will show depending on the downloadOrDownloadAll
            * */
            case 0:
                // Runs before the flag check so that surahDownloading reflects DownloadManager's
                // current status for the stored request.
                checkDownloadStatus();
                if (!surahDownloading) {
                    surahName = surahNames[this.surahNumber - 1];
                    String message = getString(R.string.download_surah_alert_message) + " " + surahName + " ?";
                    String title = String.valueOf(Html.fromHtml(getString(R.string.download_surah_alert_title)));
                    showDownloadDialog(title, message, this.reciterIndex, downloadOrDownloadAll, null);
                } else {
                    Messages.showToast(MainActivity.this, getString(R.string.downloading_in_progress));
                }
                break;
            case 1:
                if (!allDownloading) {
                    List<String> surahsToDownload = getMissingSurahs();
                    // Exactly 114 missing gets the full-download message. None missing gets an
                    // information-only dialog. Any other count, for example 40, gets message1 + "
                    // 40 " + message2 and the same download button with that list.
                    if (surahsToDownload.size() == 114) {
                        String title = String.valueOf(Html.fromHtml(getString(R.string.download_all_surah_alert_title)));
                        String message = getString(R.string.download_all_surah_alert_message);
                        showDownloadDialog(title, message, this.reciterIndex, downloadOrDownloadAll, surahsToDownload);
                    } else if (surahsToDownload.size() == 0) {
                        String title = String.valueOf(Html.fromHtml(getString(R.string.download_all_surah_alert_title)));
                        String message = getString(R.string.all_are_downloaded);
                        // Passing 89 for both codes makes showDownloadDialog omit the download
                        // button and label the other button OK.
                        showDownloadDialog(title, message, (short) 89, (short) 89, null);
                    } else if (surahsToDownload.size() < 114) {
                        String title = String.valueOf(Html.fromHtml(getString(R.string.download_all_surah_alert_title)));
                        String message = getString(R.string.download_all_surah_alert_message1) + " " + String.valueOf(surahsToDownload.size()) + " " + getString(R.string.download_all_surah_alert_message2);
                        showDownloadDialog(title, message, this.reciterIndex, downloadOrDownloadAll, surahsToDownload);
                    }
                } else {
                    Messages.showToast(MainActivity.this, getString(R.string.downloading_in_progress));
                }
                break;

        }
    }

    /**
     * Callers must have run loadAudioFiles with a found file, so currentIndex is not -1. The
     * playlist and index are saved to both temp and permanent storage in either branch. Only then
     * does the code start the service or broadcast, and both paths end with the update-fragment
     * broadcast.
     */
    private void startPlayback(int surahId) {
        updateControls();
        AudioListStorage audioListStorage = new AudioListStorage(getApplicationContext());
        if (!serviceBound) {
            /*save the playlist first.*/
            audioListStorage.saveTempPlayList((ArrayList<Audio>) audioList);
            audioListStorage.setTempAudioIndex(currentIndex);
            audioListStorage.savePermanentPlayList((ArrayList<Audio>) this.audioList, currentIndex);
            Intent playerIntent = new Intent(MainActivity.this, MediaPlayerService.class);
            playerIntent.putExtra("AudioName", audioName); //passing audioSource name to service
            playerIntent.putExtra("Reciter", reciterIndex); //passing reciter number to service
            playerIntent.putExtra("SurahNumber", this.surahNumber);
            startService(playerIntent);
            // startService keeps the service running apart from this binding. BIND_AUTO_CREATE
            // connects to it, and onServiceConnected then sets serviceBound, so later plays take
            // the broadcast branch.
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            sendBroadcast(new Intent("com.example.mediaplayer.mp3quran.hUpdateFragment;"));
        } else {
            audioListStorage.saveTempPlayList((ArrayList<Audio>) audioList);
            audioListStorage.setTempAudioIndex(currentIndex);
            audioListStorage.savePermanentPlayList((ArrayList<Audio>) audioList, currentIndex);
            sendBroadcast(new Intent("com.example.mediaplayer.mp3quran.hPlayNewFile;"));
            sendBroadcast(new Intent("com.example.mediaplayer.mp3quran.hUpdateFragment;"));
        }
    }

    /**
     * 0 opens the more-apps link and 1 the privacy policy link, each in a viewer chosen by the
     * system; any other value does nothing.
     */
    private void openLink(short link) {
        if (link == 0) {
            Intent more_apps = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_link)));
            startActivity(more_apps);

        }
        if (link == 1) {
            Intent privacy_policy = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
            startActivity(privacy_policy);
        }

    }

    /**
     * Maps a zero-based list position to a file base name using the same rules as
     * isAudioDownloaded. For example position 0 with reciter 1 gives "1_a", and position 8 with
     * reciter 2 gives "009". An unknown reciter gives "samplename".
     */
    private String getAudioFileName(int finalPosition) {
        String concatenatedString = "samplename";
        switch (reciterIndex) {
            case 0:
                concatenatedString = String.valueOf(finalPosition + 1).concat("_b");
                break;
            case 1:
                concatenatedString = String.valueOf(finalPosition + 1).concat("_a");
                break;
            case 2:
                concatenatedString = String.format("%03d", finalPosition + 1);
                break;
            case 3:
                concatenatedString = String.valueOf(finalPosition + 1).concat("_s");
                break;

        }
        return concatenatedString;
    }

    /**
     * Builds a map from file name to surah name for the current reciter and queries MediaStore for
     * audio whose path matches the reciter's LIKE pattern. It skips temp_ files, sorts the result
     * and records where surahId's file sits. For example reciter 0 with surahId 3 matches paths
     * containing "MP3Quran/Basit" and looks for "3_b.mp3", titled surahNames[2].
     */
    private void loadAudioFiles(int surahId) {
        Cursor cursor = null;
        String root = null;
        Map<String, String> mapNumberName = new HashMap<>();
        String[] surahNames = getResources().getStringArray(R.array.surah_names);
        String reciterName;
        String downloadedFileName = "samplename";
        switch (reciterIndex) {
            case 0:
                reciterName = getString(R.string.reciter_basit);
                downloadedFileName = String.valueOf(surahId) + "_b.mp3";
                for (int i = 0; i < surahNames.length; i++) {
                    // The key uses i + 1, so surahNames[0] is the name for "1_b.mp3".
                    mapNumberName.put((i + 1) + "_b.mp3", surahNames[i]);
                }
                root = "%MP3Quran/Basit%";
                break;
            case 1:
                reciterName = getString(R.string.reciter_alafasy);
                downloadedFileName = String.valueOf(surahId) + "_a.mp3";
                for (int i = 0; i < surahNames.length; i++) {
                    mapNumberName.put((i + 1) + "_a.mp3", surahNames[i]);
                }
                root = "%MP3Quran/Alafasy%";
                break;
            case 2:
                reciterName = getString(R.string.reciter_ghamidi);
                downloadedFileName = String.format("%03d", surahId) + ".mp3";
                for (int i = 0; i < surahNames.length; i++) {
                    mapNumberName.put((String.format("%03d", (i + 1))) + ".mp3", surahNames[i]);
                }
                root = "%MP3Quran/Ghamidi%";
                break;
            case 3:
                reciterName = getString(R.string.reciter_sudais);
                downloadedFileName = String.valueOf(surahId) + "_s.mp3";
                for (int i = 0; i < surahNames.length; i++) {
                    mapNumberName.put((i + 1) + "_s.mp3", surahNames[i]);
                }
                // This pattern ends in "/%", so only paths that contain the Sudais folder followed
                // by a slash match.
                root = "%MP3Quran/Sudais/%";
                break;
            // With an unknown reciter every file under MP3Quran matches, but the map is empty, so
            // the titles are null and currentIndex stays -1.
            default:
                reciterName = "samplename";
                root = "%MP3Quran%";
                break;
        }
        ContentResolver resolver = getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        audioList = new ArrayList<>();
        // Reset before the query so that a failed or empty query leaves -1, which onItemLongClick
        // treats as "do not play".
        this.currentIndex = -1;
        try {
            // root is bound to the ? placeholder, and the % signs in it are LIKE wildcards that
            // match any characters before and after the folder path.
            cursor = resolver.query(
                    uri,
                    new String[]{
                            MediaStore.Audio.AudioColumns.DATA,
                            MediaStore.Audio.AudioColumns._ID,
                            MediaStore.Audio.AudioColumns.ARTIST,
                            MediaStore.Audio.AudioColumns.TITLE,
                            MediaStore.Audio.AudioColumns.DURATION,
                            MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                    },
                    MediaStore.Audio.AudioColumns.DATA + " like ? ", new String[]{root}, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the query fails or returns no rows, audioList stays empty and currentIndex -1.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                    String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                    // Takes the file name after the last slash. mapNumberName.get returns null for
                    // a name outside the naming scheme, and that Audio gets a null surah name.
                    String songNumber = StringUtils.substringFrom(data, data.lastIndexOf("/") + 1);
                    // Files whose name contains "temp_" are left out of the playlist.
                    if (!songNumber.contains("temp_")) {
                        audioList.add(new Audio(data, id, reciterName, mapNumberName.get(songNumber), duration));
                    }
                }
            }
        }
        if (cursor != null) cursor.close();
        // Sorting uses Audio's own ordering, and currentIndex is searched after the sort so that
        // it points into the saved order.
        Collections.sort(audioList);
        // If several paths share the target file name, the last one in sorted order wins.
        for (int i = 0; i < audioList.size(); i++) {
            String element = audioList.get(i).getPath();
            String songNumber = StringUtils.substringFrom(element, element.lastIndexOf("/") + 1);
            // If no file matches, currentIndex stays -1.
            if (songNumber.equals(downloadedFileName)) {
                this.currentIndex = i;
            }
        }
    }

    private void initReceivers() {
        registerDownloadReceiver();
    }

    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        this.registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Uses exitDialogShown to alternate between an exit confirmation and a rate-us prompt. Exit,
     * rate and Later all finish the activity, while Back only closes the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.Dialog);
        if (exitDialogShown) {
            builder.setTitle(Html.fromHtml("<b>Exit App</b>"));
            builder.setMessage(R.string.exit_alert_message);
            builder.setCancelable(true);

            builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    MainActivity.this.finish();
                }
            });

            builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            exitDialogShown = false;
        } else {
            builder.setTitle(Html.fromHtml("<b>" + getString(R.string.rate_us_header) + "</b>"));
            builder.setMessage(R.string.rate_us_content);
            builder.setPositiveButton(R.string.index_btn2, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Opens the store page for this package through the market scheme, then
                    // finishes the activity.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    finish();
                }
            });

            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    dialog.dismiss();
                    finish();
                }
            });
            exitDialogShown = true;
        }
        AlertDialog alertDialog;
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Logs the chosen reciter's display name as a Reciter event. It is called only from the
     * below-API-23 branch of onItemClick, and any index outside 0 to 3 logs nothing.
     */
    private void setReciterAnalytics() {
        switch (reciterIndex) {
            case 0:
                analyticsTracker.trackEvent("Reciter", getResources().getString(R.string.reciter_basit));
                break;
            case 1:
                analyticsTracker.trackEvent("Reciter", getResources().getString(R.string.reciter_alafasy));
                break;
            case 2:
                analyticsTracker.trackEvent("Reciter", getResources().getString(R.string.reciter_ghamidi));
                break;
            case 3:
                analyticsTracker.trackEvent("Reciter", getResources().getString(R.string.reciter_sudais));
                break;
        }
    }

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then returns null,
     * and also when one exists but is not connected or not available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    /**
     * Shown from onCreate while the first-run state is set. It cannot be cancelled, and Accept
     * marks the app as not first run, so later launches skip it.
     */
    private void showPrivacyPolicy() {
        String link = " <a href=\"" + getString(R.string.privacy_policy_link) + "\">" + getString(R.string.privacy_policy) + "</a>";
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.Dialog);
        builder.setTitle(R.string.privacy_policy);
        builder.setMessage(Html.fromHtml(getString(R.string.txt_privacyText) + " " + link));
        builder.setPositiveButton(R.string.txt_accept, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                new FirstRunPrefs(MainActivity.this).markNotFirstRun();
            }
        });
        builder.setCancelable(false);
        AlertDialog d = builder.show();
        ((TextView) d.findViewById(android.R.id.message)).setClickable(true);
        ((TextView) d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        d.show();
    }

    /**
     * Looks up the download whose id playerSettings stored and updates surahDownloading from its
     * status. Running sets it. Failed, paused and pending leave it as is. A successful download
     * clears it only if opening the file throws IOException. Any other status clears it.
     */
    private void checkDownloadStatus() {
        long referenceId = this.playerSettings.getReferenceId();
        DownloadManager downloadManager = (DownloadManager) MainActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(referenceId);
        Cursor cursor = downloadManager.query(query);
        // When no row matches the stored id, the flag is left unchanged.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int status = cursor.getInt(columnIndex);
            int reason = cursor.getInt(columnReason);
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    try {
                        downloadManager.openDownloadedFile(referenceId).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        MainActivity.surahDownloading = false;
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    MainActivity.surahDownloading = true;
                    break;
                default:
                    MainActivity.surahDownloading = false;
                    break;
            }
        }
        cursor.close();
    }

    /**
     * Builds one file base name per surah name index and keeps those whose mp3 is not on disk, in
     * index order. For example, if 3 of 114 files exist, 111 names are returned. It checks the
     * disk, while isAudioDownloaded checks AudioLibrary.
     */
    private List<String> getMissingSurahs() {
        List<String> list = StringUtils.toList(surahNames);
        List<String> fileNames = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            fileNames.add(getAudioFileName(i));
        }
        List<String> toReturn = new ArrayList<>();
        for (int i = 0; i < fileNames.size(); i++) {
            if (!isFileDownloaded(reciterIndex, fileNames.get(i))) {
                toReturn.add(fileNames.get(i));
            }
        }
        return toReturn;
    }

    /**
     * Writes a 100x100 copy of the launcher icon as a PNG to the root of external storage, then
     * opens a share chooser with the app name, the share text, a store link and that file. Write
     * errors are caught and ignored, and the share goes ahead with the same file URI either way.
     */
    private void shareApp() {
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap icon = Bitmap.createScaledBitmap(b, 100, 100, false);
        File sdcard = Environment.getExternalStorageDirectory();
        File dest = new File(sdcard, "ic_launcher.png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
        }

        // Builds the same path as dest.
        String filePath = Environment.getExternalStorageDirectory() + "/ic_launcher.png";

        Uri bmpUri = Uri.fromFile(new File(filePath));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Must run after ButterKnife.bind, since it uses the bound toolbar, drawer and navigation
     * view.
     */
    private void setupNavigationDrawer() {
        //setup hDrawer
        ActionBarDrawerToggle hDrawerToggle = new ActionBarDrawerToggle(
                this,
                hDrawerLayout,
                hToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        hDrawerLayout.setDrawerListener(hDrawerToggle);
        hDrawerToggle.syncState();
        // A null tint list makes the drawer show each menu icon in its own colors.
        hNavigationView.setItemIconTintList(null);
        hNavigationView.setNavigationItemSelectedListener(this);

        // While adsRemoved is false, the activity loads ads and uses the menu without "purchased".
        if (!((ApplicationClass) getApplication()).adsRemoved) {
            hNavigationView.inflateMenu(R.menu.main_drawer_menu);
        } else {
            hNavigationView.inflateMenu(R.menu.main_drawer_menu_purchased);
        }

    }

    /**
     * Shows the controls card and re-broadcasts the saved audio when the service is running;
     * otherwise it applies the other visibility code.
     */
    private void updateControls() {
        if (playerSettings.isServiceRunning()) {
            ViewUtils.setVisibility(hControlsCardLayout, (short) 0);
            // Sends the audio last saved in playerSettings so that receivers can refresh their
            // display of it.
            broadcastAudioRefresh(playerSettings.loadAudio());
        } else {
            ViewUtils.setVisibility(hControlsCardLayout, (short) 1);
        }
    }

    /**
     * The position becomes reciterIndex. On API 23 and above the stored permission status is
     * checked first: if it is not Denied, the playlist opens once the library check passes; if it
     * is Denied, a permission request is made instead. Below API 23 the playlist opens at once and
     * the reciter is logged. The interstitial step runs after either branch when ads are not
     * removed.
     */
    @Override
    public void onItemClick(View view, int position, String text) {
        if (Build.VERSION.SDK_INT >= 23) {
            //FOR MASHMALLOW  AND ABOVE
            if (!playerSettings.getPermissionStatus().equals("Denied")) {
                this.reciterIndex = (short) position;
                // The true and false arguments make the progress dialog indeterminate and not
                // cancellable, so only the check below closes it.
                final ProgressDialog progressDialog = ProgressDialog.show(MainActivity.this, "Creating playlist", "please Wait..", true, false);
                final AudioLibrary audioLibrary = AudioLibrary.getInstance(this);
                // While the start's load runs, the check is posted again every 100 ms rather than
                // looped on, since a message to this thread clears the loaded flag.
                new Runnable() {
                    // run() is called directly right after this block, so the first check happens
                    // at once on this thread, and only repeat checks go through handler.
                    @Override
                    public void run() {
                        if (audioLibrary.isLoaded()) {
                            handler.postDelayed(this, 100);
                            return;
                        }
                        progressDialog.dismiss();
                        showFragment("PlayListFragment");
                    }
                }.run();
            } else {
                Messages.showToast(MainActivity.this, getString(R.string.grant_permissions));
                new PermissionHelper(MainActivity.this).requestMissingPermissions();
            }
        } else {
            //For below mashmallow
            this.reciterIndex = (short) position;
            showFragment("PlayListFragment");
            setReciterAnalytics();
        }
        // interstitialAds is non-null whenever adsRemoved is false, since onCreate creates it
        // under the same test.
        if (!((ApplicationClass) getApplication()).adsRemoved) {
            interstitialAds.showAd();
            interstitialAds.requestAd();
        }

    }

    /**
     * Home clears the back stack and shows a fresh MainFragment. Actions that lead elsewhere
     * uncheck their item and log a drawer_click event. About shows its page and an ad if one
     * exists. The drawer always closes, and returning true marks the event as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home_menu:
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so the new
                // MainFragment does not stack on old pages.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                showFragment("MainFragment");
                break;
            case R.id.more_apps:
                uncheckItem(item);
                openLink((short) 0);
                analyticsTracker.trackEvent("drawer_click", "more_apps");
                break;
            case R.id.share_app:
                uncheckItem(item);
                shareApp();
                analyticsTracker.trackEvent("drawer_click", "share_app");
                break;
            case R.id.privacy_policy:
                uncheckItem(item);
                openLink((short) 1);
                analyticsTracker.trackEvent("drawer_click", "privacy_policy");
                break;

            case R.id.about_us:
                showFragment("AboutUs");
                // interstitialAds is null when adsRemoved is true, so this check is needed.
                if (interstitialAds != null) {
                    interstitialAds.showAd();
                }
                break;
        }
        hDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Stores the click position, sets surahNumber to position + 1, and plays the surah if
     * AudioLibrary lists it. Otherwise it offers a download when a network is available, or shows
     * a no-internet toast. For example position 0 gives surah 1. The click is logged in every
     * case.
     */
    @Override
    public void onItemLongClick(View view, int position, String text) {
        playerSettings.setLastClickPosition(position);
        Messages.logDebug(MainActivity.logTag, text);
        this.surahNumber = position + 1;
        Messages.logDebug(MainActivity.logTag, String.valueOf(this.surahNumber));
        // Besides checking, this sets audioName, which startPlayback and showDownloadAlert then
        // send to the services.
        if (isAudioDownloaded(reciterIndex)) {
            loadAudioFiles(this.surahNumber);
            // Only a surah that the media index lists can be played.
            if (currentIndex != -1) {
                startPlayback(position);
                // Opens the full-screen player 100 ms after playback is requested, through the
                // handler created in onCreate.
                handler.postDelayed(openFullScreenTask, 100);
            }
        } else if (isNetworkAvailable()) {
            showDownloadAlert((short) 0);
        } else {
            Messages.showToast(MainActivity.this, getString(R.string.no_internet_connection));
        }
        analyticsTracker.trackEvent("Surah_click", "Surah_No. " + this.surahNumber);
    }

    @Override
    public void onBackPressed() {
        // A press that closes the drawer does nothing else.
        if (hDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            hDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // The checks run in order: playlist, then about, then home. popBackStack only schedules
        // the pop, so the lookups that follow still see the fragments present before it.
        // super.onBackPressed is never called, so the activity finishes only through the exit
        // dialog.
        if (fragmentManager.findFragmentByTag("PlayListFragment") != null) {
            fragmentManager.popBackStack();
            ViewUtils.setVisibility(hDownloadAllImageView, (short) 1);
            ViewUtils.setText(hToolBarTitleTextView, getString(R.string.app_name));
            if (fragmentManager.findFragmentByTag("AboutUs") != null) {
                hNavigationView.getMenu().getItem(4).setChecked(false);
            } else {
                hNavigationView.getMenu().getItem(0).setChecked(true);
            }
        } else if (fragmentManager.findFragmentByTag("AboutUs") != null) {
            fragmentManager.popBackStack();
            hNavigationView.getMenu().getItem(4).setChecked(false);
            hNavigationView.getMenu().getItem(0).setChecked(true);
            ViewUtils.setText(hToolBarTitleTextView, getString(R.string.app_name));
        } else if (fragmentManager.findFragmentByTag("MainFragment") != null) {
            // At home with nothing above it, back shows the alternating exit or rate-us dialog
            // instead of leaving.
            showExitDialog();
        }
    }

    /**
     * Order matters. The ad views use findViewById before ButterKnife.bind. bind must come before
     * the toolbar, drawer and showFragment calls. fragmentManager must be set before showFragment,
     * and playerSettings before updateControls. handler and surahNames are ready before any click
     * can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initReceivers();
        adView = findViewById(R.id.am_adview);
        if (!((ApplicationClass) getApplication()).adsRemoved) {
            interstitialAds = new InterstitialAdController(this);
            interstitialAds.requestAd();
            adLoader = new BannerAdController(adView);
            adLoader.loadAd();
        }
        analyticsTracker = new AnalyticsTracker(MainActivity.this);
        analyticsTracker.trackScreen(MainActivity.this, "Home_Screen");
        FirstRunPrefs prefsFirstRun = new FirstRunPrefs(this);
        String state = prefsFirstRun.getAppState();
        if (state.equals("is first run")) {
            showPrivacyPolicy();
        }
        ButterKnife.bind(this);
        playerSettings = new PlayerSettings(this);
        invalidateOptionsMenu();
        ViewUtils.setupToolbar(this, hToolbar, hToolBarTitleTextView);
        setupNavigationDrawer();
        fragmentManager = MainActivity.this.getSupportFragmentManager();
        showFragment("MainFragment");
        updateControls();
        ViewUtils.setVisibility(hDownloadAllImageView, (short) 1);
        // A stored Denied status triggers a new permission request at every launch; the answer
        // arrives in onRequestPermissionsResult.
        if (playerSettings.getPermissionStatus().equals("Denied")) {
            new PermissionHelper(MainActivity.this).requestMissingPermissions();
        }
        handler = new Handler();
        // Posting defers the media scan until the current main-thread message, this onCreate, has
        // finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MediaScanHelper.scanAudioFolders(MainActivity.this);
            }
        });
        surahNames=getResources().getStringArray(R.array.surah_names);
        ViewUtils.setVisibility(hControlsCardLayout, (short) 1);
    }

    /**
     * The receiver registered in onCreate is always unregistered. unbindService runs only while
     * bound, because unbinding a connection that is not bound throws IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(downloadReceiver);
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        // adLoader exists only when adsRemoved is false, so the same check guards each use.
        if (!((ApplicationClass) getApplication()).adsRemoved) {
            adLoader.pause();
        }
        super.onDestroy();
    }

    /**
     * The toolbar home button acts like a back press, and the download menu item opens the
     * download-all dialog without the network check that onViewClicked makes. The superclass is
     * called in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.optionsMenuDownload) {
            showDownloadAlert((short) 1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The same adsRemoved test that created both controllers in onCreate guards them here.
        if (!((ApplicationClass) getApplication()).adsRemoved) {
            interstitialAds.cancelTimer();
            adLoader.pause();
        }
        super.onPause();
    }

    /**
     * For request code 1989 only the first result decides the status: an empty array or a refusal
     * stores Denied, and onCreate and onItemClick then request again. Other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1989: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    playerSettings.setPermissionStatus("Granted");
                } else {
                    playerSettings.setPermissionStatus("Denied");
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When ads are removed, the banner view is made invisible, which hides it but keeps its
        // layout space.
        if (!((ApplicationClass) getApplication()).adsRemoved) {
            interstitialAds.requestAd();
            adLoader.resume();
        } else {
            if (adView != null) {
                adView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Needs a network connection. The download-all dialog opens only while ViewUtils reports the
     * toolbar title visible, and an interstitial is shown only if the controller exists.
     */
    @OnClick(R.id.app_bar_imageview)
    public void onViewClicked() {
        if (isNetworkAvailable()) {
            if (ViewUtils.isVisible(hToolBarTitleTextView)) {
                showDownloadAlert((short) 1);
                if (interstitialAds != null) {
                    interstitialAds.showAd();
                }
            }
        } else {
            Messages.showToast(MainActivity.this, "Turn Network ON");
        }
    }
}
