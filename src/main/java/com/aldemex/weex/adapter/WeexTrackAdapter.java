/*
 * Receives the tracking events Weex reports and writes one Logger info line with the event id and
 * the parameter map in its toString form.
 */
package com.aldemex.weex.adapter;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.taobao.weex.adapter.IWXUserTrackAdapter;

import java.util.Map;

/**
 * Logs the page events Weex reports.
 */
public class WeexTrackAdapter implements IWXUserTrackAdapter {
    @Override
    public void commit(Context context, String eventId, Map<String, String> params) {
        Logger.i("weex track " + eventId + " " + params);
    }
}
