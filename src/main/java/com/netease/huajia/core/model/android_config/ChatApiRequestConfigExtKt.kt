/*
 * Resolves the paging and polling settings for chat API requests from a possibly null
 * ChatApiRequestConfig, falling back to built-in defaults. Each getter returns the configured
 * field when both the receiver and that field are non-null, and otherwise builds a fresh default
 * object. Because run is inline, the return inside its block exits the getter directly.
 */
package com.netease.huajia.core.model.android_config

import java.util.concurrent.TimeUnit

val ChatApiRequestConfig?.contactInfoPagingConfig: ChatApiRequestConfig.PagingConfig
    get() {
        this?.run {
            val local = contactInfoRaw
            if (local != null) return local
        }
        // Default is one hour, which is 3,600,000 ms between requests, with 100 items per page.
        return ChatApiRequestConfig.PagingConfig(
            intervalTimeMillis = TimeUnit.HOURS.toMillis(1),
            pageSize = 100
        )
    }

val ChatApiRequestConfig?.customNoticeInfoNotPagingConfig: ChatApiRequestConfig.NotPagingConfig
    get() {
        this?.run {
            val local = customNoticeInfo
            if (local != null) return local
        }
        return ChatApiRequestConfig.NotPagingConfig(
            intervalTimeMillis = TimeUnit.SECONDS.toMillis(1),
        )
    }

val ChatApiRequestConfig?.userIdentifyPagingConfig: ChatApiRequestConfig.PagingConfig
    get() {
        this?.run {
            val local = userIdentify
            if (local != null) return local
        }
        // Uses the same one-hour interval as the contact default, but with pages of 1000 items.
        return ChatApiRequestConfig.PagingConfig(
            intervalTimeMillis = TimeUnit.HOURS.toMillis(1),
            pageSize = 1000
        )
    }

val ChatApiRequestConfig?.userNotePagingConfig: ChatApiRequestConfig.PagingConfig
    get() {
        this?.run {
            val local = userNote
            if (local != null) return local
        }
        return ChatApiRequestConfig.PagingConfig(
            intervalTimeMillis = TimeUnit.HOURS.toMillis(1),
            pageSize = 100
        )
    }
