package com.aldemex.weex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldemex.weex.shell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WXPageActivityTest {

    /**
     * setup runs create, start and resume, so the bundle load has begun by the time the activity
     * is returned.
     */
    private static WXPageActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPageActivity.class).setData(Uri.parse(url))
                .putExtra("key_status_bar_color", 0xff112233).putExtra("COMMON_PARAMS_KEY", "{\"token\":\"t1\"}");
        return Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
    }

    /** The text of the page view in weex_root, waiting up to 5 s for it. */
    private static String shown(WXPageActivity page) throws InterruptedException {
        ViewGroup root = (ViewGroup) page.findViewById(R.id.weex_root);
        long end = System.currentTimeMillis() + 5000;
        // Sleeping lets background loading progress, and idling the main looper runs the posted
        // work that adds the view; after 5 s the loop gives up and the read below fails on the
        // missing child.
        while (root.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((TextView) root.getChildAt(0)).getText().toString();
    }

    @Test
    public void opensBundlesFromAssetsCacheAndHttp() throws Exception {
        WXPageActivity page = open("assets://dist/index.js");
        assertEquals(true, shown(page).contains("WeexFrame start page"));
        // The common params string comes back unchanged and the colour extra is applied to the
        // window's status bar.
        assertEquals("{\"token\":\"t1\"}", page.getCommonParams());
        assertEquals(0xff112233, page.getWindow().getStatusBarColor());

        // The file goes under weex/weexframe in the files directory, the folder the start screen
        // copies bundles into.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "weex/weexframe/page.js");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write("cached bundle".getBytes("UTF-8"));
        out.close();
        assertEquals("cached bundle", shown(open("storage://" + file.getAbsolutePath())));

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("remote bundle"));
        // Port 0 lets the system pick a free port and server.url builds the matching http URL; the
        // finally block stops the server even when the assertion fails.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            assertEquals("remote bundle", shown(open(server.url("/page.js").toString())));
        } finally {
            server.shutdown();
        }
    }
}
