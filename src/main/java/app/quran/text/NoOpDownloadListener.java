package app.quran.text;

import d.c.a.b_2;

import java.util.List;

import tj.bgd.quronikarim.MainActivity;

/**
 * Both callbacks do nothing. The held activity is never read.
 */
public class NoOpDownloadListener implements b_2 {
    public final MainActivity activity;

    public NoOpDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
    }

    @Override
    public void b(List<String> permissions) {
    }
}
