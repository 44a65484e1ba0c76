/*
 * Extends the Weex page activity to lay a hidden, full-size overlay over the page and paint a
 * watermark on it. onCreate adds the overlay to the weex_root FrameLayout and then asks the Weex
 * default storage for the "loginGetData" entry. The storage callback moves the result onto the UI
 * thread. handleReceived then parses it as JSON, takes adAccount and the current time, and shows
 * the overlay with a WaterMarkDrawable built from that text. If the root is not a FrameLayout, or
 * the stored data is missing or unsuccessful, the overlay is never shown.
 */
package com.aldemex.weexframe.weex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.appfram.storage.DefaultWXStorage;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;
import com.aldemex.weex.activity.WXPageActivity;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.util.WaterMarkDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IBPPageActivity extends WXPageActivity {
    private View waterMarkView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View parentView = findViewById(R.id.weex_root);
        // Only a FrameLayout root gets the overlay; otherwise waterMarkView stays null and
        // handleReceived returns early.
        if (parentView instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) parentView;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            waterMarkView = new View(this);
            waterMarkView.setVisibility(View.GONE);
            // It is added as the last child, so the FrameLayout draws it above the page content,
            // and MATCH_PARENT makes it cover the whole root.
            parent.addView(waterMarkView, layoutParams);
        }
        setWaterMarker();
    }

    /**
     * 获取用户Id，之后设置水印
     */
    private void setWaterMarker() {
        DefaultWXStorage defaultStorage = new DefaultWXStorage(this);
        defaultStorage.getItem("loginGetData", new IWXStorageAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(final Map<String, Object> data) {
                // View changes must happen on the UI thread, and the storage callback is not
                // guaranteed to arrive there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleReceived(data);
                    }
                });
            }
        });
    }

    private void handleReceived(Map<String, Object> data) {
        if (data == null || waterMarkView == null) {
            return;
        }
        // Only a stored read whose result is "success" goes on to build the watermark.
        if (!"success".equals(data.get("result"))) {
            return;
        }
        String value = (String) data.get("data");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(value);
        String userId = jsonObject.getString("adAccount");


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date();
        List<String> text = new ArrayList<>();
        // A single line of text: the account, a space, then the receive time as yyyy-MM-dd
        // HH:mm:ss. The time is fixed once and does not update later.
        text.add(userId + " " + simpleDateFormat.format(date));
        waterMarkView.setVisibility(View.VISIBLE);
        // Setting the drawable as the overlay's background stretches the watermark over the full
        // page area.
        waterMarkView.setBackground(new WaterMarkDrawable(this, text, -30, 13));
    }
}
