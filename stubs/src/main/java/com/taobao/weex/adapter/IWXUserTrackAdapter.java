// Stand-in for the Weex SDK's user-track adapter interface: told of page events (eventId "renderSuccess" with the bundle "url").
package com.taobao.weex.adapter;

import android.content.Context;

import java.util.Map;

public interface IWXUserTrackAdapter {
    void commit(Context context, String eventId, Map<String, String> params);
}
