/*
 * Supplies DalrerexConfig values with fallbacks. When the config or its raw field is null,
 * isEnabled is true and the file watcher setting is DalrerexConfig.defaultFileWatcher.
 */
package com.netease.huajia.core.model.android_config

val DalrerexConfig?.isEnabled: Boolean
    get() {
        this?.run {
            val local = enabledRaw
            if (local != null) return local
        }
        return true
    }

val DalrerexConfig?.uiTracerFileWatcherConfig: DalrerexFileWatcherConfig
    get() {
        this?.run {
            val local = uiTracerRaw
            if (local != null) return local
        }
        return DalrerexConfig.defaultFileWatcher
    }
