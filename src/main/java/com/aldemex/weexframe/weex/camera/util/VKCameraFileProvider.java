/*
 * Adds nothing to FileProvider; it only gives that provider a class name of its own.
 */
package com.aldemex.weexframe.weex.camera.util;

import android.support.v4.content.FileProvider;

public class VKCameraFileProvider extends FileProvider {
}
