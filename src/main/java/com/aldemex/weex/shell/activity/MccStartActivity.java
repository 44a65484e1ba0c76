/*
 * Splash screen that starts the app. On creation the presenter applies any pending upgrade package
 * and prepares the page source for the configured run mode. It then schedules toNextActivity on a
 * main-thread Handler, after 2000 ms when a splash image is shown or 50 ms when it is not.
 * toNextActivity opens either a native launch activity or a Weex page chosen by the presenter, and
 * finishes this screen once that start succeeds. The activity also acts as the presenter's view,
 * giving it toasts and itself as an Activity.
 */
package com.aldemex.weex.shell.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.aldemex.weex.WeexCoreManager;
import com.aldemex.weex.shell.MccProjectConfig;
import com.aldemex.weex.shell.MccProjectManager;
import com.aldemex.weex.shell.R;
import com.aldemex.weex.shell.util.SharedPreferencesHelper;

public class MccStartActivity extends Activity implements IMccStartView {

    /**
     * Kept in a field so onDestroy can remove this same instance from the handler's queue.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            toNextActivity();
        }
    };

    private IMccStartPresenter presenter;

    /**
     * Created during construction on the main thread, so the delayed runnable runs on the UI
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_pro_base_activity_main);

        presenter = new MccStartPresenterImpl(this);
        initView();
        // Runs before the mode branch so that a version saved by an installed upgrade is seen by
        // the cache-version check in startDevDefaultModel.
        presenter.checkUninstallPackage();

        if (MccProjectConfig.isDevDebugSDCardModel()) {// 调试阶段 使用模拟器或者SD卡
            boolean isGranted = presenter.startDevSDCardModel();
            // Without storage permission nothing is scheduled: the presenter has requested
            // permission and asked the user to restart, so the app stays on this screen.
            if (!isGranted) {
                return;
            }
        } else if ( MccProjectConfig.isDevDebugRemoteModel()){
            // Its result is not used here; in this mode the only effect is the remote URL that
            // getWeexStartPage returns later.
            presenter.startDevRemoteModel();
        } else {
            presenter.startDevDefaultModel();
        }

        handler.postDelayed(runnable, MccProjectConfig.isDisplaySplash() ? 2000 : 50);
    }

    @Override
    protected void onDestroy() {
        // Leaving during the splash cancels the move to the next screen.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void initView() {
        if (MccProjectConfig.isDisplaySplash()) {// 是否有启动图
            initSplashImage();
        } else {
            findViewById(R.id.wx_pro_base_splash).setVisibility(View.GONE);
        }
    }

    /**
     * 加载SplashImage
     */
    private void initSplashImage() {
        try {
            ImageView launcherImage = findViewById(R.id.wx_pro_base_splash);
            launcherImage.setVisibility(View.VISIBLE);
            String url = SharedPreferencesHelper.getInstance(MccStartActivity.this).getString("mcc_splash_img_url");
            // getIdentifier returns 0 when the app ships no mipmap named bg_splash, which selects
            // the library's own splash image instead.
            int placeResource = getResources().getIdentifier("bg_splash", "mipmap", getPackageName());
            if (placeResource == 0) {
                placeResource = R.mipmap.wx_pro_base_bg_splash;
            }
            // The same image is both placeholder and error, so an empty, missing or unreachable
            // URL still leaves a splash on screen.
            RequestOptions options = new RequestOptions()
                    .placeholder(placeResource)
                    .error(placeResource)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.HIGH);

            Glide.with(MccStartActivity.this).applyDefaultRequestOptions(options).load(url).into(launcherImage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转下一个页面
     */
    private void toNextActivity() {
        try {
            if (MccProjectManager.getInstance().isNative()) {// App加载原生页面
                Intent intent = new Intent(MccStartActivity.this, MccProjectManager.getInstance().getLaunchActivity());
                startActivity(intent);
                // finish follows each start so that Back does not return to the splash.
                this.finish();
            } else {// App加载weex
                WeexCoreManager.startWeex(MccStartActivity.this, presenter.getWeexStartPage(), false);
                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("启动weex 时候activity的包名称不正确");
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
