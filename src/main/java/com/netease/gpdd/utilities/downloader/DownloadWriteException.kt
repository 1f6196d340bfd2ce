/*
 * Save error whose optional cause defaults to null; message is fixed.
 */
package com.netease.gpdd.utilities.downloader

class DownloadWriteException(ex: Throwable? = null) : DownloadException("DownloadWriteException", ex, "保存失败")
