package org.solmera.plugin.image.media;

import android.support.v4.content.FileProvider;

/**
 *功能描述：图片文件提供者
 */
public class VKImageFileProvider extends FileProvider {
}
