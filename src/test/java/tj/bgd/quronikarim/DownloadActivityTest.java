/*
 * Drives DownloadActivity against a local AudioFileServer that serves 12 small files: verse 1 of
 * surah 1 and every verse of surahs 113 and 114. For each served file, the media metadata shadow
 * is told that the copy the app writes has audio and a duration, so the app's check accepts it.
 * The tests pick rows by zero-based position, press the buttons and then spin the main looper with
 * waitFor until the background work settles. They cover a full download, cancelling, refused
 * permissions, a stopped server, select-all and deleting.
 */
package tj.bgd.quronikarim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.stubs.AudioFileServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    File served;
    AudioFileServer server;
    DownloadActivity activity;

    @Before
    public void serveTwoShortSurahs() throws IOException {
        served = Files.createTempDirectory("audios").toFile();
        serve(1, 1);
        for (int ayah = 1; ayah <= 5; ayah++) serve(113, ayah);
        for (int ayah = 1; ayah <= 6; ayah++) serve(114, ayah);
        server = new AudioFileServer(served);
        // A static field, so it must be set before the activity is built for the activity to fetch
        // from the local server.
        DownloadActivity.audioBaseUrl = server.baseUrl();
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Lets the first scan of the local folder finish before a test reads the labels.
        waitFor(() -> !activity.refreshing);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void serve(int surah, int ayah) throws IOException {
        // The served name is surah then verse, each three digits: surah 113, verse 5 gives
        // "113005.mp3".
        Files.write(new File(served, String.format("%03d%03d.mp3", surah, ayah)).toPath(), new byte[] {1, 2, 3});
        // The device's media check finds the fetched file playable.
        DataSource local = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(local(surah, ayah)));
        ShadowMediaMetadataRetriever.addMetadata(local, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(local, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
    }

    File local(int surah, int ayah) {
        return new File(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "/.QURONI_KARIM_TJK_BGD/"),
                "Surai " + surah + " Oyati " + ayah + ".mp3");
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    static void waitFor(BooleanSupplier condition) {
        waitFor(1000, condition);
    }

    /**
     * Each round runs the main looper's pending tasks and then sleeps 20 ms, stopping early once
     * the condition holds; 1000 rounds give about 20 s. The last idle runs whatever was posted
     * after the final check.
     */
    static void waitFor(int rounds, BooleanSupplier condition) {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    String label(int position) {
        return ((CheckBox) activity.adapter.getView(position, null, activity.listView).findViewById(R.id.checkbox)).getText().toString();
    }

    void pick(int... positions) {
        for (int position : positions) {
            activity.adapter.getView(position, null, activity.listView).findViewById(R.id.checkbox).performClick();
        }
    }

    void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    int localFiles() {
        // Counts every entry in the folder, so a test that expects 0 also needs the folder to stay
        // empty.
        return activity.audioDir.list().length;
    }

    /** Counts the media checks' retrievers and how many of them are released. */
    @Implements(MediaMetadataRetriever.class)
    public static class CountingRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Static, so they add up across every retriever built while the shadow is active.
         */
        static int created, released;

        @Implementation
        protected void __constructor__() {
            created++;
        }

        @Implementation
        protected void release() {
            released++;
        }
    }

    @Test
    @Config(shadows = CountingRetriever.class)
    public void downloadsEveryVerseOfThePickedSurahs() {
        grant();
        assertEquals("  113. Фалақ (0/5)", label(112));
        assertEquals("  9. Тавба (0/129)", label(8));
        // Positions 112 and 113 are surahs 113 and 114; picking any row shows the options menu.
        pick(112, 113);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.options_menu).getVisibility());
        activity.downloadButton.performClick();
        assertTrue(activity.progressDialog.isShowing());

        // 12 is the 5 + 6 verses of the picked surahs plus verse 1 of surah 1, which label(0)
        // later shows as 1/7.
        waitFor(() -> localFiles() == 12 && !activity.progressDialog.isShowing() && !activity.refreshing);
        assertTrue(local(1, 1).exists());
        assertTrue(local(113, 5).exists());
        assertTrue(local(114, 6).exists());
        assertEquals(12, localFiles());
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("  1. Фотиҳа (1/7)", label(0));
        assertEquals("  113. Фалақ (5/5)", label(112));
        assertEquals("  114. Нос (6/6)", label(113));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(CountingRetriever.created >= 12);
        // Equal counts mean that every retriever created for a media check was released.
        assertEquals(CountingRetriever.created, CountingRetriever.released);
    }

    @Test
    public void cancelStopsTheChainWithoutAToast() {
        grant();
        pick(113);
        activity.downloadButton.performClick();
        ProgressDialog dialog = activity.progressDialog;
        // The download starts off the main thread, so the test yields until a request is in flight
        // before cancelling.
        for (int i = 0; i < 500 && activity.currentIonRequest == null; i++) {
            Thread.yield();
        }
        // The progress dialog's positive button is the cancel action.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that never holds makes waitFor run all 50 rounds, about 1 s.
        waitFor(50, () -> false);
        assertTrue(activity.cancelled);
        // Up to one file may already be saved before the cancel takes effect.
        assertTrue(localFiles() <= 1);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void refusedPermissionsFetchNothing() {
        // No permissions are granted here, so the download stops with the toast before fetching
        // anything.
        pick(112);
        activity.downloadButton.performClick();
        waitFor(50, () -> false);
        assertEquals("Ба барнома иҷозат диҳед, ки файлҳоро дастрас кунад.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, localFiles());
    }

    @Test
    public void anUnreachableServerShowsTheErrorAndEndsTheChain() {
        grant();
        // Stopped before the click, so the first fetch fails.
        server.stop();
        pick(113);
        activity.downloadButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && !activity.refreshing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Хатогӣ рух дод:"));
        assertFalse(activity.progressDialog.isShowing());
        // After a failed chain the activity flags that the folder must be scanned again.
        assertTrue(activity.rescanNeeded);
        assertEquals(0, localFiles());
    }

    @Test
    public void selectAllAndDeleteThePickedSurahs() throws IOException {
        CheckBox selectAll = activity.findViewById(R.id.selectAll);
        // The first click ticks all 114 items and the second clears them, which hides the options
        // menu again.
        selectAll.performClick();
        for (int i = 0; i < 114; i++) assertTrue(activity.items.get(i).checked);
        selectAll.performClick();
        assertFalse(activity.items.get(5).checked);
        assertEquals(View.GONE, activity.findViewById(R.id.options_menu).getVisibility());

        // The test creates the files itself, so the folder has to exist first.
        activity.audioDir.mkdirs();
        for (int ayah = 1; ayah <= 5; ayah++) local(113, ayah).createNewFile();
        local(114, 1).createNewFile();
        local(1, 1).createNewFile();
        pick(112, 113);
        activity.deleteButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !activity.refreshing);
        // Only surah 1's file remains, since that surah was not picked for deletion.
        assertEquals(1, localFiles());
        assertTrue(local(1, 1).exists());
        assertEquals("  113. Фалақ (0/5)", label(112));
        assertEquals("  1. Фотиҳа (1/7)", label(0));
    }
}
