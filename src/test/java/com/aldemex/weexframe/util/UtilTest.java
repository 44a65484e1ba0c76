/*
 * Checks the shared helpers for app info, cache size, date formatting and density conversion
 * against a Robolectric application with the hdpi qualifier, where the density is 1.5.
 */
package com.aldemex.weexframe.util;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    @Config(qualifiers = "hdpi")
    public void appInfoCacheSizeDatesAndDensity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1.0.0", Util.getAppVersionName(context));
        assertTrue(Base64.decode(Util.getAppIconBase64(context), Base64.DEFAULT).length > 0);

        // Measuring before and after keeps the check independent of files already in the cache;
        // the file sits two folders deep, so the total must include nested directories.
        long before = Util.getTotalCacheSizeUnitByte(context);
        File sub = new File(context.getCacheDir(), "util/sub");
        sub.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(sub, "a.bin"))) {
            out.write(new byte[1234]);
        }
        assertEquals(before + 1234, Util.getTotalCacheSizeUnitByte(context));

        TimeZone zone = TimeZone.getDefault();
        try {
            // 86400000 ms is exactly one day after the epoch, and GMT+08:00 adds eight hours to
            // it, which gives the expected string; the finally block restores the default zone for
            // later tests.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
            assertEquals("1970-01-02 08:00", Util.date2TimeStamp(86400000L, "yyyy-MM-dd HH:mm"));
        } finally {
            TimeZone.setDefault(zone);
        }

        // hdpi: density 1.5
        assertEquals(5, Util.dip2px(context, 3));
        // 3 dp times 1.5 is 4.5, expected as 5, and 5 px divided by 1.5 is about 3.33, expected as
        // 3, so both results round to the nearest whole number.
        assertEquals(3, Util.px2dip(context, 5));
    }
}
