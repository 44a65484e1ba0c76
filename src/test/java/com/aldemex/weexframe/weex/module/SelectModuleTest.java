/*
 * Opens the select dialog through SelectModule on a set-up activity and works it through the
 * window's decor view: reading titles, tapping the wheel and pressing submit. The main looper is
 * idled so the dialog is shown and laid out before its views are read. Answers arrive through one
 * RecordingCallback shared by the whole test.
 */
package com.aldemex.weexframe.weex.module;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.RecordingCallback;
import com.aldemex.weexframe.weex.module.picker.select.view.WheelView;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SelectModuleTest {
    private Activity activity;
    private SelectModule module;
    private final RecordingCallback callback = new RecordingCallback();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new SelectModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);
    }

    /**
     * Picker views are looked up under the activity window's decor view; a null result after
     * submit shows the picker is gone.
     */
    private View decor() {
        return activity.getWindow().getDecorView();
    }

    private String text(int id) {
        return ((TextView) decor().findViewById(id)).getText().toString();
    }

    @Test
    public void submitAnswersTheTappedOption() {
        module.openDialog("{\"options\":[\"a\",\"b\",\"c\"],\"title\":\"Pick\",\"confirmTitle\":\"OK\",\"cancelTitle\":\"No\"}", callback);
        // Idling lets the picker finish its layout, which the wheel height check below needs.
        shadowOf(getMainLooper()).idle();
        assertEquals("Pick", text(R.id.tvTitle));
        assertEquals("OK", text(R.id.btnSubmit));
        assertEquals("No", text(R.id.btnCancel));

        // Five rows are visible; a tap two rows below the centre turns "c" to the centre.
        WheelView wheel = decor().findViewById(R.id.options1);
        // The tap position is derived from the height, so a zero height would make the tap
        // meaningless.
        assertTrue(wheel.getHeight() > 0);
        // With five equal rows the centre row spans 0.4 to 0.6 of the height; 0.9 lies in the
        // bottom row, two rows below the centre, moving the wheel from index 0 to 2.
        float y = wheel.getHeight() * 0.9f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(2, wheel.getCurrentItem());

        decor().findViewById(R.id.btnSubmit).performClick();
        // Compared as parsed JSON: the option text, its index and success.
        assertEquals(JSON.parseObject("{\"data\":\"c\",\"index\":2,\"result\":\"success\"}"), callback.last());
        // Submitting removes the picker, so its wheel is no longer found.
        assertNull(decor().findViewById(R.id.options1));
    }

    @Test
    public void unreadableOptionsShowAnEmptyPickerThatAnswersNothing() {
        // Unreadable JSON still opens the picker with the default submit label; submitting then
        // answers nothing and closes it.
        module.openDialog("not json", callback);
        assertEquals(activity.getString(R.string.weexframe_picker_submit), text(R.id.btnSubmit));
        decor().findViewById(R.id.btnSubmit).performClick();
        assertTrue(callback.answers.isEmpty());
        assertNull(decor().findViewById(R.id.options1));
    }
}
