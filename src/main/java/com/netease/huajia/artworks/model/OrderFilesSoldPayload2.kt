package com.netease.huajia.artworks.model

import app.order.file.BaseOrderFile

/**
 * Generic variant of the payload, letting callers choose the BaseOrderFile subtype for the list.
 */
open class OrderFilesSoldPayload2<T : BaseOrderFile>(
    val orderFiles: List<T>,
    val cursor: String
)
