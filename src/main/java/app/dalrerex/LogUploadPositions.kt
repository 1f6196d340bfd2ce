/*
 * Stores how far three logs (Nim, logcat and the UI tracer) have been uploaded to loghub. Each
 * position is a Long property delegated to its own LongPreference key, so reading or assigning it
 * goes through that preference object. The object is a StoreProvider whose store is
 * ConfigKeyValueStore.
 */
package app.dalrerex

import app.config2.ConfigKeyValueStore
import store.KeyValueStore
import store.StoreProvider
import app.preference.LongPreference

/**
 * 记录Nim日志、Android日志已上传的位置
 */
object LogUploadPositions: StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore

    /**
     * 已上传到loghub的nim日志大小
     */
    private val nimLastUploadPositionKey = LongPreference("dalrerex_app.last_upload_position")

    var nimLastUploadPosition by nimLastUploadPositionKey

    /**
     * 已上传到loghub的logcat大小
     */
    private val logcatLastUploadPositionKey = LongPreference("dalrerex_app.logcat_last_upload_position")

    var logcatLastUploadPosition by logcatLastUploadPositionKey

    /**
     * 已上传到loghub的ui tracer大小
     */
    private val uiTracerLastUploadPositionKey = LongPreference("dalrerex_app.ui_tracer_last_upload_position")

    var uiTracerLastUploadPosition by uiTracerLastUploadPositionKey
}
