package com.aldemex.weex.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldemex.weex.activity.WXPageActivity;
import com.aldemex.weex.shell.activity.MccStartActivity;
import com.aldemex.weex.shell.util.WeexConfig;
import com.aldemex.weex.shell.util.WeexInstallHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app: the Application runs MccProjectManager.init, MccStartActivity shows the splash,
 * copies assets/dist into the Weex cache and opens the start page in a WXPageActivity. Prints the
 * page's bundle URL and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppMain {

    /**
     * A fresh WeexConfig, as in a new process. Also after each start-screen test: the update threads
     * that every test's init leaves behind wait for it before they call the update server.
     */
    @After
    public void resetAfter() throws Exception {
        resetWeexConfig();
    }

    static void resetWeexConfig() throws Exception {
        Field field = WeexConfig.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the start screen until it has started the next page (splash and copy included). */
    static Intent runStartScreen() throws Exception {
        MccStartActivity start = Robolectric.buildActivity(MccStartActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (!WeexConfig.getInstance().isInitComplete() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    static String pageText(Intent intent) {
        WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) page.findViewById(R.id.weex_root);
        return ((TextView) root.getChildAt(0)).getText().toString();
    }

    @Test
    public void startApp() throws Exception {
        resetWeexConfig();
        Intent page = runStartScreen();
        String text = pageText(page);
        System.out.println("start page: " + page.getDataString());
        System.out.println("page shows:\n" + text);

        assertEquals(WXPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("assets://dist/index.js", page.getDataString());
        assertTrue(text.contains("WeexFrame start page"));
        // first run: dist copied into the cache, app version saved as last version
        File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "weex/weexframe/index.js");
        assertTrue(cached.isFile());
        assertEquals("1.0.0", WeexInstallHelper.getLastVersion(RuntimeEnvironment.getApplication()));
    }
}
