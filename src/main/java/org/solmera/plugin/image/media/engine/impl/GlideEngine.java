/*
 * Implements the image loading contract with Glide. Thumbnails are decoded as still bitmaps and
 * center-cropped to a resize-by-resize square, with a placeholder shown meanwhile. Full images are
 * fitted inside resizeX by resizeY, and GIF images load as animated GIFs at high priority.
 */
package org.solmera.plugin.image.media.engine.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import org.solmera.plugin.image.media.engine.ImageEngine;

/**
 * {@link ImageEngine} implementation using Glide.
 */

public class GlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder,
                              ImageView imageView, Uri uri) {
        // override fixes the decode size; for example, a resize of 200 gives a 200 by 200 bitmap
        // cropped from the center rather than a decode of the full picture.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .override(resize, resize)
                ;

        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder,
                                 ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .override(resize, resize)
                ;

        // asBitmap decodes a single still frame, so a GIF thumbnail looks the same as the output
        // of loadThumbnail.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY,
                          ImageView imageView, Uri uri) {
        // fitCenter keeps the aspect ratio inside the resizeX by resizeY box, so nothing is
        // cropped; no placeholder is set here.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(resizeX, resizeY)
                ;

        Glide.with(context)
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY,
                             ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                ;

        // asGif makes Glide decode the animation, and HIGH priority moves it ahead of
        // normal-priority requests such as thumbnails.
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        // Returns true because loadGifImage plays the animation.
        return true;
    }
}
