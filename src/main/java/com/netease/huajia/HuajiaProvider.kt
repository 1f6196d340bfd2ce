/*
 * Declares a FileProvider subclass with no overrides, so its behavior is FileProvider's own.
 */
package com.netease.huajia

import androidx.core.content.FileProvider

class HuajiaProvider : FileProvider()
