package com.aldemex.weexframe;

import android.os.Looper;

import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A JSCallback that records what the module answers, as the JS side would receive it. */
public class RecordingCallback implements JSCallback {
    public final List<Object> answers = new ArrayList<>();

    @Override
    public void invoke(Object data) {
        answers.add(data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        answers.add(data);
    }

    public Object last() {
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /** Runs the main looper until an answer arrives from a background thread (at most 10 s). */
    public Object await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return last();
    }
}
