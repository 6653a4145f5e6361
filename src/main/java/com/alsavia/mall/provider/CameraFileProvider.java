/*
 * Extends the support-library FileProvider and adds no members, so all of its file-sharing
 * behavior is inherited unchanged.
 */
package com.alsavia.mall.provider;

import android.support.v4.content.FileProvider;

public class CameraFileProvider extends FileProvider {
}
