/*
 * A started Android service that downloads surah MP3 audio for one of four reciters through the
 * system DownloadManager. onStartCommand reads either one surah or a list of surahs from the
 * intent extras. Each one becomes a URL chosen by reciter and by a region derived from the device
 * time zone, and is queued under a "temp_" name in the reciter's folder on external storage. A
 * receiver registered in onCreate handles each completion broadcast: it renames the file to drop
 * the prefix, shows a toast, deletes files with no checksum entry, and clears MainActivity's
 * downloading flags. The receiver and the queuing methods share the id maps and the reciter field,
 * so completed files are handled with the reciter set by the latest start command.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.Service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.zenbetro.quranmp3.quranpakmp3offline.Activities.MainActivity;
import com.zenbetro.quranmp3.quranpakmp3offline.R;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.Messages;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.StringUtils;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.PlayerSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class DownloadService extends Service {

    public static final String logTag = Messages.getSimpleClassName(DownloadService.class);
    /**
     * Holds the ids returned by enqueue; a known temp file is renamed only if its id is in this
     * list.
     */
    List<Long> downloadIds;
    DownloadManager downloadManager;
    String[] surahNames;
    /**
     * Reset to zero only by queueSurahs, but incremented for every completion whose id is in
     * tempFileNames, single downloads included.
     */
    int completedCount = 0;
    /**
     * Reciter index 0 to 3, matching the Basit, Alafasy, Ghamidi and Sudais cases of the folder,
     * directory and checksum switches; any other value makes those return null.
     */
    private short reciter;
    private int surahNumber;
    /**
     * Entries have the form "12_b": the text before the first underscore is the surah number, and
     * the entry plus ".mp3" is the saved file name.
     */
    private List<String> surahsToDownload;
    private List<String> selectedSurahNames;
    /**
     * Maps each enqueued download id to its file name "temp_<name>.mp3"; whether an id is found
     * here decides which branch the receiver runs.
     */
    private HashMap<Long, String> tempFileNames;
    /**
     * Maps the 1-based surah number to its display name, filled in onCreate from
     * R.array.surah_names.
     */
    private HashMap<Integer, String> surahNamesByNumber;
    private String audioName;
    /**
     * File name to checksum for each reciter, keyed by the same names the files are saved under;
     * only key presence is checked in this class.
     */
    private HashMap<String, String> alfasayChecksums;
    private HashMap<String, String> basitChecksums;
    private HashMap<String, String> ghamidiChecksums;
    private HashMap<String, String> sudaisChecksums;
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which has no entry in tempFileNames, so the unknown-id
            // branch runs.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String temp_fileName = tempFileNames.get(id);
            if (temp_fileName == null) {
                // Unknown download id: finish every leftover temp file in the reciter folder, but
                // none that this service queued, since those are renamed on their own completion.
                for (File file : getReciterFolder().listFiles()) {
                    if (file.getName().contains("temp_") && !tempFileNames.containsValue(file.getName())) {
                        String temp = file.getName();
                        // Dropping the first five characters removes "temp_", so "temp_12_b.mp3"
                        // becomes "12_b.mp3".
                        temp_fileName = temp.substring(5, temp.length());
                        renameTempFile(temp, temp_fileName);
                        // The surah number is the text before the first dot and underscore, so
                        // "12_b.mp3" gives 12 and Ghamidi's "005.mp3" gives 5.
                        int surah_number = Integer.parseInt(StringUtils.substringBefore(StringUtils.substringBefore(temp_fileName,
                                "\\."), "_"));
                        if (surahNamesByNumber.containsKey(surah_number)) {
                            Messages.showToast(context, "Surah " + surahNamesByNumber.get(surah_number) + " download complete");
                            // After the rename, a file whose name is not a checksum key for the
                            // current reciter is removed.
                            if (!getChecksums(reciter).containsKey(temp_fileName)) {
                                deleteAudioFile(temp_fileName);
                            }
                        }
                    }
                }
            } else {
                // Counts the completions of the downloads this service queued.
                completedCount++;
                // Same prefix strip as above: "temp_36_a.mp3" gives "36_a.mp3".
                String new_fileName = temp_fileName.substring(5, temp_fileName.length());
                // Ids enter downloadIds and tempFileNames together in the enqueue methods, so this
                // mainly filters out names that lack ".mp3".
                if (downloadIds.contains(id) && new_fileName.contains(".mp3")) {
                    renameTempFile(temp_fileName, new_fileName);

                    int surah_number;
                    if (new_fileName.contains(".") && temp_fileName.contains("_")) {
                        // Integer.parseInt throws NumberFormatException if the name does not begin
                        // with digits.
                        surah_number = Integer.parseInt(StringUtils.substringBefore(StringUtils.substringBefore(new_fileName,
                                "\\."), "_"));
                    } else
                        surah_number = Integer.parseInt(StringUtils.substringBefore(new_fileName, "_"));
                    if (surahNamesByNumber.containsKey(surah_number)) {
                        Messages.showToast(context, "Surah " + surahNamesByNumber.get(surah_number) + " download complete");
                        if (!getChecksums(reciter).containsKey(new_fileName)) {
                            deleteAudioFile(new_fileName);
                        }
                    }
                }
                if (surahsToDownload != null) {
                    // The batch flag is cleared when the completions counted since the batch
                    // started reach its size.
                    if (surahsToDownload.size() == completedCount) {
                        // A static flag on MainActivity that the activity reads, shared across
                        // components.
                        MainActivity.allDownloading = false;
                    }
                }
                // Cleared on each completion of a queued download, even partway through a batch.
                MainActivity.surahDownloading = false;
            }
        }
    };

    private String getReciterRegion() {
        TimeZone timezone = TimeZone.getDefault();
        // Milliseconds are turned into hours, with integer division until the last step: UTC+5:30
        // is 19800000 ms, then 19800 s, then 330 min, then 330 / 60.0 = 5.5 h. The offset is taken
        // at the current date, so daylight saving is included.
        double offset = timezone.getOffset(new Date().getTime()) / 1000 / 60 / 60.0;
        // 4 to 13 hours picks "Asian" and -13 to -4 picks "Us"; every other offset, including gaps
        // such as 3.75, picks "Europe".
        String region = offset >= 4 && offset <= 13 ? "Asian" : offset >= -13 && offset <= -4 ? "Us" : offset >= -3.5 && offset
                <= 3.5 ? "Europe" : "Europe";
        return region;
    }

    /**
     * Takes the base URL from a region string resource and appends a reciter-specific path. Surah
     * 7 by reciter 0 gives "<base>/basit/7_b.mp3".
     */
    private String buildAudioUrl(short reciterNO, int surahNO, String region) {
        String url = "hashim";
        switch (region) {
            case "Asian":
                url = getString(R.string.asian_url_model);
                switch (reciterNO) {
                    case 0:
                        url = url.concat("/basit/" + surahNO + "_b.mp3");
                        break;
                    case 1:
                        url = url.concat("/afasay/" + surahNO + "_a.mp3");
                        break;
                    case 2:
                        // Asian Ghamidi paths pad the number to three digits, so 5 becomes
                        // "005.mp3", while the Us and Europe branches use "5.mp3".
                        url = url.concat("/ghamdi/" + String.format("%03d", surahNO) + ".mp3");
                        break;
                    case 3:
                        url = url.concat("/sudais/" + surahNO + "_s.mp3");
                        break;
                }
                break;
            case "Us":
                url = getString(R.string.us_url_model);
                switch (reciterNO) {
                    case 0:
                        url = url.concat("/basit/" + surahNO + "_b.mp3");
                        break;
                    case 1:
                        url = url.concat("/afasay/" + surahNO + "_a.mp3");
                        break;
                    case 2:
                        url = url.concat("/ghamdi/" + surahNO + ".mp3");
                        break;
                    case 3:
                        url = url.concat("/sudais/" + surahNO + "_s.mp3");
                        break;
                }
                break;
            case "Europe":
                url = getString(R.string.europe_url_model);
                switch (reciterNO) {
                    case 0:
                        url = url.concat("/basit/" + surahNO + "_b.mp3");
                        break;
                    case 1:
                        url = url.concat("/afasay/" + surahNO + "_a.mp3");
                        break;
                    case 2:
                        url = url.concat("/ghamdi/" + surahNO + ".mp3");
                        break;
                    case 3:
                        url = url.concat("/sudais/" + surahNO + "_s.mp3");
                        break;
                }
                break;
        }
        return url;
    }

    /**
     * Returns null for a reciter outside 0 to 3; the receiver calls containsKey on the result
     * directly.
     */
    private HashMap<String, String> getChecksums(short reciterNO) {
        HashMap<String, String> checksums = null;
        switch (reciterNO) {
            case 0:
                checksums = basitChecksums;
                break;
            case 1:
                checksums = alfasayChecksums;
                break;
            case 2:
                checksums = ghamidiChecksums;
                break;
            case 3:
                checksums = sudaisChecksums;
                break;
        }
        return checksums;
    }

    /**
     * Builds one URL per entry in the same order, so urls.get(i) and surahsToDownload.get(i) refer
     * to the same surah in enqueueSurah.
     */
    private List<String> buildUrls(short reciterNo, String reciterRegion, List<String> surahNames) {
        List<String> urls = new ArrayList<>();
        int surahNumber;
        for (int i = 0; i < surahNames.size(); i++) {
            // "36_a" gives surah number 36.
            surahNumber = Integer.parseInt(StringUtils.substringBefore(surahNames.get(i), "_"));
            String audioUrl = buildAudioUrl(reciterNo, surahNumber, reciterRegion);
            urls.add(audioUrl);
        }
        return urls;
    }

    private void queueSurahs(Intent intent) {
        this.reciter = intent.getExtras().getShort("Reciter");
        this.completedCount = 0;
        // A missing extra leaves this null and the loop below throws.
        this.surahsToDownload = (List<String>) intent.getExtras().getSerializable("SurahsToDownload");
        int index;
        this.selectedSurahNames = new ArrayList<>();
        // A name is added only for a known surah number, while enqueueSurah reads
        // selectedSurahNames by the same index as surahsToDownload, so each entry needs a known
        // number to keep the positions aligned.
        for (int i = 0; i < surahsToDownload.size(); i++) {
            index = Integer.parseInt(StringUtils.substringBefore(surahsToDownload.get(i), "_"));
            if (surahNamesByNumber.containsKey(index)) {
                this.selectedSurahNames.add(surahNamesByNumber.get(index));
                Messages.logDebug(logTag, surahsToDownload.get(i));
                Messages.logDebug(logTag, selectedSurahNames.get(i));
            }
        }
        String reciterRegion = getReciterRegion();
        List<String> urls = buildUrls(reciter, reciterRegion, surahsToDownload);
        Messages.logDebug(logTag, urls.toString());
        // Must run after surahsToDownload and selectedSurahNames are set, because enqueueSurah
        // reads both by index.
        enqueueSurahs(urls);
    }

    private void enqueueSurah(String url, int index) {
        Uri Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle("Downloading " + this.selectedSurahNames.get(index) + ". . . ");
        request.setDescription(this.selectedSurahNames.get(index));
        // Entry "12_b" becomes "temp_12_b.mp3", the key the receiver later looks up by download
        // id.
        String temp_audioName = "temp_".concat(this.surahsToDownload.get(index)).concat(".mp3");
        // The relative directory matches the path that getReciterFolder builds under the external
        // storage root, so the receiver finds and renames the file in the same place.
        request.setDestinationInExternalPublicDir(getDownloadDirectory(), temp_audioName);
        request.allowScanningByMediaScanner();
        try {
            Long downloadId = this.downloadManager.enqueue(request);
            // Records the id through PlayerSettings.
            new PlayerSettings(this).setReferenceId(downloadId);
            this.downloadIds.add(downloadId);
            // The id is stored only after enqueue succeeds; on failure stopSelf leads to
            // onDestroy, which clears the flags and unregisters the receiver.
            this.tempFileNames.put(downloadId, temp_audioName);
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    private void enqueueSurahs(List<String> urls) {
        for (int i = 0; i < urls.size(); i++)
            enqueueSurah(urls.get(i), i);
    }

    /**
     * Returns the relative destination folder for the current reciter, or null for an index
     * outside 0 to 3.
     */
    private String getDownloadDirectory() {
        String directory = null;
        switch (this.reciter) {
            case 0:
                directory = "/MP3Quran/Basit/";
                break;
            case 1:
                directory = "/MP3Quran/Alafasy/";
                break;
            case 2:
                directory = "/MP3Quran/Ghamidi/";
                break;
            case 3:
                directory = "/MP3Quran/Sudais/";
                break;
        }
        return directory;
    }

    /**
     * Reads the 1-based surah number, the reciter and the file stem (for example "12_b") from the
     * extras, then downloads that one file.
     */
    private void downloadSingleSurah(Intent intent) {
        this.surahNumber = intent.getExtras().getInt("SurahNumber");
        this.reciter = intent.getExtras().getShort("Reciter");
        this.audioName = intent.getExtras().getString("AudioName");
        Messages.logDebug(logTag, "Surah NO. " + surahNumber);
        Messages.logDebug(logTag, "Reciter. " + reciter);
        String url = buildAudioUrl(reciter, surahNumber, getReciterRegion());
        Messages.logDebug(logTag, "URl . " + url);
        startDownload(url);
    }

    /**
     * Does nothing when the file is absent.
     */
    private void deleteAudioFile(String filename) {
        File audio = new File(getReciterFolder().getAbsolutePath(), filename);
        if (audio.exists())
            audio.delete();
    }

    /**
     * Builds the same four subfolders as getDownloadDirectory, but as absolute paths under
     * external storage.
     */
    private File getReciterFolder() {
        File folder = null;
        switch (this.reciter) {
            case 0:
                folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/MP3Quran/Basit/");
                break;
            case 1:
                folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/MP3Quran/Alafasy/");
                break;
            case 2:
                folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/MP3Quran/Ghamidi/");
                break;
            case 3:
                folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/MP3Quran/Sudais/");
                break;
        }
        return folder;
    }

    /**
     * Array position i maps to surah i + 1: Alafasy's first entry gets the key "1_a.mp3", and
     * Ghamidi's gets "001.mp3" because of the zero padding.
     */
    private void loadChecksums() {
        String[] checksums;
        //Alfasay
        this.alfasayChecksums = new HashMap<>();
        checksums = getResources().getStringArray(R.array.alfasay_checksums);
        for (int i = 0; i < checksums.length; i++)
            alfasayChecksums.put(i + 1 + "_a.mp3", checksums[i]);
        //Basit
        this.basitChecksums = new HashMap<>();
        checksums = getResources().getStringArray(R.array.basit_checksums);
        for (int i = 0; i < checksums.length; i++)
            basitChecksums.put(i + 1 + "_b.mp3", checksums[i]);

        //Ghamidi
        this.ghamidiChecksums = new HashMap<>();
        checksums = getResources().getStringArray(R.array.ghamidi_checksums);
        for (int i = 0; i < checksums.length; i++)
            ghamidiChecksums.put(String.format("%03d", i + 1) + ".mp3", checksums[i]);

        //Sudais
        this.sudaisChecksums = new HashMap<>();
        checksums = getResources().getStringArray(R.array.sudais_checksums);
        for (int i = 0; i < checksums.length; i++)
            sudaisChecksums.put(i + 1 + "_s.mp3", checksums[i]);

        Messages.logDebug(logTag, sudaisChecksums.toString());
        Messages.logDebug(logTag, ghamidiChecksums.toString());
        Messages.logDebug(logTag, basitChecksums.toString());
        Messages.logDebug(logTag, alfasayChecksums.toString());

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All maps are built before the receiver is registered, because a completion broadcast may
        // arrive right after registration.
        loadChecksums();
        this.tempFileNames = new HashMap<>();
        this.surahNamesByNumber = new HashMap<>();
        String[] surahNames = getResources().getStringArray(R.array.surah_names);
        for (int i = 0; i < surahNames.length; i++)
            surahNamesByNumber.put(i + 1, surahNames[i]);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadIds = new ArrayList<>();
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // This receives every download-complete broadcast on the device, not only ones queued
        // here, which is why the receiver handles unknown ids.
        registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * The title is taken from surahNames at index surahNumber - 1, so surah 1 reads index 0;
     * onStartCommand fills that array before this runs.
     */
    public void startDownload(String url) {
        Uri Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle("Downloading " + surahNames[this.surahNumber - 1] + ". . . ");
        request.setDescription(surahNames[this.surahNumber - 1]);
        String temp_audioName = "temp_".concat(this.audioName).concat(".mp3");
        request.setDestinationInExternalPublicDir(getDownloadDirectory(), temp_audioName);
        request.allowScanningByMediaScanner();
        try {
            Long downloadId = this.downloadManager.enqueue(request);
            new PlayerSettings(this).setReferenceId(downloadId);
            this.downloadIds.add(downloadId);
            this.tempFileNames.put(downloadId, temp_audioName);
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    /**
     * Does nothing if the temp file is missing; scanning both paths lets the media index drop the
     * old name and add the new one.
     */
    public void renameTempFile(String temp_name, String new_name) {
        File oldFile = new File(getReciterFolder(), temp_name);
        File newFile = new File(getReciterFolder(), new_name);
        if (oldFile.exists()) {
            oldFile.renameTo(newFile);
            MediaScannerConnection.scanFile(this, new String[]{oldFile.toString()}, null, null);
            MediaScannerConnection.scanFile(this, new String[]{newFile.toString()}, null, null);
        }
    }

    @Override
    public void onDestroy() {
        // Both flags are cleared no matter whether queued downloads are still running; later
        // completions are no longer handled once the receiver is unregistered.
        MainActivity.allDownloading = false;
        MainActivity.surahDownloading = false;
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Messages.logDebug(logTag, "Service Started");
        // Reloaded on every start before branching, because startDownload indexes this array.
        this.surahNames = getResources().getStringArray(R.array.surah_names);
        if (intent != null) {
            // 0 selects a single surah and 1 selects a list; any other value queues nothing but
            // keeps the service running.
            switch (intent.getExtras().getShort("DownloadAllOrSingleSurahs")) {
                case 0:
                    downloadSingleSurah(intent);
                    break;
                case 1:
                    queueSurahs(intent);
                    break;
            }
        }
        // With START_STICKY the system may restart the service with a null intent, which the check
        // above skips.
        return Service.START_STICKY;
    }
}
