/*
 * Download error with no cause and a fixed name and message.
 */
package com.netease.gpdd.utilities.downloader

class DownloadExpiredException : DownloadException("ExpiredException", null, "下载失败，文件已过期")
