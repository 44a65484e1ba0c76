// Stand-in for the Weex SDK's image loader adapter interface: loads an image URL into a view.
package com.taobao.weex.adapter;

import android.widget.ImageView;

public interface IWXImgLoaderAdapter {
    void setImage(String url, ImageView view);
}
