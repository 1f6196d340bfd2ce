/*
 * Upload error with a required message, thrown when the request body's input stream cannot be read
 * or ends too early.
 */
package com.netease.filepicker

class InputReadError(message: String, cause: Throwable?) : FilePickerUploadException(message, cause)
