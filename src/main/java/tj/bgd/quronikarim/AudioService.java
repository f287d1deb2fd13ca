/*
 * Plays a list of local audio files one track at a time in a bound service, and keeps a foreground
 * notification naming the current verse. Clients bind through LocalBinder, set playlist, title and
 * currentIndex, then call prepareTrack. Preparation is asynchronous; onPrepared starts playback
 * and posts the notification. When a track ends, onCompletion moves to the next index, wrapping to
 * 0, or replays the same track when forward is false. Unbinding stops and releases the player.
 */
package tj.bgd.quronikarim;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import app.quran.text.SurahEntry;

import java.io.File;
import java.util.ArrayList;

public class AudioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    public MediaPlayer player;
    /**
     * Each entry's note field holds the file path played for that index.
     */
    public ArrayList<SurahEntry> playlist;
    public int currentIndex;
    /**
     * Must be set before a track is prepared, because onPrepared calls title.equals on it.
     */
    public String title;
    /**
     * Chooses between advancing and repeating after each completed track.
     */
    public boolean forward = true;

    // Binder
    public final IBinder iBinder = new LocalBinder();

    public void prepareTrack() {
        // Reset returns the player to the idle state, which setDataSource requires whatever state
        // the player was in before.
        player.reset();
        SurahEntry trackToPlay = playlist.get(currentIndex);
        Uri useUri = Uri.fromFile(new File(trackToPlay.note));
        if (useUri.getPath() != null) {
            Log.e("MUSIC_SERVICE", useUri.getPath());
        }
        try {
            player.setDataSource(getApplicationContext(), useUri);
        } catch (Exception e) {
            Log.e("MUSIC_SERVICE", "Error setting data source", e);
        }
        try {
            // Playback does not start here; onPrepared starts it once preparation finishes.
            player.prepareAsync(); // prepare async to not block main thread
        } catch (Exception e) {
            Log.e("MUSIC_SERVICE", e.toString());
        }
    }

    public AudioService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        currentIndex = 0;
        player = new MediaPlayer();
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK); // service may still run when screen off
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    // when the player is ready to play
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();

        Intent notIntent = new Intent(this, SurahView.class);
        notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendInt = PendingIntent.getActivity(this, 0,
                notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("AUDIO_PLAYER_N",
                    "Audio Player",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Description");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, "AUDIO_PLAYER_N");
        } else {
            builder = new Notification.Builder(this);
        }

        builder.setContentIntent(pendInt)
                .setSmallIcon(R.drawable.icon_play_3)
                .setOngoing(true)
                .setContentTitle(title);
        // For these two titles index 0 is verse 1, so the text shows currentIndex + 1. For other
        // titles index 0 is the opening line and later indices map directly, so index 3 shows
        // verse 3 there, where the first case would show verse 4.
        if (title.equals("Фотиҳа")) {
            builder.setTicker("Ояти " + (currentIndex+1));
            builder.setContentText("Ояти " + (currentIndex+1));
        }
        else if (title.equals("Тавба")) {
            builder.setTicker("Ояти " + (currentIndex+1));
            builder.setContentText("Ояти " + (currentIndex+1));
        }
        else {
            if (currentIndex == 0) {
                builder.setTicker("Ба номи Худованди бахшояндаи меҳрубон!")
                        .setContentText("Ба номи Худованди бахшояндаи меҳрубон!");
            } else {
                builder.setTicker("Ояти " + (currentIndex))
                        .setContentText("Ояти " + (currentIndex));
            }
        }
        // Notification id 1 is reused, so each new track replaces the previous notification.
        startForeground(1, builder.build());
    }


    public int getDuration() {
        return player.getDuration();
    }

    public int getPosition() {
        return player.getCurrentPosition();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void playNext() {
        currentIndex++;
        // Wraps to the first track after the last one: with 5 tracks, index 4 moves to 0.
        if (currentIndex == playlist.size()) {
            currentIndex = 0;
        }
        prepareTrack();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (player.getCurrentPosition() >= 0) {
            mp.reset();
            // Decrementing before playNext cancels its increment. Index 4 becomes 3, then 4 again,
            // so the same track repeats.
            if (!forward)
            {
                currentIndex--;
            }
            playNext();
        }
    }

    // The local binder class
    public class LocalBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion, so after an error the playlist
        // moves on or repeats, just as it does at the end of a track.
        mp.reset();
        return false;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Once released, the player cannot be used again, so no track can be prepared after
        // unbinding. Returning false asks the system not to call onRebind.
        player.stop();
        player.release();
        return false;
    }
}
