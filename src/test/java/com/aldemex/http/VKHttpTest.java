/*
 * Checks VKHttp's retries and error reporting against a MockWebServer. The callback drops each
 * body, or "error " plus the message, into a queue that is polled with a timeout because answers
 * arrive off the test thread. tearDown restores the singleton's client and retry count of 3.
 */
package com.aldemex.http;

import com.aldemex.http.callback.Callback;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.*;

public class VKHttpTest {
    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
    private final Callback callback = new Callback() {
        public void onSuccess(String body) { answers.add(body); }
        public void onError(Exception e) { answers.add("error " + e.getMessage()); }
    };

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        VKHttp.getInstance().setOkHttpClient(new OkHttpClient()).setRetryCount(3);
    }

    private void post(String url) {
        VKHttp.post(url)
                .upRequestBody(RequestBody.create(MediaType.parse("application/json"), "{}"))
                .execute(callback);
    }

    @Test
    public void retriesFailedRequestsThenReportsAnswerOrError() throws Exception {
        // Turns off OkHttp's own retry on connection failure, so the dropped connection is retried
        // only by VKHttp and the request count stays exact.
        VKHttp.getInstance().setOkHttpClient(new OkHttpClient.Builder().retryOnConnectionFailure(false).build());
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        VKHttp.getInstance().setRetryCount(1);
        post(server.url("/x").toString());
        assertEquals("ok", answers.poll(5, TimeUnit.SECONDS));
        post(server.url("/x").toString());
        assertEquals("error HTTP 500: down", answers.poll(5, TimeUnit.SECONDS));
        // With retry count 1, the first post hits the disconnect and retries to "ok" (2 requests).
        // The second gets the 500 and, as asserted, is not retried (1 request), making 3.
        assertEquals(3, server.getRequestCount());
        VKHttp.getInstance().setRetryCount(0);
        post("http://127.0.0.1:1/x");
        assertTrue(answers.poll(5, TimeUnit.SECONDS).startsWith("error"));
    }
}
