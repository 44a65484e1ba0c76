/*
 * Tests the navigator module's push, pop and loadRootPage on WXPageActivity pages. Options arrive
 * as JSON strings and the module reports WX_SUCCESS or WX_FAILED to a RecordingCallback, whose
 * answers list records them in order. Closing several pages at once runs through the
 * CLOSE_PAGE_COUNT extra: a closing page puts how many more pages should close into its result,
 * and a page receiving a positive count closes itself and passes the count minus one back.
 */
package com.aldemex.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.aldemex.weex.activity.WXPageActivity;
import com.taobao.weex.WXSDKInstance;
import com.aldemex.weexframe.RecordingCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VKWXNavigatorModuleTest {
    /**
     * The callback and its answers list are shared by the calls in one test, so indices follow
     * call order; answers.clear() starts a fresh list of results.
     */
    private final RecordingCallback callback = new RecordingCallback();
    private final List<Object> answers = callback.answers;

    private static WXPageActivity page() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPageActivity.class)
                .setData(Uri.parse("assets://dist/index.js")).putExtra("COMMON_PARAMS_KEY", "{\"token\":\"t1\"}");
        return Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
    }

    /**
     * Takes Object so one helper can build a module on a page or on the plain Application; the
     * instance's context decides whether pages can be started.
     */
    private static VKWXNavigatorModule navigator(Object context) {
        return (VKWXNavigatorModule) new WXSDKInstance((Context) context).getModule("navigator");
    }

    @Test
    public void push() {
        WXPageActivity page = page();
        VKWXNavigatorModule navigator = navigator(page);
        // A protocol-relative url gets an http scheme, and the new page is started for a result
        // with request code 995 so its close count can come back.
        navigator.push("{\"url\":\"//127.0.0.1/next.js\"}", callback);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(995, started.requestCode);
        Intent next = started.intent;
        assertEquals(WXPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/next.js", next.getDataString());
        // The new page gets the pushing instance's id, the current page's common params and the
        // raw options JSON.
        assertEquals(navigator.mWXSDKInstance.getInstanceId(), next.getStringExtra("instanceId"));
        assertEquals("{\"token\":\"t1\"}", next.getStringExtra("COMMON_PARAMS_KEY"));
        assertEquals("{\"url\":\"//127.0.0.1/next.js\"}", next.getStringExtra("WEEX_PAGE_CUSTOM_PARAMS_KEY"));
        assertEquals("WX_SUCCESS", answers.get(0));
        assertFalse(page.isFinishing());

        // the opened page closed with CLOSE_PAGE_COUNT 2: this one passes 1 back and closes; 0 keeps it
        shadowOf(page).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("CLOSE_PAGE_COUNT", 2));
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("CLOSE_PAGE_COUNT", -1));
        WXPageActivity other = page();
        navigator(other).push("{\"url\":\"http://127.0.0.1/b.js\"}", null);
        // getNextStartedActivity returns the pushed page's intent, which receiveResult uses to
        // deliver the result to this page.
        shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("CLOSE_PAGE_COUNT", 0));
        assertFalse(other.isFinishing());

        // closeLevel 3 closes this page and asks for 2 more
        page = page();
        navigator(page).push("{\"url\":\"http://127.0.0.1/c.js\",\"closeLevel\":3}", callback);
        assertTrue(page.isFinishing());
        // This page counts as one of the three levels, so 3 - 1 = 2 is left for the pages below
        // it.
        assertEquals(2, shadowOf(page).getResultIntent().getIntExtra("CLOSE_PAGE_COUNT", -1));

        // empty options, or a context that is no Activity, fail
        answers.clear();
        navigator(page()).push("", callback);
        navigator(RuntimeEnvironment.getApplication()).push("{\"url\":\"http://127.0.0.1/d.js\"}", callback);
        // Both failures are reported through the callback rather than thrown.
        assertEquals("[WX_FAILED, WX_FAILED]", answers.toString());
    }

    @Test
    public void popAndLoadRootPage() {
        WXPageActivity page = page();
        // pop with closeLevel 2 finishes this page and leaves 2 - 1 = 1 in the result; with null
        // options it just finishes and sets no result intent.
        navigator(page).pop("{\"closeLevel\":2}", callback);
        assertEquals("WX_SUCCESS", answers.get(0));
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("CLOSE_PAGE_COUNT", -1));
        page = page();
        navigator(page).pop(null, callback);
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getResultIntent());

        // Both kinds of root load start a new task that clears the existing one.
        int rootFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        page = page();
        // With nativeAction the intent uses that action and carries the whole options JSON in the
        // custom params extra; without it weexPath opens in a WXPageActivity.
        navigator(page).loadRootPage("{\"nativeAction\":\"com.aldemex.HOME\",\"weexPath\":\"http://127.0.0.1/a.js\"}", callback);
        Intent root = shadowOf(page).getNextStartedActivity();
        assertEquals("com.aldemex.HOME", root.getAction());
        assertEquals(rootFlags, root.getFlags());
        assertTrue(root.getStringExtra("WEEX_PAGE_CUSTOM_PARAMS_KEY").contains("com.aldemex.HOME"));
        navigator(page).loadRootPage("{\"weexPath\":\"http://127.0.0.1/a.js\"}", callback);
        root = shadowOf(page).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), root.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a.js", root.getDataString());
        assertEquals(rootFlags, root.getFlags());
    }
}
