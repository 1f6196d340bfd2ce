package com.netease.huajia.im_base

import adapters.Identifiable

/**
 * The id may be null. Value carries its own id and returns it from getId.
 */
sealed class SubscribeType(
    private val id: String?,
) : Identifiable<String> {
    override fun getId(): String? = id

    data class Value(private val id: String?) : SubscribeType(id) {
        override fun getId(): String? {
            return id
        }
    }
}
