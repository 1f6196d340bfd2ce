/*
 * Derives a version gate from a possibly null DMConfig by comparing its pointer entries with the
 * installed app's version code.
 */
package com.netease.huajia.core.model.android_config

import app.util2.AppUtils2

val DMConfig?.hasReachedMinPoint: Boolean
    get() {
        // Takes p from the first pointer whose vital.isActive is true. A null config, a null list
        // or no active entry gives false. For example, installed version 120 against p 130 gives
        // true.
        val version = this?.pointer?.firstNotNullOfOrNull {
            if (it.vital.isActive) it.p else null
        } ?: return false
        return AppUtils2.getVersionCode() <= version
    }

@Suppress("SameParameterValue")
fun DMConfig?.isVersionEnabled(version: Int) = false
