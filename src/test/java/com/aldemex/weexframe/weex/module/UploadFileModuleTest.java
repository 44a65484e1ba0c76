/*
 * Sends files through UploadFileModule to a local MockWebServer and checks both the callback
 * answer and the request the server received. Uploads finish on a background thread, so answers
 * are awaited through RecordingCallback.await, which idles the main looper. Each test gets a fresh
 * server, started before and shut down after, and an upload folder in the activity's cache for its
 * files.
 */
package com.aldemex.weexframe.weex.module;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.RecordingCallback;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadFileModuleTest {
    private final MockWebServer server = new MockWebServer();
    private final RecordingCallback callback = new RecordingCallback();
    private UploadFileModule module;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new UploadFileModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);
        dir = new File(activity.getCacheDir(), "upload");
        dir.mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds the request JSON from the file path, the server URL and reqJson, which is itself a
     * JSON string holding {"id":7} and so is escaped twice.
     */
    private String request(String file) {
        return "{\"file\":\"" + file + "\",\"URL\":\"" + server.url("/upload")
                + "\",\"reqJson\":\"{\\\"id\\\":7}\"}";
    }

    @Test
    public void uploadsWithReqJsonAndDeletesOnlyTheCompressedCopy() throws Exception {
        // Over Luban's 100 KB threshold, so a compressed copy is made next to the photo.
        File photo = new File(dir, "photo.jpg");
        // 200 KB of random bytes from a fixed seed, so the file content is the same on every run.
        byte[] bytes = new byte[200 * 1024];
        new Random(1).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));

        module.uploadFile(request(photo.getAbsolutePath()), callback);

        // await waits up to 10 s for the answer posted back from the upload.
        JSONObject answer = (JSONObject) callback.await();
        assertEquals(1, answer.get("res"));
        assertEquals("{\"code\":0}", answer.get("returnJson"));
        RecordedRequest req = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", req.getMethod());
        String body = req.getBody().readUtf8();
        assertTrue(body.contains("name=\"reqJson\"") && body.contains("{\"id\":7}"));
        // The file part is present but not under the photo's own name, so the compressed copy is
        // what was sent.
        assertTrue(body.contains("name=\"file\"") && !body.contains("filename=\"photo.jpg\""));
        // Only the photo remains in the folder: the compressed copy is gone after sending, and the
        // photo is kept.
        assertArrayEquals(new String[]{"photo.jpg"}, dir.list());

        // Under the threshold Luban hands back the photo itself: it is sent as it is and kept.
        File small = new File(dir, "small.jpg");
        try (FileOutputStream out = new FileOutputStream(small)) {
            out.write(bytes, 0, 1024);
        }
        server.enqueue(new MockResponse().setBody("{}"));
        RecordingCallback second = new RecordingCallback();
        module.uploadFile(request(small.getAbsolutePath()), second);
        assertEquals(1, ((JSONObject) second.await()).get("res"));
        // The small file is sent under its own name and is still on disk afterwards.
        assertTrue(server.takeRequest(1, TimeUnit.SECONDS).getBody().readUtf8().contains("filename=\"small.jpg\""));
        assertTrue(small.exists());
    }

    @Test
    public void missingFileOrKeysAnswerZero() throws Exception {
        // A path to a file that does not exist answers res 0 and sends nothing; the 200 ms wait
        // shows no request reached the server.
        module.uploadFile(request(new File(dir, "none.jpg").getAbsolutePath()), callback);
        JSONObject answer = (JSONObject) callback.await();
        assertEquals(0, answer.get("res"));
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));

        // Two uploads at once: each caller gets its own answer.
        RecordingCallback first = new RecordingCallback();
        RecordingCallback second = new RecordingCallback();
        // Neither file exists, so both answer res 0; second must hold exactly one answer, so
        // neither caller's answer is also delivered to the other.
        module.uploadFile(request(new File(dir, "a.jpg").getAbsolutePath()), first);
        module.uploadFile(request(new File(dir, "b.jpg").getAbsolutePath()), second);
        assertEquals(0, ((JSONObject) first.await()).get("res"));
        assertEquals(0, ((JSONObject) second.await()).get("res"));
        assertEquals(1, second.answers.size());

        RecordingCallback noUrl = new RecordingCallback();
        // Without URL the answer is res 0 and comes at once, since last() is read without waiting.
        module.uploadFile("{\"file\":\"/x.jpg\"}", noUrl);
        assertEquals("{\"res\":0}", noUrl.last().toString());
        // No file named x.jpg is created in the upload folder.
        assertFalse(Arrays.asList(dir.list()).contains("x.jpg"));
    }
}
