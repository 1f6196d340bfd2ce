/*
 * Sealed IOException base that the picker's upload error classes extend.
 */
package com.netease.filepicker

import java.io.IOException

sealed class FilePickerUploadException(message: String?, cause: Throwable?) : IOException(message, cause)
