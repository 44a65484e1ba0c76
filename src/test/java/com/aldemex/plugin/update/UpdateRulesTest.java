/*
 * Checks the update plugin's rules under Robolectric: version comparison and file MD5 in
 * MCCUpdateUtils, how UpdateTools.parseUpdate sends a server reply to a prompter's update or
 * ignore, and which stored download record getLastVersionInstallable picks. The install test
 * writes records through saveUpdateLocalInfo and reads them back from UpdateTools' local store, so
 * its steps build on each other's saved state and must run in order.
 */
package com.aldemex.plugin.update;

import android.app.Application;
import android.content.Context;

import com.aldemex.plugin.update.impl.IUpdatePrompter;
import com.aldemex.plugin.update.manager.UpdateTools;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.module.UpdateServerInfo;
import com.aldemex.plugin.update.util.MCCUpdateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateRulesTest {

    @Test
    public void compareVersionAndMd5() throws Exception {
        // Segments compare as numbers, not text: 10 beats 9 in the second place, so "1.10.0" is
        // newer than "1.9.9".
        assertTrue(MCCUpdateUtils.compareVersion("1.10.0", "1.9.9") > 0);
        assertTrue(MCCUpdateUtils.compareVersion("1.0.1", "1.0.2") < 0);
        // A missing trailing segment counts as zero, so "1.0" equals "1.0.0".
        assertEquals(0, MCCUpdateUtils.compareVersion("1.0", "1.0.0"));
        // null sorts below a real version, and two nulls compare equal.
        assertTrue(MCCUpdateUtils.compareVersion(null, "0.0.1") < 0);
        assertTrue(MCCUpdateUtils.compareVersion("0.0.1", null) > 0);
        assertEquals(0, MCCUpdateUtils.compareVersion(null, null));

        File file = File.createTempFile("md5", ".txt");
        FileWriter writer = new FileWriter(file);
        writer.write("abc");
        writer.close();
        // The expected value is the lowercase hex MD5 of the three bytes "abc" written above.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MCCUpdateUtils.getFileMD5(file));
        // A file that does not exist gives null rather than an exception.
        assertNull(MCCUpdateUtils.getFileMD5(new File(file.getPath() + ".missing")));
    }

    /**
     * Returns "none" if the prompter is never called, "ignore" if ignore is called, or the version
     * (with " patch" appended when the reply marks a patch) if update is called. The one-element
     * array lets the anonymous prompter write the result.
     */
    private String parse(boolean ok, String json) {
        final String[] result = {"none"};
        UpdateTools.parseUpdate(ok, json, new IUpdatePrompter() {
            public void update(UpdateServerInfo info) { result[0] = info.getVersion() + (info.isPatch() ? " patch" : ""); }
            public void ignore() { result[0] = "ignore"; }
        });
        return result[0];
    }

    @Test
    public void parseUpdateBranches() {
        // Code 0 with updated or patch set reaches update; the other replies below end in ignore:
        // no flag, null data, a non-zero code, a body that is not JSON, and a failed request.
        assertEquals("1.0.1", parse(true, "{\"code\":0,\"data\":{\"version\":\"1.0.1\",\"updated\":true}}"));
        assertEquals("1.0.1 patch", parse(true, "{\"code\":0,\"data\":{\"version\":\"1.0.1\",\"patch\":true}}"));
        assertEquals("ignore", parse(true, "{\"code\":0,\"data\":{\"version\":\"1.0.1\"}}"));
        assertEquals("ignore", parse(true, "{\"code\":0,\"data\":null}"));
        assertEquals("ignore", parse(true, "{\"code\":1,\"data\":{\"version\":\"1.0.1\",\"updated\":true}}"));
        assertEquals("ignore", parse(true, "<html>"));
        assertEquals("ignore", parse(false, null));
    }

    /**
     * Builds a record as saved after a download: the new version, the version it was found from,
     * and a download status.
     */
    private UpdateLocalInfo info(String version, String pre, int status) {
        UpdateLocalInfo info = new UpdateLocalInfo();
        info.setNewVersion(version);
        info.setPreVersion(pre);
        info.setDownloadStatus(status);
        return info;
    }

    @Test
    public void installableIsNewestDownloadedNotInstalledAboveRunningVersion() {
        Context app = RuntimeEnvironment.getApplication();
        // Status 1 gives no candidate; once the same version is saved again with status 2 it is
        // returned.
        UpdateTools.saveUpdateLocalInfo(app, info("1.0.1", "1.0.0", 1));
        assertNull(UpdateTools.getLastVersionInstallable(app));
        UpdateTools.saveUpdateLocalInfo(app, info("1.0.1", "1.0.0", 2));
        assertEquals("1.0.1", UpdateTools.getLastVersionInstallable(app).getNewVersion());
        UpdateTools.saveUpdateLocalInfo(app, info("1.2.0", "1.0.0", 2));
        // 1.3.0 is newer but has status -1, so the downloaded 1.2.0 wins.
        UpdateTools.saveUpdateLocalInfo(app, info("1.3.0", "1.0.0", -1));
        assertEquals("1.2.0", UpdateTools.getLastVersionInstallable(app).getNewVersion());

        UpdateLocalInfo installed = info("1.2.0", "1.0.0", 2);
        installed.setIsInstall(true);
        // Marking 1.2.0 installed takes it out, so the next newest downloaded record, 1.0.1, is
        // chosen.
        UpdateTools.saveUpdateLocalInfo(app, installed);
        assertEquals("1.0.1", UpdateTools.getLastVersionInstallable(app).getNewVersion());
        // the manifest's versionName is 1.0.0: an older package is never installed over it
        UpdateTools.resetUpdateDatabase(app);
        // After the reset 0.9.0 is the only record; it is rejected as a candidate but not deleted,
        // since it is still read back with status 2.
        UpdateTools.saveUpdateLocalInfo(app, info("0.9.0", "0.8.0", 2));
        assertNull(UpdateTools.getLastVersionInstallable(app));
        assertEquals(2, UpdateTools.getUpdateLocalInfo(app, "0.9.0").getDownloadStatus());
    }
}
