/*
 * Wraps the account info found under the "yunxin" key.
 */
package com.netease.huajia.core.model.nim

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NimAccountPayload(@Json(name = "yunxin") val nimAccountInfo: NimAccountInfo) {
  /**
   * True only if accid and token both contain a non-whitespace character; appKey is not checked.
   */
  fun hasCredentials(): Boolean {
    return !nimAccountInfo.accid.isBlank() && !nimAccountInfo.token.isBlank()
  }
}
