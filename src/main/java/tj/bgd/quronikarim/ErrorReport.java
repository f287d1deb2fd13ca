/*
 * Shows a web form in a WebView with JavaScript enabled, behind a spinner and a percentage text.
 * While the activity is resumed, a runnable reads the load progress every delayMillis and posts
 * itself again until progress reaches 100. At 100 it hides the spinner and the text and shows the
 * page. onPause removes the runnable and onResume posts it again, so polling runs only while the
 * screen is visible.
 */
package tj.bgd.quronikarim;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

public class ErrorReport extends AppCompatActivity {
    public TextView progressText;
    public WebView webView;
    /**
     * Created during construction, so it posts to the thread that built the activity.
     */
    public Handler handler = new Handler();
    public Runnable progressUpdater;
    /**
     * Delay in milliseconds between progress checks.
     */
    public int delayMillis = 100;

    public void hideMessage(View v) {
        findViewById(R.id.messageToUser).setVisibility(View.GONE);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressText = findViewById(R.id.progress);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links inside the form open in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://error-report.example/form");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the polling loop; onResume starts it again.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Poll the page load progress until the page is fully loaded
        handler.postDelayed(
                progressUpdater = new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        progressText.setText(webView.getProgress() + "%");
                        // Below 100 the runnable posts itself again; at 100 the loop ends and the
                        // page is shown.
                        if(webView.getProgress()<100){
                            handler.postDelayed(progressUpdater, delayMillis);
                        } else {
                            ProgressBar progressBar = findViewById(R.id.progress_circular);
                            progressBar.setVisibility(View.GONE);
                            progressText.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                        }
                    }
                },
                delayMillis);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
