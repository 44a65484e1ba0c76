/*
 * Hosts one Weex page. onCreate reads the bundle URL from the intent data plus two string extras,
 * builds a WXSDKInstance and starts rendering. The instance reports back through
 * IWXRenderListener, and onViewCreated attaches the rendered view. Every lifecycle,
 * activity-result and permission callback is forwarded to that same instance, so mInstance has to
 * exist from onCreate onward.
 */
package com.aldemex.weex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.aldemex.weex.shell.R;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * A Weex page: renders the bundle URL of the intent's data into weex_root.
 */
public class WXPageActivity extends WXBaseActivity implements IWXRenderListener {
    private static final String TAG = "WXPageActivity";

    /**
     * Created in onCreate and used by every later callback; it is protected so that subclasses can
     * reach it.
     */
    protected WXSDKInstance mInstance;
    private ViewGroup container;
    private String commonParams;
    private String customParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_pro_activity_page);
        container = findViewById(R.id.weex_root);

        Intent intent = getIntent();
        commonParams = intent.getStringExtra("COMMON_PARAMS_KEY");
        customParams = intent.getStringExtra("WEEX_PAGE_CUSTOM_PARAMS_KEY");
        // setStatusBarColor exists only from Lollipop on, so older devices ignore this extra.
        if (intent.hasExtra("key_status_bar_color") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(intent.getIntExtra("key_status_bar_color", 0));
        }

        mInstance = new WXSDKInstance(this);
        // The listener is registered before rendering starts so that the render callbacks reach
        // this activity.
        mInstance.registerRenderListener(this);
        mInstance.onActivityCreate();

        Uri uri = intent.getData();
        // A missing data URI passes null as both the URL and the bundleUrl option.
        String url = uri == null ? null : uri.toString();
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", url);
        options.put("COMMON_PARAMS_KEY", commonParams);
        // TAG is the page name, and the options map and customParams go along to the renderer.
        // APPEND_ASYNC renders asynchronously, so the view arrives later through onViewCreated.
        mInstance.renderByUrl(TAG, url, options, customParams, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * The common params this page was opened with, handed on to the pages it opens.
     */
    public String getCommonParams() {
        return commonParams;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Below any overlay already in the root (IBPPageActivity's watermark).
        container.addView(view, 0);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Render failures are only logged, with the Weex error code and message.
        Log.e(TAG, "render failed " + errCode + ": " + msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mInstance.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInstance.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mInstance.onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mInstance.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        // The Weex instance is torn down before the base class closes the toast dialog.
        mInstance.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the close-page chain first, and then the Weex modules receive the
        // same result.
        mInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
