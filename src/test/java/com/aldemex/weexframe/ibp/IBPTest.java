/*
 * Drives the page launcher, the navigator module and the watermark overlay of the page activity
 * under Robolectric, and checks what each hands to the Android framework rather than what it
 * renders. Started intents and result intents are read back from the shadow activity after each
 * call. The page helper builds a fully set-up page whose intent carries an asset script and a
 * params extra, so navigator calls have a page and params to work from. The watermark test writes
 * to Weex storage before building a page, so the overlay reflects a login stored before the page
 * is created.
 */
package com.aldemex.weexframe.ibp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.ibp.manager.IBPWXCoreManager;
import com.aldemex.weexframe.ibp.navigator.IBPNavigatorModule;
import com.aldemex.weexframe.util.WaterMarkDrawable;
import com.aldemex.weexframe.weex.IBPPageActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.storage.DefaultWXStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IBPTest {

    /**
     * Builds a page and runs it through its whole start-up; the params extra set here is what push
     * is expected to pass on to the next page.
     */
    private static IBPPageActivity page() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IBPPageActivity.class)
                .setData(Uri.parse("assets://dist/index.js")).putExtra("COMMON_PARAMS_KEY", "{\"token\":\"t1\"}");
        return Robolectric.buildActivity(IBPPageActivity.class, intent).setup().get();
    }

    @Test
    public void startAndNavigate() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare file name is expected to become an asset URL under dist, and the params string
        // goes along unchanged as an extra.
        IBPWXCoreManager.startIBPWeex(act, "ibp.js", "{\"token\":\"t1\"}");
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(IBPPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("assets://dist/ibp.js", started.getDataString());
        assertEquals("{\"token\":\"t1\"}", started.getStringExtra("COMMON_PARAMS_KEY"));
        // A full http URL is used as given, and null params are accepted.
        IBPWXCoreManager.startIBPWeex(act, "http://127.0.0.1/ibp.js", null);
        assertEquals("http://127.0.0.1/ibp.js", shadowOf(act).getNextStartedActivity().getDataString());

        IBPPageActivity page = page();
        // The navigator is fetched through a Weex instance bound to the page, so its calls act on
        // that page.
        IBPNavigatorModule navigator = (IBPNavigatorModule) new WXSDKInstance(page).getModule("ibpNavigator");
        // A scheme-relative URL is expected to gain the http scheme; closeLevel 3 closes this page
        // and asks for more to close, so CLOSE_PAGE_COUNT in the result is 3 - 1 = 2.
        navigator.push("{\"url\":\"//127.0.0.1/next.js\",\"closeLevel\":3}", null);
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(995, next.requestCode);
        assertEquals(IBPPageActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/next.js", next.intent.getDataString());
        assertEquals("{\"token\":\"t1\"}", next.intent.getStringExtra("COMMON_PARAMS_KEY"));
        assertTrue(page.isFinishing());
        assertEquals(2, shadowOf(page).getResultIntent().getIntExtra("CLOSE_PAGE_COUNT", -1));

        page = page();
        navigator = (IBPNavigatorModule) new WXSDKInstance(page).getModule("ibpNavigator");
        // Pop follows the same count: closeLevel 2 finishes this page and reports 2 - 1 = 1
        // further page to close.
        navigator.pop("{\"closeLevel\":2}", null);
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("CLOSE_PAGE_COUNT", -1));
    }

    /**
     * The watermark is the last child of the weex root view, so this helper depends on nothing
     * being added after it.
     */
    private static View waterMark(IBPPageActivity page) {
        ViewGroup root = (ViewGroup) page.findViewById(R.id.weex_root);
        return root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void waterMark() {
        // With no stored login the overlay view exists but stays hidden.
        assertEquals(View.GONE, waterMark(page()).getVisibility());

        // Storing the login before building the page lets the new page read adAccount u1 during
        // start-up.
        new DefaultWXStorage(RuntimeEnvironment.getApplication()).setItem("loginGetData", "{\"adAccount\":\"u1\"}", null);
        View mark = waterMark(page());
        assertEquals(View.VISIBLE, mark.getVisibility());
        Drawable drawable = mark.getBackground();
        assertTrue(drawable instanceof WaterMarkDrawable);
        // Drawing onto a real bitmap canvas lets the shadow canvas record the text calls the
        // drawable makes.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        drawable.setBounds(0, 0, 300, 300);
        drawable.draw(canvas);
        String text = shadowOf(canvas).getDrawnTextEvent(0).text.toString();
        // The first drawn text is the account followed by a date and a time with seconds, so the
        // watermark carries the current time, not a fixed string.
        assertTrue(text, text.matches("u1 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
