/*
 * Starts the camera app with an image-capture intent whose output is a content URI for the given
 * file, and delivers the result to the activity under the request code.
 */
package com.aldemex.weexframe.weex.camera.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Opens the system camera, which writes the photo to the given path through VKCameraFileProvider.
 */
public class CameraUtil {

    public static void takePicture(Activity activity, String path, int requestCode) {
        // The authority must match a FileProvider declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".camera.provider", new File(path));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
