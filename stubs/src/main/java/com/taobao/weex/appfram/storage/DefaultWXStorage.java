// Stand-in for the Weex SDK's DefaultWXStorage: the page storage kept in SharedPreferences; answers {result: "success"|"failed", data}.
package com.taobao.weex.appfram.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class DefaultWXStorage implements IWXStorageAdapter {
    private static final String PREFS_NAME = "weex_storage";
    private final SharedPreferences prefs;

    public DefaultWXStorage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void setItem(String key, String value, OnResultReceivedListener listener) {
        boolean ok = key != null && value != null && prefs.edit().putString(key, value).commit();
        answer(listener, ok, null);
    }

    @Override
    public void getItem(String key, OnResultReceivedListener listener) {
        String value = key == null ? null : prefs.getString(key, null);
        answer(listener, value != null, value);
    }

    private void answer(OnResultReceivedListener listener, boolean ok, String data) {
        if (listener == null) {
            return;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("result", ok ? "success" : "failed");
        result.put("data", data);
        listener.onReceived(result);
    }
}
