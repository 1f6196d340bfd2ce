/*
 * Holds optional logcat and UI tracer watcher settings plus an enabled flag, each left null when
 * absent, and keeps one default watcher config that is built lazily the first time it is read.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DalrerexConfig(
    @Json(name = "logcat") val logcat: DalrerexFileWatcherConfig?,
    @Json(name = "ui_tracer") val uiTracerRaw: DalrerexFileWatcherConfig?,
    @Json(name = "enabled") val enabledRaw: Boolean?
) {

    companion object {
        private val defaultFileWatcherLazy = lazy { createDefaultFileWatcher() }
        /**
         * In the default, every numeric setting is null and compression is false.
         */
        private fun createDefaultFileWatcher() = DalrerexFileWatcherConfig(null, null, null, null, false)
        val defaultFileWatcher: DalrerexFileWatcherConfig by defaultFileWatcherLazy
    }
}
