/*
 * Keeps the underlying error as cause, with a fixed message.
 */
package com.netease.gpdd.utilities.downloader

class DownloadFailureException(ex: Throwable?) : DownloadException("DownloadFailureException", ex, "网络不给力，请稍后再试")
