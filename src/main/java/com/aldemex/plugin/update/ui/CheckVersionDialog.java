/*
 * Activity styled as a dialog. It shows an UpdateLocalInfo taken from its intent and starts the
 * download when the update button is pressed. Progress, failure and close requests come back as
 * local broadcasts, which the receiver turns into changes to the button and progress bar. For a
 * forced update, cancel, the back key and outside touches are all blocked, so only these
 * broadcasts or the update flow close it.
 */
package com.aldemex.plugin.update.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldemex.plugin.update.R;
import com.aldemex.plugin.update.manager.DownloadInstallManager;
import com.aldemex.plugin.update.module.UpdateLocalInfo;

/**
 * 更新提示框：显示新版本和更新内容，点击更新后下载安装并显示进度；强制更新不能取消
 */
public class CheckVersionDialog extends Activity {
    private UpdateLocalInfo updateLocalInfo;
    private ProgressBar progressBar;
    private Button updateButton;

    /**
     * Registered only after the views are found in onCreate, so it never touches null views. Local
     * broadcasts reach it only from inside this app's process.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_DOWNLOAD_PROGRESS".equals(action)) {
                int progress = intent.getIntExtra("KEY_PROGRESS", 0);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                updateButton.setEnabled(false);
                // KEY_PROGRESS defaults to 0 and is shown both on the bar and in the button text.
                // The button stays disabled while the download runs.
                updateButton.setText(getString(R.string.update_downloading, progress));
            } else if ("ACTION_CLOSE_DIALOG".equals(action)) {
                finish();
            } else if ("ACTION_DOWNLOAD_FAIL".equals(action)) {
                // Re-enabling lets the user press again, which calls downloadAndInstall once more.
                updateButton.setEnabled(true);
                updateButton.setText(R.string.update_retry);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is built with it.
        setTheme(R.style.UpdateDialogTheme);
        super.onCreate(savedInstanceState);
        Bundle paramBundle = getIntent().getBundleExtra("KEY_PARAMS_BUNDLE");
        // The sender must use these exact key strings. If the bundle or the package is missing,
        // the activity closes before any view or receiver is set up.
        updateLocalInfo = paramBundle == null ? null : (UpdateLocalInfo) paramBundle.getParcelable("KEY_UPGRADE_PACKAGE_INF0");
        if (updateLocalInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.update_dialog_check_version);
        progressBar = findViewById(R.id.update_progress_pb);
        updateButton = findViewById(R.id.update_confirm_btn);
        ((TextView) findViewById(R.id.update_title_tv)).setText(getString(R.string.update_new_version, updateLocalInfo.getNewVersion()));
        ((TextView) findViewById(R.id.update_content_tv)).setText(updateLocalInfo.getUpdateContent());

        View cancelButton = findViewById(R.id.update_cancel_btn);
        if (updateLocalInfo.isForceUpdate()) {
            cancelButton.setVisibility(View.GONE);
            // Besides hiding cancel, a forced dialog no longer closes on a touch outside, and
            // onBackPressed blocks the back key.
            setFinishOnTouchOutside(false);
        } else {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps don't start more downloads. The application
                // context is passed instead of this activity.
                updateButton.setEnabled(false);
                DownloadInstallManager.downloadAndInstall(getApplicationContext(), updateLocalInfo);
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DOWNLOAD_PROGRESS");
        filter.addAction("ACTION_CLOSE_DIALOG");
        filter.addAction("ACTION_DOWNLOAD_FAIL");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void onBackPressed() {
        if (updateLocalInfo != null && updateLocalInfo.isForceUpdate()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration at the end of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
