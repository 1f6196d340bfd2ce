/*
 * Read error whose optional cause defaults to null; message is fixed.
 */
package com.netease.gpdd.utilities.downloader

class DownloadInputReadException(ex: Throwable? = null) : DownloadException("InputReadException", ex, "下载失败，文件读取异常")
