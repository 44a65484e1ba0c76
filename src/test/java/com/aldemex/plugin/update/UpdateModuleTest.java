/*
 * Drives the update plug-in end to end under Robolectric against a MockWebServer. Its dispatcher
 * answers version checks with the current checkData, serves the zip bundle under /files/, and
 * echoes any other posted body, so tests can read what the client sent. setUp resets the update
 * database and widget callback, then initialises UpdateModule against the server. Tests set
 * checkData or urlQuery before a check, and waitFor pumps the main looper while background work
 * finishes. Outcomes are read from the callback's event strings, the installed index.js, the
 * stored UpdateLocalInfo rows and started intents.
 */
package com.aldemex.plugin.update;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldemex.http.callback.Callback;
import com.aldemex.plugin.update.entry.MCCUpdateBuilder;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.impl.MccCheckUpgradeListener;
import com.aldemex.plugin.update.manager.DownloadInstallManager;
import com.aldemex.plugin.update.manager.MCCUpdateManager;
import com.aldemex.plugin.update.manager.UpdateManager;
import com.aldemex.plugin.update.manager.UpdateTools;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.module.UpdateServerInfo;
import com.aldemex.plugin.update.ui.CheckVersionDialog;
import com.aldemex.plugin.update.util.MCCUpdateUtils;
import com.aldemex.plugin.update.util.UpdateFileCache;
import com.aldemex.weex.shell.MccProjectManager;
import com.aldemex.weex.shell.activity.MccStartActivity;
import com.aldemex.weex.shell.util.WeexInstallHelper;
import com.aldemex.weex.util.FileCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update plug-in, from UpdateModule and the start-up, against a local MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateModuleTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the dispatcher reads it on the server's thread while tests set it on the
     * test thread.
     */
    private volatile String checkData;
    private String urlQuery = "";
    /**
     * The bundle every /files/ request returns: a single entry, index.js, holding "new bundle".
     */
    private byte[] zip;
    private Context app;
    private UpdateModule module;

    /**
     * Records each install callback as "kind version", or "progress current/total", so assertions
     * can look for a given event.
     */
    private final MCCInstallCallback callback = new MCCInstallCallback() {
        public void installComplete(UpdateLocalInfo info) { events.add("complete " + info.getNewVersion()); }
        public void stopInstall(UpdateLocalInfo info) { events.add("stop " + info.getNewVersion()); }
        public void installNative(UpdateLocalInfo info) { events.add("native " + info.getNewVersion()); }
        public void downloadFail(UpdateLocalInfo info) { events.add("fail " + info.getNewVersion()); }
        public void downloadProgress(long current, long total) { events.add("progress " + current + "/" + total); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        zip = zip("index.js", "new bundle");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.endsWith("appVersion/checkVersion")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":" + checkData + "}");
                } else if (path.startsWith("/files/")) {
                    return new MockResponse().setBody(new Buffer().write(zip));
                }
                // Fallback echo: wraps the request body under "echo" with code 0, letting
                // versionListGrayTagsAndManualDownload read back the JSON the client posted.
                return new MockResponse().setBody("{\"code\":0,\"echo\":" + request.getBody().readUtf8() + "}");
            }
        });
        server.start();
        // Clears stored update rows and the widget callback so one test's download state cannot
        // reach the next.
        UpdateTools.resetUpdateDatabase(app);
        UpdateManager.getInstance().setInstallWidgetCallback(null);
        module = new UpdateModule();
        module.setContext(app);
        module.initUpdate(new JSONObject().put("appId", "weexframe").put("version", "1.0.0")
                .put("serverType", server.url("/").toString()).put("envType", "release").toString(), null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds one checkVersion data object. appUrl points at /files/<version>.zip plus urlQuery,
     * pkgFileSize is the real zip length, and updated is the inverse of patch. method and
     * completeTrigger pass through for the case under test.
     */
    private String data(String version, int method, int trigger, boolean patch, String md5) throws Exception {
        return new JSONObject().put("version", version).put("appUrl", server.url("/files/" + version + ".zip").toString() + urlQuery)
                .put("pkgMD5", md5).put("pkgFileSize", zip.length).put("updateHints", "fixes")
                .put("method", method).put("completeTrigger", trigger).put("patch", patch).put("updated", !patch).toString();
    }

    /**
     * Writes the zip to a temp file and digests it with the plug-in's own
     * MCCUpdateUtils.getFileMD5, so the expected MD5 matches how the client checks the download.
     */
    private String md5() throws Exception {
        File file = File.createTempFile("pkg", ".zip");
        FileOutputStream out = new FileOutputStream(file);
        out.write(zip);
        out.close();
        return MCCUpdateUtils.getFileMD5(file);
    }

    static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry(name));
        out.write(content.getBytes("UTF-8"));
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Polls the condition every 10 ms for up to 5 seconds, idling the main looper on each pass so
     * posted callbacks run. One last idle after success flushes work queued by the finishing step.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    private String installed() throws Exception {
        File file = new File(FileCache.getWeexFilePath(app, "weexframe"), "index.js");
        // Returns null when the bundle was never unpacked, so tests can assert that nothing is
        // installed yet.
        return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8") : null;
    }

    private Intent nextStarted() {
        return shadowOf((Application) app).getNextStartedActivity();
    }

    @Test
    public void onlyCheckVersionReportsInfoOrNull() throws Exception {
        final List<Object> answers = new CopyOnWriteArrayList<>();
        MccCheckUpgradeListener listener = info -> answers.add(info == null ? "null" : info);
        // First case: an offered version reaches the listener as UpdateServerInfo, and no dialog
        // activity is started.
        checkData = data("1.0.1", 0, 0, false, md5());
        MCCUpdateManager.onlyCheckVersion(app, MCCUpdateBuilder.getBuilder().build(), listener);
        waitFor(() -> answers.size() == 1);
        assertEquals("1.0.1", ((UpdateServerInfo) answers.get(0)).getVersion());
        assertNull(nextStarted());

        // Second case: a data value of null means no update and is reported as null. The third
        // case points the builder at a closed port, and that network error is reported as null
        // too.
        checkData = "null";
        MCCUpdateManager.onlyCheckVersion(app, MCCUpdateBuilder.getBuilder().build(), listener);
        waitFor(() -> answers.size() == 2);
        MCCUpdateBuilder.serverDomain = "http://127.0.0.1:1/";
        MCCUpdateManager.onlyCheckVersion(app, MCCUpdateBuilder.getBuilder().build(), listener);
        waitFor(() -> answers.size() == 3);
        assertEquals("null", answers.get(1));
        assertEquals("null", answers.get(2));
    }

    /**
     * Runs module.checkVersion with the given package and waits until an activity is started. It
     * then checks that the activity is CheckVersionDialog and creates it from that intent so its
     * buttons can be clicked.
     */
    private ActivityController<CheckVersionDialog> dialogFor(String version, String md5, int method) throws Exception {
        checkData = data(version, method, 0, false, md5);
        module.checkVersion(null, callback);
        waitFor(() -> shadowOf((Application) app).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(CheckVersionDialog.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CheckVersionDialog.class, intent).setup();
    }

    @Test
    public void checkShowsDialogThatDownloadsChecksAndInstallsZip() throws Exception {
        // Adds a query to the download URL; the assertions below check that the saved local path
        // still ends in .zip.
        urlQuery = "?token=1";
        final ActivityController<CheckVersionDialog> dialog = dialogFor("1.0.1", md5(), 0);
        // The pending row is keyed by the new version and records 1.0.0, the version passed to
        // initUpdate, as the previous one.
        assertEquals("1.0.0", UpdateTools.getUpdateLocalInfo(app, "1.0.1").getPreVersion());
        assertTrue(UpdateTools.getUpdateLocalInfo(app, "1.0.1").getLocalPath().endsWith(".zip"));
        assertTrue(((TextView) dialog.get().findViewById(R.id.update_title_tv)).getText().toString().contains("1.0.1"));
        assertNull(installed());
        dialog.get().findViewById(R.id.update_confirm_btn).performClick();
        waitFor(() -> dialog.get().isFinishing());
        assertTrue(events.contains("complete 1.0.1"));
        // The final progress event has current equal to total, both being the zip length.
        assertTrue(events.contains("progress " + zip.length + "/" + zip.length));
        assertEquals(100, ((ProgressBar) dialog.get().findViewById(R.id.update_progress_pb)).getProgress());
        assertEquals("new bundle", installed());
        // After a successful install the row for 1.0.1 is removed.
        assertNull(UpdateTools.getUpdateLocalInfo(app, "1.0.1"));
    }

    @Test
    public void badPackageFailsAndDialogOffersRetry() throws Exception {
        // A fixed digest that does not match the zip, with method 1, which per the assertion hides
        // the cancel button.
        ActivityController<CheckVersionDialog> dialog = dialogFor("1.0.1", "0123456789abcdef0123456789abcdef", 1);
        assertEquals(View.GONE, dialog.get().findViewById(R.id.update_cancel_btn).getVisibility());
        Button button = dialog.get().findViewById(R.id.update_confirm_btn);
        button.performClick();
        waitFor(() -> events.contains("fail 1.0.1"));
        // -1 marks the failed download in the stored row. The confirm button is enabled again and
        // the dialog stays open so the user can retry.
        assertEquals(-1, UpdateTools.getUpdateLocalInfo(app, "1.0.1").getDownloadStatus());
        assertTrue(button.isEnabled());
        assertFalse(dialog.get().isFinishing());
        assertNull(installed());

        // no MD5: a file shorter than the size the server gave fails too
        UpdateLocalInfo info = UpdateTools.getUpdateLocalInfo(app, "1.0.1");
        info.setMd5("");
        // One byte more than the server sends, so the size check fails even with the MD5 cleared.
        // The wait looks for a new trailing fail event after the earlier one.
        info.setFileSize(zip.length + 1);
        DownloadInstallManager.downloadAndInstall(app, info);
        waitFor(() -> events.size() > 1 && events.get(events.size() - 1).equals("fail 1.0.1"));
        assertNull(installed());
    }

    /**
     * Builds a row as if the package were already downloaded (status 2) to the given path, set to
     * install into the weexframe Weex directory.
     */
    private UpdateLocalInfo downloaded(String version, String localPath, int pkgType, int installType) {
        UpdateLocalInfo info = new UpdateLocalInfo();
        info.setNewVersion(version);
        info.setPreVersion("1.0.0");
        info.setLocalPath(localPath);
        info.setWidgetInstallPath(FileCache.getWeexFilePath(app, "weexframe"));
        info.setDownloadStatus(2);
        info.setPkgType(pkgType);
        info.setInstallType(installType);
        return info;
    }

    @Test
    public void installsWaitingPackagePatchLaterApkNative() throws Exception {
        File pkg = new File(app.getFilesDir(), "waiting.zip");
        FileOutputStream out = new FileOutputStream(pkg);
        out.write(zip);
        out.close();
        // A zip row with pkgType 1 and installType 0 is installed at once by
        // installUpgradePackage, which returns that row. The second call returns null because no
        // waiting row remains.
        UpdateTools.saveUpdateLocalInfo(app, downloaded("1.0.3", pkg.getPath(), 1, 0));
        assertEquals("1.0.3", MCCUpdateManager.installUpgradePackage(app).getNewVersion());
        assertEquals("new bundle", installed());
        assertNull(MCCUpdateManager.installUpgradePackage(app));

        // With pkgType 2 and installType 1 nothing is installed now, and the callback gets
        // stopInstall.
        DownloadInstallManager.installUpgradePackage(app, downloaded("1.0.4", pkg.getPath(), 2, 1), callback);
        assertTrue(events.contains("stop 1.0.4"));

        // An empty .apk in the obb directory is reported as native and starts an ACTION_VIEW
        // intent typed as an Android package.
        File apk = new File(UpdateFileCache.getObbDir(app), "app.apk");
        apk.createNewFile();
        DownloadInstallManager.installUpgradePackage(app, downloaded("2.0.0", apk.getPath(), 1, 0), callback);
        assertTrue(events.contains("native 2.0.0"));
        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void versionListGrayTagsAndManualDownload() throws Exception {
        final List<String> answers = new CopyOnWriteArrayList<>();
        Callback httpCallback = new Callback() {
            public void onSuccess(String body) { answers.add(body); }
            public void onError(Exception e) { answers.add("error " + e); }
        };
        // The echoed body shows that the client added appId and envType from initUpdate to the
        // caller's page field.
        MCCUpdateManager.getVersionInfoList("{\"page\":1}", httpCallback);
        waitFor(() -> answers.size() == 1);
        JSONObject list = new JSONObject(answers.get(0)).getJSONObject("echo");
        assertEquals("weexframe", list.getString("appId"));
        assertEquals(1, list.getInt("page"));
        assertEquals("release", list.getString("envType"));
        assertEquals("/appVersion/getVersionInfoList", server.takeRequest().getPath());

        // The two calls use different path prefixes, as the takeRequest assertions pin down.
        MCCUpdateManager.reportGrayTagsInfo("udid1", "alias1", new String[]{"a", "b"}, httpCallback);
        waitFor(() -> answers.size() == 2);
        JSONObject report = new JSONObject(answers.get(1)).getJSONObject("echo");
        assertEquals("1.0.0", report.getString("appVersion"));
        // tags arrive in the array's text form, "[a, b]"; the report also carries the appVersion
        // from initUpdate.
        assertEquals("[a, b]", report.getString("tags"));
        assertEquals("/appservice/appVersion/reportGrayTagsInfo", server.takeRequest().getPath());

        // manualStartDownload reports through the widget callback on UpdateManager, so the
        // callback is set first.
        UpdateManager.getInstance().setInstallWidgetCallback(callback);
        checkData = data("1.0.5", 0, 0, false, md5());
        MCCUpdateManager.manualStartDownload(app, UpdateServerInfo.parse(new JSONObject(checkData)), MCCUpdateBuilder.getBuilder().build());
        waitFor(() -> events.contains("complete 1.0.5"));
        assertEquals("new bundle", installed());
    }

    /**
     * Looks up a private method and makes it callable, for reaching MccProjectManager internals by
     * reflection.
     */
    private static Method declared(Class<?> type, String name, Class<?>... parameters) throws Exception {
        Method method = type.getDeclaredMethod(name, parameters);
        method.setAccessible(true);
        return method;
    }

    /**
     * The start-up update after MccProjectManager.initUpdate's sleep: its InstallCallback on the
     * module's check. A failed silent download shows the shell's toast; a good one is installed
     * with no dialog, saved as last version, and the next start screen opens it from the Weex cache.
     */
    @Test
    public void startupUpdateInstallsAndNextStartOpensIt() throws Exception {
        Class<?> constants = Class.forName("com.aldemex.weex.shell.ConstantTools");
        // Initialises the ConstantTools singleton with the package name through its private init,
        // for the start-up code used below.
        declared(constants, "init", String.class).invoke(declared(constants, "getInstance").invoke(null), "com.aldemex.weexframe");
        final MccProjectManager manager = MccProjectManager.getInstance();
        final Method handleMsg = declared(MccProjectManager.class, "handleMsg", Context.class, Message.class);
        Field handler = MccProjectManager.class.getDeclaredField("handler");
        handler.setAccessible(true);
        // Swaps the manager's handler for one on the main looper that forwards each message to the
        // private handleMsg with the test's context. Messages sent by InstallCallback therefore
        // run when waitFor idles the looper.
        handler.set(manager, new Handler(getMainLooper()) {
            public void handleMessage(Message msg) {
                try {
                    handleMsg.invoke(manager, app, msg);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        // The inner InstallCallback takes the manager, a context and the current version "1.0.0";
        // a fresh one is made for each check.
        Constructor<?> installCallback = Class.forName(MccProjectManager.class.getName() + "$InstallCallback")
                .getDeclaredConstructor(MccProjectManager.class, Context.class, String.class);
        installCallback.setAccessible(true);

        // Uses a mismatched digest with method 2; the wait matches the exact toast text.
        checkData = data("1.0.1", 2, 0, false, "0123456789abcdef0123456789abcdef");
        module.checkVersion(null, (MCCInstallCallback) installCallback.newInstance(manager, app, "1.0.0"));
        waitFor(() -> "下载升级包失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

        // Resets the database before offering the same version again with the real digest.
        UpdateTools.resetUpdateDatabase(app);
        checkData = data("1.0.1", 2, 0, false, md5());
        module.checkVersion(null, (MCCInstallCallback) installCallback.newInstance(manager, app, "1.0.0"));
        waitFor(() -> "1.0.1".equals(WeexInstallHelper.getLastVersion(app)));
        assertNull(nextStarted());

        MccStartActivity start = Robolectric.buildActivity(MccStartActivity.class).setup().get();
        // Advances the main looper by 3 seconds of virtual time so whatever the start screen posts
        // within that time runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent page = shadowOf(start).getNextStartedActivity();
        // The page opens from the index.js file in the Weex cache, given as a file path in the
        // intent data.
        assertEquals(new File(FileCache.getWeexFilePath(app, "weexframe"), "index.js").getPath(), page.getData().getPath());
        assertEquals("new bundle", installed());
    }
}
