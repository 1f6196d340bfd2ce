/*
 * Sealed download error base; cause and message come from constructor arguments, while
 * conditionName is stored privately.
 */
package com.netease.gpdd.utilities.downloader

sealed class DownloadException(conditionName: String, ex: Throwable?, customMsg: String) :
  Exception(customMsg) {
  private val name = conditionName
  override val cause: Throwable? = ex
  override val message: String = customMsg
}
