/*
 * Checks ErrorReport's loading screen with a WebView shadow whose getProgress returns whatever the
 * test sets. The activity loads its form, polls the progress on the main looper and shows it as a
 * percentage. Pausing stops the polling, and at 100 the web view is shown while the percentage and
 * the spinner are hidden; the hideMessage button and navigating up are checked last.
 */
package tj.bgd.quronikarim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ErrorReportTest.LoadingWebView.class)
public class ErrorReportTest {

    /** Robolectric's WebView, with the load progress that the test sets. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        /**
         * Static, so the test can change the value while the activity's polling reads it.
         */
        static int progress;

        @Implementation
        protected int getProgress() {
            return progress;
        }
    }

    private static void advance(int millis) {
        // Moves the main looper's clock forward and runs every task that falls due, which drives
        // the polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsTheFormOnceLoadedAndClosesOnUp() {
        LoadingWebView.progress = 40;
        ActivityController<ErrorReport> controller = Robolectric.buildActivity(ErrorReport.class).setup();
        ErrorReport activity = controller.get();
        assertEquals("https://error-report.example/form", shadowOf(activity.webView).getLastLoadedUrl());
        // 250 ms is enough for at least one poll, because "40%" is already shown.
        advance(250);
        assertEquals("40%", activity.progressText.getText().toString());
        assertTrue(activity.webView.getVisibility() != View.VISIBLE);

        // Paused, it stops polling.
        controller.pause();
        LoadingWebView.progress = 70;
        // 500 ms pass while paused, yet the text keeps the old 40%, so no poll ran.
        advance(500);
        assertEquals("40%", activity.progressText.getText().toString());

        controller.resume();
        LoadingWebView.progress = 100;
        advance(250);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.progressText.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_circular).getVisibility());

        activity.findViewById(R.id.hideMessage).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.messageToUser).getVisibility());

        assertTrue(activity.onSupportNavigateUp());
        assertTrue(activity.isFinishing());
    }
}
