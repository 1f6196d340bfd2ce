/*
 * Message-less, cause-less upload error whose constructor is protected rather than public.
 */
package com.netease.filepicker

class TusRemoteFileOffsetError protected constructor() : FilePickerUploadException(null, null)
