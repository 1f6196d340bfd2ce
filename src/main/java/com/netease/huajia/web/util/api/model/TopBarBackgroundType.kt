/*
 * Pairs each top bar background id with a drawing resource: ids "1" and "2" have fixed objects,
 * and Value wraps any other id.
 */
package com.netease.huajia.web.util.api.model

import adapters.Identifiable2

/**
 * id is nullable, so Value may also hold a null id.
 */
sealed class TopBarBackgroundType(override val id: String?, val resId: Int) :
    Identifiable2<String?> {
  object BlueToWhiteGradient : TopBarBackgroundType("1", resources.TopBarResources.blueToWhiteGradient)

  object BlueGradient : TopBarBackgroundType("2", resources.TopBarResources.blueGradient)

  // Unknown ids fall back to the blue-to-white background
  data class Value(override val id: String?) : TopBarBackgroundType(id,
      resources.TopBarResources.blueToWhiteGradient)
}
