/*
 * Enqueues the package at the "url" extra with the system DownloadManager, then polls that
 * download every half second to drive the progress bar and label. Polling stops on success, on
 * failure, or when the download's row is gone. The download id is saved across recreation, so a
 * rotated screen resumes polling the same download instead of enqueueing it again. On success the
 * install button appears and hands the finished file's URI to a package viewer.
 */
package com.quaviza.android.doubang;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 新版本下载: hands the package at the "url" extra (version "name") to the system's download
 * manager, shows how far it has got, and once it is complete offers to install it.
 */
public class BasicDownloadActivity extends ModaBaseActivity {

    private static final String APK_TYPE = "application/vnd.android.package-archive";
    /**
     * Delay in milliseconds between polls; showProgress reposts itself at this rate while the
     * download is still pending or running.
     */
    private static final long POLL_MS = 500;

    private DownloadManager manager;
    /**
     * Id returned by enqueue. Every query, the install intent and the saved state all key on it.
     */
    private long downloadId;
    private ProgressBar pb_download;
    private TextView tv_progress;
    private Button btn_install;
    private final Handler handler = new Handler();

    /**
     * A single Runnable instance, so the same object that showProgress posts can be removed again
     * in onDestroy.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            showProgress();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_download);
        String name = getIntent().getStringExtra("name");
        pb_download = (ProgressBar) findViewById(R.id.pb_download);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        btn_install = (Button) findViewById(R.id.btn_install);
        ((TextView) findViewById(R.id.tv_name)).setText("豆帮 " + name);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                // The button only becomes visible after STATUS_SUCCESSFUL is seen, so by then this
                // id refers to a finished file.
                install.setDataAndType(manager.getUriForDownloadedFile(downloadId), APK_TYPE);
                // The read grant lets the receiving installer open the content URI.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
            }
        });
        manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // A saved id means the download was already enqueued before recreation; reusing it avoids
        // fetching the same file twice.
        if (savedInstanceState != null && savedInstanceState.containsKey("downloadId")) {
            downloadId = savedInstanceState.getLong("downloadId");
        } else {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getIntent().getStringExtra("url")));
            request.setTitle("豆帮 " + name);
            request.setMimeType(APK_TYPE);
            // Example: name "2.1" gives the file "doubang-2.1.apk" in the app's external Downloads
            // directory.
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "doubang-" + name + ".apk");
            downloadId = manager.enqueue(request);
        }
        // Runs the first poll at once; later polls are scheduled by showProgress itself.
        showProgress();
    }

    /** Shows the download's state; asks again shortly while it is still under way. */
    private void showProgress() {
        // Filtered to this single id; no row is shown as a failure and is not polled again.
        Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (c == null || !c.moveToFirst()) {
            if (c != null) {
                c.close();
            }
            tv_progress.setText("下载失败");
            return;
        }
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        // The cursor is closed before any view is touched, so every path after this point has
        // released it.
        c.close();
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            pb_download.setProgress(100);
            tv_progress.setText("下载完成");
            btn_install.setVisibility(View.VISIBLE);
        } else if (status == DownloadManager.STATUS_FAILED) {
            tv_progress.setText("下载失败");
        } else {
            // The size column is not positive until the size is known, and the guard keeps 0 then.
            // Example: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
            // Multiplying before dividing keeps the integer percent from collapsing to 0.
            int percent = total > 0 ? (int) (done * 100 / total) : 0;
            pb_download.setProgress(percent);
            tv_progress.setText("正在下载 " + percent + "%");
            // Only this branch reschedules, so polling ends by itself on success or failure.
            handler.postDelayed(poll, POLL_MS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so a recreated screen polls the existing download instead of
        // enqueueing a new one.
        outState.putLong("downloadId", downloadId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending poll so it cannot touch views after the screen is gone.
        handler.removeCallbacks(poll);
    }
}
