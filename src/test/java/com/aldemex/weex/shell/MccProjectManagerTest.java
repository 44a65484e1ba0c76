/*
 * Checks what MccProjectManager.init sets up: project config flags, a JPush log line, the shared
 * VKHttp client's timeouts and retries, one background update thread, and the Weex modules and
 * components it registers; startPages checks how the manager leaves a launching activity. Before
 * init the test clears Weex's registries, the mcc id, the HTTP client and the log, so the asserted
 * values must come from this call.
 */
package com.aldemex.weex.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.aldemex.http.VKHttp;
import com.aldemex.weex.activity.WXPageActivity;
import com.aldemex.weex.shell.activity.MccStartActivity;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class MccProjectManagerTest {

    /**
     * Counts a thread as an update thread when its stack trace contains a
     * MccProjectManager.initUpdate frame; a snapshot taken before init lets the test count only
     * the thread this init adds, since earlier tests in the same JVM may leave theirs running.
     */
    private static Set<Thread> updateThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.toString(t.getValue()).contains("MccProjectManager.initUpdate(")) {
                threads.add(t.getKey());
            }
        }
        return threads;
    }

    @Test
    public void initSetsUpTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WXSDKEngine keeps registrations in private static maps; emptying them by reflection
        // means the lookups below pass only if init registers each name again.
        for (String name : new String[]{"modules", "components"}) {
            Field f = WXSDKEngine.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
        ConstantTools.getInstance().mccId = null;
        // A plain client with 3 retries is installed so the values read after init can be told
        // apart from leftovers.
        VKHttp.getInstance().setOkHttpClient(new OkHttpClient()).setRetryCount(3);
        Set<Thread> threads = updateThreads();
        // Clears recorded logs so the first JPush entry read below comes from this init.
        ShadowLog.clear();

        MccProjectManager.getInstance().init(app, app.getPackageName());

        assertEquals("weexframe", MccProjectConfig.getAppId());
        assertTrue(MccProjectConfig.isUseJPush() && MccProjectConfig.isDisplaySplash());
        assertEquals("init " + app.getPackageName(), ShadowLog.getLogsForTag("JPush").get(0).msg);
        OkHttpClient client = VKHttp.getInstance().getOkHttpClient();
        // Expected: 10000 ms for connect, read and write, and 0 retries.
        assertEquals("10000 10000 10000 0", client.connectTimeoutMillis() + " " + client.readTimeoutMillis() + " "
                + client.writeTimeoutMillis() + " " + VKHttp.getInstance().getRetryCount());
        Set<Thread> started = updateThreads();
        // The update thread starts in the background, so the loop polls every 20 ms for up to 2 s
        // until the set grows; removing the earlier threads must leave exactly one new one.
        for (long end = System.currentTimeMillis() + 2000; started.size() == threads.size() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            started = updateThreads();
        }
        started.removeAll(threads);
        assertEquals(1, started.size());

        StringBuilder registered = new StringBuilder();
        // The simple class names are joined into one string, so the expected text follows the
        // order of the name arrays: eleven modules, then six components.
        for (String m : new String[]{"navigator", "toast", "ibpNavigator", "photoPreview", "select", "uploadFile", "version", "camera", "wxQRCode", "image", "jpush"}) {
            registered.append(WXSDKEngine.getModuleClass(m).getSimpleName()).append(' ');
        }
        for (String c : new String[]{"signature", "barChart", "editView", "lineChart", "pieChart", "ringChart"}) {
            registered.append(WXSDKEngine.getComponentClass(c).getSimpleName()).append(' ');
        }
        assertEquals("VKWXNavigatorModule ToastModule IBPNavigatorModule PhotoPreviewModule SelectModule UploadFileModule "
                + "VersionModule WXCameraModule WXQRCodeModule WXImageModule VKWXJPushModule SignatureComponent WXBarChart WXEditView WXLineChart WXPieChart WXRingChart ",
                registered.toString());
    }

    @Test
    public void startPages() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // startWeexPage opens MccStartActivity and finishes the calling activity;
        // toDesignationPage opens the given URL as the data of a WXPageActivity intent.
        MccProjectManager.getInstance().startWeexPage(act);
        assertEquals(MccStartActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());

        act = Robolectric.buildActivity(Activity.class).setup().get();
        MccProjectManager.getInstance().toDesignationPage(act, "http://127.0.0.1/page.js");
        Intent page = shadowOf(act).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page.js", page.getDataString());
    }
}
