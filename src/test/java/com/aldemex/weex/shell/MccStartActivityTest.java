/*
 * Runs MccStartActivity through its start-screen paths using StartAppMain's helpers: reusing the
 * cached bundle on later runs, opening nothing when the screen is left during the splash, and the
 * native-project, remote-debug and SD-card-debug modes. resetWeexConfig drops the WeexConfig
 * singleton so each run starts from a fresh config, and the @After method redoes the default init
 * so modes switched here do not carry into other tests.
 */
package com.aldemex.weex.shell;

import static com.aldemex.weex.shell.StartAppMain.pageText;
import static com.aldemex.weex.shell.StartAppMain.resetWeexConfig;
import static com.aldemex.weex.shell.StartAppMain.runStartScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.aldemex.weex.shell.activity.MccStartActivity;
import com.aldemex.weex.shell.util.WeexConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MccStartActivityTest {

    @After
    public void defaultMode() throws Exception {
        resetWeexConfig();
        Application app = RuntimeEnvironment.getApplication();
        MccProjectManager.getInstance().init(app, app.getPackageName(), true);
    }

    @Test
    public void laterRunsUseTheCache() throws Exception {
        resetWeexConfig();
        // The first run copies assets/dist into the cache and records the app version; index.js is
        // then overwritten so the next run shows which copy opened.
        runStartScreen();
        File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "weex/weexframe/index.js");
        FileOutputStream out = new FileOutputStream(cached);
        out.write("cached page".getBytes("UTF-8"));
        out.close();

        // same version: nothing copied, the cache page opens
        resetWeexConfig();
        Intent page = runStartScreen();
        assertEquals("storage://" + cached.getAbsolutePath(), page.getDataString());
        assertEquals("cached page", pageText(page));

        // the cached file is gone: copied again, the assets page opens meanwhile
        assertTrue(cached.delete());
        resetWeexConfig();
        page = runStartScreen();
        assertEquals("assets://dist/index.js", page.getDataString());
        assertTrue(cached.isFile());
    }

    @Test
    public void leavingDuringTheSplashOpensNothing() throws Exception {
        resetWeexConfig();
        // The screen is destroyed right after setup; the loop waits up to 10 s for init to finish,
        // then 3 s of looper time covers the splash, and a destroyed screen starts nothing.
        MccStartActivity start = Robolectric.buildActivity(MccStartActivity.class).setup().pause().stop().destroy().get();
        long end = System.currentTimeMillis() + 10000;
        while (!WeexConfig.getInstance().isInitComplete() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    public static class Launcher extends Activity {
    }

    @Test
    public void otherModes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        resetWeexConfig();
        // Marking init complete up front lets runStartScreen's wait loop end at once.
        WeexConfig.getInstance().initComplete();
        // native project: the launcher class opens after the splash
        MccProjectManager.getInstance().initInNativeProject(app, app.getPackageName(), true, true);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The native variant finishes the caller and starts MccStartActivity, which after the
        // splash opens the given launcher class instead of a Weex page.
        MccProjectManager.getInstance().startWeexPageInNativePro(act, Launcher.class);
        assertTrue(act.isFinishing());
        assertEquals(MccStartActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Launcher.class.getName(), runStartScreen().getComponent().getClassName());
        // Back to the default init so the debug checks below run in normal project mode.
        MccProjectManager.getInstance().init(app, app.getPackageName(), true);

        // remote debugging opens debugRemotePath
        ConstantTools.getInstance().devDebug = "1";
        ConstantTools.getInstance().debugRemotePath = "http://127.0.0.1:8081/index.js";
        assertEquals("http://127.0.0.1:8081/index.js", runStartScreen().getDataString());

        // SD-card debugging without storage permission: asks (101), tells, stays
        ConstantTools.getInstance().devDebug = "2";
        ConstantTools.getInstance().packageEnv = "dev";
        MccStartActivity start = Robolectric.buildActivity(MccStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(101, shadowOf(start).getLastRequestedPermission().requestCode);
        assertEquals("SD卡调试，请授予SD卡读写权限，然后退出重新启动App", ShadowToast.getTextOfLatestToast());
        assertFalse(start.isFinishing());
        // The permission request is started as an activity of its own; nothing is started after
        // it, so no page opens.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(start).getNextStartedActivity().getAction());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
