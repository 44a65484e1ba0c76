package com.aldemex.weex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weex.shell.R;

/**
 * Base of the Weex pages: the toast dialog of the "toast" module, and the result a page hands back
 * to the page that opened it (CLOSE_PAGE_COUNT closes that many more pages, see onActivityResult).
 */
public class WXBaseActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_WEEX_PAGE = 995;
    private static final String CLOSE_PAGE_COUNT = "CLOSE_PAGE_COUNT";

    private Intent backResult;
    private Dialog toastDialog;
    private final Handler handler = new Handler();
    private final Runnable closeToastRunnable = new Runnable() {
        @Override
        public void run() {
            closeToastDialog("timeout");
        }
    };

    /**
     * Shows msg with the icon of type (0 plain, 1 alert, 2 success, 3 error, 4 loading) and closes
     * it after seconds. An open dialog is closed first.
     */
    public void openToastDialog(String msg, int type, float seconds) {
        closeToastDialog("open");
        toastDialog = new Dialog(this, R.style.shell_toast_dialog);
        toastDialog.setContentView(R.layout.shell_toast_dialog);
        ImageView icon = (ImageView) toastDialog.findViewById(R.id.shell_toast_icon);
        int iconRes = getToastIcon(type);
        if (iconRes == 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(iconRes);
        }
        ((TextView) toastDialog.findViewById(R.id.shell_toast_msg)).setText(msg == null ? "" : msg);
        toastDialog.show();
        handler.postDelayed(closeToastRunnable, (long) (seconds * 1000));
    }

    /**
     * Closes the toast dialog, if one is open; from tells who asked.
     */
    public void closeToastDialog(String from) {
        handler.removeCallbacks(closeToastRunnable);
        if (toastDialog != null) {
            if (toastDialog.isShowing()) {
                toastDialog.dismiss();
            }
            toastDialog = null;
        }
    }

    private int getToastIcon(int type) {
        switch (type) {
            case 1:
                return R.drawable.shell_toast_alert;
            case 2:
                return R.drawable.shell_toast_success;
            case 3:
                return R.drawable.shell_toast_error;
            case 4:
                return R.drawable.shell_toast_loading;
            default:
                return 0;
        }
    }

    /**
     * Stores a value for the result this page hands back; setResultData sets it.
     */
    public void setBackResult(String key, int value) {
        if (backResult == null) {
            backResult = new Intent();
        }
        backResult.putExtra(key, value);
    }

    public void setResultData() {
        setResult(RESULT_OK, backResult);
    }

    /**
     * A page opened by the navigator (request 995) that closed with CLOSE_PAGE_COUNT n > 0 makes this
     * page pass n - 1 back the same way and finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WEEX_PAGE && data != null) {
            int count = data.getIntExtra(CLOSE_PAGE_COUNT, 0);
            if (count > 0) {
                setBackResult(CLOSE_PAGE_COUNT, count - 1);
                setResultData();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        closeToastDialog("destroy");
        super.onDestroy();
    }
}
