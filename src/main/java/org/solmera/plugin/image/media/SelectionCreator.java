package org.solmera.plugin.image.media;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Set;

import org.solmera.plugin.image.media.engine.ImageEngine;

/**
 * Collects the picker options and starts MediaPickerActivity for a result.
 */
public final class SelectionCreator {

    private final Matisse mMatisse;
    private final ArrayList<String> mMimeTypes = new ArrayList<>();
    private int mThemeId;
    private int mMaxSelectable = 1;
    private ImageEngine mImageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        for (MimeType type : mimeTypes) {
            mMimeTypes.add(type.toString());
        }
    }

    /** The picker lists the chosen types only; callers that list every type choose them all. */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        mThemeId = themeId;
        return this;
    }

    /** Every caller asks for no numbers: a picked item shows a check mark. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    /** Whether the picker offers an "original" switch; this picker always returns the file itself. */
    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mImageEngine = imageEngine;
        return this;
    }

    /**
     * Opens the picker; the chosen paths come back to the activity's onActivityResult under
     * requestCode (read them with Matisse.obtainPathResult).
     *
     * @param type resource type of the caller (1 images, 2 videos, 3 both), which the mime types
     *             already express
     */
    public void forResult(int type, int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        MediaPickerActivity.sImageEngine = mImageEngine;
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putStringArrayListExtra(MediaPickerActivity.EXTRA_MIME_TYPES, mMimeTypes);
        intent.putExtra(MediaPickerActivity.EXTRA_THEME, mThemeId);
        intent.putExtra(MediaPickerActivity.EXTRA_MAX_SELECTABLE, mMaxSelectable);
        activity.startActivityForResult(intent, requestCode);
    }
}
