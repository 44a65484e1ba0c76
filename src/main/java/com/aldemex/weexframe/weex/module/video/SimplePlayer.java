package com.aldemex.weexframe.weex.module.video;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plays the video whose URL comes in the extra "source" (PhotoPreviewModule.videoPreview).
 */
public class SimplePlayer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelfGSYVideoPlayer videoPlayer = new SelfGSYVideoPlayer(this);
        setContentView(videoPlayer);
        videoPlayer.setUp(getIntent().getStringExtra("source"), true, "");
        videoPlayer.startPlayLogic();
    }
}
