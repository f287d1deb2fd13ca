/*
 * Permission listener for MainActivity whose grant and deny callbacks both return without doing
 * anything, so the request's result has no effect here.
 */
package app.quran.text;

import com.gun0912.tedpermission.PermissionListener;

import java.util.List;

import tj.bgd.quronikarim.MainActivity;

public class NoOpDownloadListener implements PermissionListener {
    public final MainActivity activity;

    public NoOpDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions) {
    }
}
