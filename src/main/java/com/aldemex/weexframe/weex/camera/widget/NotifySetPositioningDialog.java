/*
 * A dialog that shows a notice text with two buttons, one that opens settings and one that closes
 * it. The layout is inflated in the constructor, so setNoticeContent works before show(). Both
 * buttons cancel the dialog. The settings button first calls the optional listener.
 */
package com.aldemex.weexframe.weex.camera.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.aldemex.weexframe.R;

public class NotifySetPositioningDialog extends Dialog implements View.OnClickListener {

    private OnClickSettingPermissionsListener listener;
    private View closeDialog;
    private View openSettingView;
    private TextView notifyTextView;

    public NotifySetPositioningDialog(@NonNull Context context, int themeResId,
                                      OnClickSettingPermissionsListener listener) {
        super(context, themeResId);
        this.listener = listener;
        // Inflating here ensures notifyTextView exists before any call to setNoticeContent.
        initView();
    }


    private void initView() {
        setContentView(R.layout.camera_notify_positioning_dialog);
        notifyTextView = findViewById(R.id.nofity_textview);
        openSettingView = findViewById(R.id.open_setting);
        closeDialog = findViewById(R.id.close_dialog);
        closeDialog.setOnClickListener(this);
        openSettingView.setOnClickListener(this);
    }

    public void setNoticeContent(String noticeContent) {
        if (noticeContent == null) {
            // Null is turned into an empty string, so passing null clears the notice.
            noticeContent = "";
        }
        notifyTextView.setText(noticeContent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_setting) {
            if (listener != null) {
                listener.onClickSettingPermissions();
            }
            // The listener runs before cancel, while the dialog is still open.
            cancel();
        } else if (v.getId() == R.id.close_dialog) {
            cancel();
        }
    }

    public interface OnClickSettingPermissionsListener {
        void onClickSettingPermissions();
    }
}
