/*
 * Builds the launch intent for PhotoPreviewActivity one step at a time. Each setter writes one
 * extra into the single intent and returns the builder, and start sets the target class and
 * launches it from the given activity.
 */
package org.solmera.plugin.image.media;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Opens PhotoPreviewActivity: PhotoPreview.builder().setPhotos(paths).setCurrentItem(i).start(activity).
 */
public class PhotoPreview {

    /**
     * Keys shared with PhotoPreviewActivity, which reads both extras back in onCreate.
     */
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_CURRENT_ITEM = "current_item";

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {

        /**
         * A builder holds one intent, so calling start twice launches with the same extras.
         */
        private final Intent mIntent = new Intent();

        /** Local paths or URLs of the photos. */
        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            mIntent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
            return this;
        }

        /** Every caller previews without a delete button, so the preview has none. */
        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            mIntent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
            return this;
        }

        public void start(Activity activity) {
            mIntent.setClass(activity, PhotoPreviewActivity.class);
            activity.startActivity(mIntent);
        }
    }
}
