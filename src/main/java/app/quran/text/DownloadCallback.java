package app.quran.text;

import android.widget.Toast;

import d.c.a.b_2;

import java.util.List;

import tj.bgd.quronikarim.DownloadActivity;

public class DownloadCallback implements b_2 {
    public final DownloadActivity activity;

    /**
     * This acts only while downloading is set. The next download starts first, then the audio
     * directory is created if it is missing.
     */
    @Override // d.c.a.b_2
    public void a() {
        DownloadActivity downloadActivity = this.activity;
        if (downloadActivity.downloading) {
            downloadActivity.downloadNext();
            if (!this.activity.audioDir.exists()) {
                this.activity.audioDir.mkdirs();
            }
        }
    }

    public DownloadCallback(DownloadActivity activity) {
        this.activity = activity;
    }

    /**
     * The permission list is ignored. Duration 0 is Toast.LENGTH_SHORT.
     */
    @Override // d.c.a.b_2
    public void b(List<String> permissions) {
        Toast.makeText(activity, "Ба барнома иҷозат диҳед, ки файлҳоро дастрас кунад.", 0).show();
    }
}
