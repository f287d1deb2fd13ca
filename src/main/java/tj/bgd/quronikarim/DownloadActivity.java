/*
 * Lists one checkable row per surah with a downloaded/total verse count, and fetches the selected
 * surahs' verse audio into a hidden folder under the app's external files directory, one file at a
 * time. The download button asks for storage permissions with a DownloadCallback as the listener,
 * and downloadNext picks the verse to fetch. startDownload stores the URL and target file in
 * shared fields, and DownloadTask reads them to start an Ion request. When that request succeeds,
 * its callback calls downloadNext again, so one download leads to the next. rescanNeeded decides
 * whether downloadNext scans every selected surah from its first verse or carries on from the
 * stored surah and ayah. refreshCounts recounts the files on disk in the background, and a request
 * made during a recount waits until that recount ends.
 */
package tj.bgd.quronikarim;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gun0912.tedpermission.TedPermission;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import app.quran.text.DownloadCallback;
import app.quran.text.DownloadListAdapter;
import app.quran.text.DownloadItem;
import app.quran.text.QuranText;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public class DownloadActivity extends AppCompatActivity {

    public DownloadListAdapter adapter;
    public List<DownloadItem> items;
    public File audioDir;
    public Button downloadButton, deleteButton;
    public ListView listView;
    public QuranText quranData;
    public ProgressDialog progressDialog;

    public boolean downloading = false;
    /**
     * Set by the progress dialog's cancel button and cleared by each startDownload; while it is
     * true, a finished download does not start the next one.
     */
    public boolean cancelled = false;
    /**
     * True makes downloadNext scan every checked surah from verse 1; false makes it continue from
     * surah/ayah.
     */
    public boolean rescanNeeded = true;
    /**
     * Only one RefreshCountsTask runs at a time; a request made during a run sets refreshPending,
     * and that run's onPostExecute starts one more run.
     */
    public boolean refreshing = false, refreshPending = false;

    /**
     * Written by startDownload just before DownloadTask runs, which reads them to build the
     * request and the output file.
     */
    public String audioUrl, outputDir, fileName;
    /** Where the audio files are fetched from; a test or a run may point it at another server. */
    public static String audioBaseUrl = "https://audio-files.example/quroni_karim_audios/";
    /**
     * Surah and verse of the download started last, both counted from 1; downloadNext's continue
     * mode goes on from them.
     */
    public int surah, ayah;

    public RelativeLayout loadingLayout;
    /**
     * Kept so that the dialog's cancel button can stop the running transfer.
     */
    public Future<File> currentIonRequest;

    public interface DownloadSelectionListener {
        void onItemChecked(int position, boolean checked);
    }

    public void setItemChecked(LinearLayout optionsMenu, CheckBox selectAll, int position, boolean checked) {
        DownloadItem item = items.get(position);
        item.checked = checked;
        items.set(position, item);
        int totalChecked = 0;
        for (int i = 0; i < items.size(); i++) if (items.get(i).checked) totalChecked++;
        optionsMenu.setVisibility(totalChecked > 0 ? View.VISIBLE : View.GONE);
        // The select-all box is ticked only when exactly 114 items are checked.
        selectAll.setChecked(totalChecked == 114);
    }

    /**
     * Copies the select-all state to every item and redraws the list, because these changes do not
     * go through the adapter's row callback.
     */
    public void toggleAll(CheckBox selectAll, LinearLayout optionsMenu, View v) {
        for (int i = 0; i < items.size(); i++) {
            DownloadItem item = items.get(i);
            item.checked = selectAll.isChecked();
            items.set(i, item);
        }
        optionsMenu.setVisibility(selectAll.isChecked() ? View.VISIBLE : View.GONE);
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests storage read and write permissions; the result goes to the DownloadCallback built
     * with this activity.
     */
    public void onDownloadClicked(View v) {
        downloading = true;
        TedPermission.Builder permissions = TedPermission.with(this);
        permissions.listener = new DownloadCallback(this);
        permissions.permissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE };
        permissions.check();
    }

    public void onDeleteClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Амалро тасдиқ кунед");
        builder.setMessage("Шумо дар ҳақиқат аудиоҳои интихобшударо нест кардан мехоҳед?");
        // Only the positive button deletes anything, through onConfirmDelete.
        builder.setPositiveButton("Бале", this::onConfirmDelete);
        builder.setNegativeButton("Не, намеҳоҳам", (dialog, id) -> dialog.dismiss());
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_download);

        loadingLayout = findViewById(R.id.loadingLayout);
        audioDir = new File(getExternalFilesDir(null),  "/.QURONI_KARIM_TJK_BGD/");
        quranData = new QuranText(this);

        // Created up front so that the existence checks and Ion's file writes have a folder to
        // work in.
        if (!audioDir.exists()) audioDir.mkdirs();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        downloadButton = findViewById(R.id.download);
        deleteButton = findViewById(R.id.delete);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Боркунии Аудиоҳо");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        items = new ArrayList<>();

        String[] names = quranData.surahNamesTajik;
        String[] ayats = new String[names.length];
        // getVerseCount takes a 0-based surah index, while file names and URLs use surah numbers
        // from 1.
        for (int q = 0; q < names.length; q++) {
            ayats[q] = String.valueOf(quranData.getVerseCount(q));
        }

        for (int i = 0; i < names.length; i++) {
            // The labels start at zero downloaded; refreshCounts below replaces them with counts
            // taken from disk.
            items.add(new DownloadItem(false, names[i] + "  (0/" + ayats[i] + ")"));
        }

        LinearLayout optionsMenu = findViewById(R.id.options_menu);
        optionsMenu.setVisibility(View.GONE);
        CheckBox selectAll = findViewById(R.id.selectAll);
        // A row's checkbox reports its position back here so that the options menu and the
        // select-all box stay in step.
        adapter = new DownloadListAdapter(this, items, (position, checked) -> {
            setItemChecked(optionsMenu, selectAll, position, checked);
        });

        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);

        refreshCounts();

        selectAll.setOnClickListener(v -> {
            toggleAll(selectAll, optionsMenu, v);
        });

        downloadButton.setOnClickListener(this::onDownloadClicked);

        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    /**
     * Fetches one verse. If a progress dialog is already showing it is reused, so a chain of
     * verses updates a single dialog; otherwise a new one is built and shown after the task
     * starts.
     */
    public final void startDownload(int s, int a) {
        Log.e("DOWNLOAD_NEXT", "Started download");
        cancelled = false;
        boolean showProgress = false;
        if (progressDialog == null || !progressDialog.isShowing()) {
            showProgress = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Зеркашӣ...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            // Cancelling stops the current Ion request and forces the next run to rescan, because
            // the partly written file may be left behind.
            progressDialog.setButton("Бекор кардан", (dialogInterface, i) -> {
                cancelled = true;
                try {
                    currentIonRequest.cancel();
                    rescanNeeded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        progressDialog.setMessage("Сураи " + s + ", Ояти " + a);
        surah = s;
        ayah = a;
        String url;
        // Verse 0 always fetches 001001.mp3, whatever s is, but saves it under that surah's
        // verse-0 file name.
        if (a == 0) {
            url = audioBaseUrl + "001001.mp3";
        } else {
            // Each number becomes three digits, so s=2, a=255 gives 002255.mp3, saved as "Surai 2
            // Oyati 255.mp3".
            url = audioBaseUrl +
                    formatAyahNumber(s) + formatAyahNumber(a) + ".mp3";
        }
        audioUrl = url;
        outputDir = audioDir.toString();
        fileName = buildFileName(s, a);
        // The task reads audioUrl, outputDir and fileName, so these must be set before execute.
        new DownloadTask().execute();
        if (showProgress)
            progressDialog.show();
    }

    public final void downloadNext() {
        Log.e("DOWNLOAD_NEXT", "Download next called!");
        {
            // Surah 1 verse 1 is fetched first whenever it is missing, even if surah 1 is not
            // checked.
            File check = new File(audioDir, buildFileName(1, 1));
            if (!check.exists()) {
                startDownload(1, 1);
                refreshCounts();
                return;
            }
        }
        // Full scan. Surah index s maps to surah number s+1. The first missing or unplayable verse
        // is fetched, and rescanNeeded is cleared so that the next callback continues from that
        // verse.
        if (rescanNeeded) {
            Log.e("DOWNLOAD_NEXT", "Rescanning all audios!");
            for (int s = 0; s < items.size(); s++) {
                if (items.get(s).checked) {
                    for (int a = 1; a <= quranData.getVerseCount(s); a++) {
                        File check = new File(audioDir, buildFileName(s + 1, a));
                        if (!check.exists()) {
                            startDownload(s + 1, a);
                            refreshCounts();
                            rescanNeeded = false;
                            return;
                        }
                        // A file only counts as complete if it has audio and a duration
                        boolean playable = false;
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(this, Uri.fromFile(check));
                            String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                            // If reading the duration throws, it stays "no" and the file counts as
                            // unplayable.
                            String duration = "no";
                            try {
                                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            } catch (RuntimeException ignored) {}
                            playable = ("yes".equals(hasAudio) && !"no".equals(duration));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try { retriever.release(); } catch (Exception ignored) {}
                        }
                        if (!playable) {
                            // The broken file is deleted before it is fetched again.
                            Log.i("DOWNLOADER", "Deleted: " + check.delete());
                            startDownload(s + 1, a);
                            rescanNeeded = false;
                            refreshCounts();
                            return;
                        }
                    }
                }
            }
            // Nothing left to fetch: close the dialog, refresh the counts below and make the next
            // run start with a full rescan.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
                rescanNeeded = true;
            }
        } else {
            // Continue mode: the verse that just finished is checked, then the following verse is
            // fetched.
            Log.e("DOWNLOAD_NEXT", "Surah: " + surah + ", Ayat: " + ayah);
            // The last verse of the surah is done, so a full rescan looks for the next checked
            // surah that still has work.
            if(ayah >= quranData.getVerseCount(surah - 1)) {
                rescanNeeded = true;
                downloadNext();
                return;
            } else {
                Log.e("DOWNLOAD_NEXT", "Continuing download, skipping rescan");
                boolean playable = false;
                File check = new File(audioDir, buildFileName(surah, ayah));
                // The verse that just finished is missing or unplayable, so it is fetched again
                // instead of moving on.
                if (!check.exists()) {
                    startDownload(surah, ayah);
                    refreshCounts();
                    return;
                }
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(this, Uri.fromFile(check));
                    String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                    String duration = "no";
                    try {
                        duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } catch (RuntimeException ignored) {}
                    playable = ("yes".equals(hasAudio) && !"no".equals(duration));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try { retriever.release(); } catch (Exception ignored) {}
                }
                if(!playable) {
                    Log.i("DOWNLOADER", "Deleted: " + check.delete());
                    startDownload(surah, ayah);
                    refreshCounts();
                    return;
                }
                if(ayah >= quranData.getVerseCount(surah - 1)) {
                    rescanNeeded = true;
                    downloadNext();
                    return;
                } else startDownload(surah, ++ayah);
            }
        }
        refreshCounts();
    }

    /**
     * Deletes every verse file of each checked surah, then recounts; items stay checked.
     */
    public void onConfirmDelete(DialogInterface dialog, int id) {
        for (int s = 0; s < items.size(); s++) {
            if (items.get(s).checked) {
                for (int a = 1; a <= quranData.getVerseCount(s); a++) {
                    File check = new File(audioDir, buildFileName(s + 1, a));
                    if (check.exists()) check.delete();
                }
            }
        }
        refreshCounts();
    }

    /**
     * Shows the loading overlay while the background count runs.
     */
    public final void refreshCounts() {
        if (!refreshing) {
            refreshing = true;
            loadingLayout.setVisibility(View.VISIBLE);
            new RefreshCountsTask().execute();
        } else {
            refreshPending = true;
        }
    }

    @Override
    public void onDestroy() {
        // Closes the dialog so that its window is not left attached to a destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<URL, Integer, Void> {
        @Override
        public Void doInBackground(URL... urls) {
            LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(DownloadActivity.this);
            Builders.Any.B requestBuilder = loadBuilder.load(audioUrl);
            requestBuilder.noCache();
            currentIonRequest = requestBuilder.progressDialog(DownloadActivity.this.progressDialog)
                    .write(new File(outputDir, fileName));
            currentIonRequest.setCallback((e, result) -> {
                        adapter.notifyDataSetChanged();
                        if (e != null) {
                            if (!(e instanceof CancellationException))
                                Toast.makeText(DownloadActivity.this,
                                        "Хатогӣ рух дод:\n" + e.toString(),
                                        Toast.LENGTH_LONG).show();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                                progressDialog.dismiss();
                            }
                            rescanNeeded = true;
                        } else {
                            Log.e("DOWNLOAD_ION", "ION FINISHED DOWNLOAD");
                            if (!cancelled) downloadNext();
                        }
                    });
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Log.e("DOWNLOAD_ASYNC", "Finished downloading! (Async)");
        }
    }

    /**
     * For example (3, 7) gives "Surai 3 Oyati 7.mp3". The same name is used for the download
     * target, the existence checks, deletion and counting.
     */
    public final String buildFileName(int s, int a) {
        return "Surai " + s + " Oyati " + a + ".mp3";
    }

    @SuppressLint("StaticFieldLeak")
    public class RefreshCountsTask extends AsyncTask<String, Void, Void> {
        @Override
        public Void doInBackground(String... objects) {
            for (int s = 0; s < items.size(); s++) {
                int downloaded = 0;
                for (int a = 1; a <= quranData.getVerseCount(s); a++) {
                    if (new File(audioDir, buildFileName(s + 1, a)).exists()) {
                        downloaded++;
                    }
                }
                DownloadItem toRefresh = items.get(s);
                // Keep the name index inside the bounds of the names array
                int nameIndex = s < 0 ? 0 : s;
                // Keeps the index inside the names array if there are more items than names.
                if (nameIndex > quranData.surahNamesTajik.length - 1) {
                    nameIndex = quranData.surahNamesTajik.length - 1;
                }
                toRefresh.label = quranData.surahNamesTajik[nameIndex] + " ("
                        + downloaded + "/" + quranData.getVerseCount(s) + ")";
                items.set(s, toRefresh);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            adapter.items = items;
            adapter.notifyDataSetChanged();
            refreshing = false;
            loadingLayout.setVisibility(View.GONE);
            if (refreshPending) {
                refreshPending = false;
                refreshCounts();
            }
        }
    }

    // Zero-padded three-digit number as used in the audio file names
    public String formatAyahNumber(int i) {
        if (i <= 0) return "000";
        // For example 7 gives "007", 45 gives "045" and 114 gives "114"; values of 1000 or more
        // give more than three digits.
        return i / 100 + "" + (i / 10 % 10) + "" + (i % 10);
    }

}
