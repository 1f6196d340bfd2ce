package com.netease.huajia.im.model

import com.squareup.moshi.JsonClass

/**
 * The trade identities of a list of IM accounts (`chat.ChatApi.getTradeIdentities`), kept by
 * `app.cache.IMRepository`. None of the first commit's files reads a field of it.
 */
@JsonClass(generateAdapter = true)
class UsersTradeIdentityPayload
