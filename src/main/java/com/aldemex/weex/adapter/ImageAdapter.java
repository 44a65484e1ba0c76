/*
 * Weex hands each image URL and its target view to this adapter. Glide loads the URL into the view
 * using the view's context, and a null view is skipped.
 */
package com.aldemex.weex.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * Loads the images of Weex pages with Glide.
 */
public class ImageAdapter implements IWXImgLoaderAdapter {
    @Override
    public void setImage(String url, ImageView view) {
        if (view == null) {
            return;
        }
        Glide.with(view.getContext()).load(url).into(view);
    }
}
