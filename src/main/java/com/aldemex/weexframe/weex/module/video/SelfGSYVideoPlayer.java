/*
 * A video player view that keeps each constructor of the standard GSY player and passes its
 * arguments straight through. Overriding getLayoutId swaps in its own layout resource.
 */
package com.aldemex.weexframe.weex.module.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.aldemex.weexframe.R;

public class SelfGSYVideoPlayer extends StandardGSYVideoPlayer {

    public SelfGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SelfGSYVideoPlayer(Context context) {
        super(context);
    }

    public SelfGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.self_player_layout;
    }
}
