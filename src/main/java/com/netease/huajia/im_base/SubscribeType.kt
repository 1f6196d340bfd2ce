package com.netease.huajia.im_base

import adapters.Identifiable2

/**
 * The id may be null. Value carries its own id.
 */
sealed class SubscribeType(
    override val id: String?,
) : Identifiable2<String?> {

    data class Value(override val id: String?) : SubscribeType(id)
}
