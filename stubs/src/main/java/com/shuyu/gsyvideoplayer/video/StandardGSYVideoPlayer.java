// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: inflates getLayoutId() into itself and takes the URL; decodes no video.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StandardGSYVideoPlayer extends FrameLayout {
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
        }
    }

    /** The player's layout; 0 for none. A layout may hold TextViews with ids "title" and "url". */
    public int getLayoutId() {
        return 0;
    }

    /** Shows the URL and title in the layout's "url" and "title" TextViews, if present. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        show("url", url);
        show("title", title);
        return true;
    }

    /** Decodes no video, so there is nothing to start. */
    public void startPlayLogic() {
    }

    private void show(String idName, String text) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View view = id == 0 ? null : findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
