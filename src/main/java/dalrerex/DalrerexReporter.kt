/*
 * Turns NIM client events into Dalrerex reports. Each method builds a map with fixed string keys
 * and hands it to the injected DalrerexSink under its own TrackingEvent. Nullable inputs are sent
 * as empty strings. Download and log reports use params, while image-sent, login and send-failure
 * reports use extras. Large inputs are bounded first: message JSON is truncated, log lines may be
 * compressed according to remote config, and send failures add an encoded read of the file. The
 * throttle used by reportLoginFailure is the only state kept between calls.
 */
package dalrerex

import app.config.ext.DalrerexConfigs
import app.ext2.stackTraceString
import app.log.LogEncoder
import app.log.NimLogReporter
import app.log.Throttle
import app.reporting.TrackingEvent
import app.repository2.ConfigRepository
import app.sign.NosUrlSigner
import java.io.File

/**
 * NIM Android SDK 日志上报器
 *
 * NIM SDK 中的异常场景（登录失败、消息发送失败等）通过 Dalrerex 上报。
 * 登录失败每次都会上报，30 秒限流窗口内的重复上报带有 cd=1 标记。
 */
class DalrerexReporter(
  private val dalrerex: DalrerexSink,
) {
  /**
   * Only reportLoginFailure consults this throttle, and its state lasts as long as this reporter
   * instance.
   */
  private val rateLimiter = Throttle(30_000L) // 30 秒

  fun reportFileDownloadFailure(
    saveUri: String,
    downloadUrl: String?,
    messageUuid: String,
    messageJsonString: String,
    cause: Throwable?,
  ) {
    // Keeps only the first 10000 characters. For example, a 25000-character JSON is sent as
    // characters 0 to 9999, and shorter strings pass unchanged.
    val safeMessage = messageJsonString.take(10000)
    // A null cause yields an empty string instead of null.
    val causeString = cause?.stackTraceString().orEmpty()

    dalrerex.report(
      event = TrackingEvent.NimEventId.FILE_DOWNLOAD,
      params = mapOf(
        "save_uri" to saveUri,
        "download_url" to (downloadUrl ?: ""),
        "message_uuid" to messageUuid,
        "message" to safeMessage,
        "cause" to causeString,
      ),
    )
  }

  fun reportImageDownloadFailure(
    imagePath: String?,
    imageDownloadUrl: String?,
    messageUuid: String,
    messageJsonString: String,
  ) {
    val safeMessage = messageJsonString.take(10000)

    dalrerex.report(
      event = TrackingEvent.NimEventId.IMAGE_DOWNLOAD,
      params = mapOf(
        "image_path" to (imagePath ?: ""),
        "image_download_url" to (imageDownloadUrl ?: ""),
        "message_uuid" to messageUuid,
        "message" to safeMessage,
      ),
    )
  }

  fun reportImageSent(
    serverId: Long,
    uuid: String,
    url: String,
    nosTokenScene: String,
    path: String,
    ext: String,
    fileSize: Long,
    md5: String,
    width: Int,
    height: Int,
    fromAccount: String,
    state: Int,
    attachmentState: Int,
  ) {
    // parseImageId may return null, and then path_id and uri_id are sent as empty strings.
    val imageId = NosUrlSigner.parseImageId(url)

    dalrerex.report(
      event = TrackingEvent.NimEventId.IMAGE_SENT,
      extras = mapOf(
        "server_id" to serverId,
        "uuid" to uuid,
        "path_id" to (imageId?.pathID ?: ""),
        "uri_id" to (imageId?.urlID ?: ""),
        "token_scene" to nosTokenScene,
        "path" to path,
        "ext" to ext,
        "file_size" to fileSize,
        "md5" to md5,
        "width" to width,
        "height" to height,
        "from_account" to fromAccount,
        "state" to state,
        "attachment_state" to attachmentState,
      ),
    )
  }

  fun reportLoginFailure() {
    // The negation makes cd 0 when tryAcquire grants a slot and 1 when it refuses one.
    val rateLimited = !rateLimiter.tryAcquire()

    dalrerex.report(
      event = TrackingEvent.NimEventId.LOGIN_FAILURE,
      extras = mapOf("cd" to if (rateLimited) 1 else 0),
    )
  }

  fun reportMsgSentFail(
    fromAccount: String,
    toAccount: String,
    messageId: String,
    messageTsMillis: Long,
    messageTypeDescription: String,
    fileMimeType: String?,
    fileSize: Long?,
    filePath: String?,
    nimErrorCode: Int?,
    cause: Throwable?,
  ) {
    dalrerex.report(
      event = TrackingEvent.NimEventId.MSG_SENT_FAIL,
      extras = mapOf(
        "from" to fromAccount,
        "to" to toAccount,
        "message_id" to messageId,
        "message_timestamp_millis" to messageTsMillis.toString(),
        "message_type_desc" to messageTypeDescription,
        "file_mime_type" to (fileMimeType ?: ""),
        "file_size" to (fileSize?.toString() ?: ""),
        "file_path" to (filePath ?: ""),
        "file_header" to (filePath?.let { LogEncoder.readFileEncoded(File(it)) } ?: ""),
        "nim_error_code" to (nimErrorCode?.toString() ?: ""),
        "cause" to (cause?.stackTraceString() ?: ""),
      ),
    )
  }

  fun reportLine(logContent: String) {
    // The setting is read from the current config on every call, so a config change affects the
    // next line. A missing config passes null to isCompressionEnabled.
    val enabled = DalrerexConfigs.isCompressionEnabled(ConfigRepository.androidConfig?.nim?.dalrerex)
    val processed = LogEncoder.compressLog(logContent, enabled)

    dalrerex.report(
      event = TrackingEvent.NimEventId.LOG,
      params = mapOf("log" to processed),
    )
  }

  fun start() {
    // Only flushes NimLogReporter; the sink and throttle are not touched.
    NimLogReporter.flush()
  }
}
