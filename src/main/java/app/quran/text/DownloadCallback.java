/*
 * Handles the permission result for DownloadActivity. When permission is granted during an active
 * download, it continues with the next item and then creates the audio folder if it is absent.
 * When permission is denied, it shows a short toast.
 */
package app.quran.text;

import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;

import java.util.List;

import tj.bgd.quronikarim.DownloadActivity;

public class DownloadCallback implements PermissionListener {
    public final DownloadActivity activity;

    @Override
    public void onPermissionGranted() {
        // A grant does nothing unless the activity's downloading flag is set.
        if (activity.downloading) {
            activity.downloadNext();
            if (!this.activity.audioDir.exists()) {
                this.activity.audioDir.mkdirs();
            }
        }
    }

    public DownloadCallback(DownloadActivity activity) {
        this.activity = activity;
    }

    /**
     * The permission list is ignored.
     */
    @Override
    public void onPermissionDenied(List<String> deniedPermissions) {
        Toast.makeText(activity, "Ба барнома иҷозат диҳед, ки файлҳоро дастрас кунад.", Toast.LENGTH_SHORT).show();
    }
}
