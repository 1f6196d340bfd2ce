/*
 * Upload error without message or cause, built only through a protected constructor.
 */
package com.netease.filepicker

class TusFileNotFoundException protected constructor() : FilePickerUploadException(null, null)
