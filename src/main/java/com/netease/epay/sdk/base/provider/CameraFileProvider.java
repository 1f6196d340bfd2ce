/*
 * Empty subclass that inherits all of FileProvider's file-sharing behavior unchanged.
 */
package com.netease.epay.sdk.base.provider;

import androidx.core.content.FileProvider;

public class CameraFileProvider extends FileProvider {
}
