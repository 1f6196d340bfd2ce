/*
 * Lists three image sources, each identified through Identifiable2 by a fixed Int id: 0, 1 or 2.
 */
package com.netease.huajia.web.util.api.model

import adapters.Identifiable2

sealed class PickImageType(override val id: Int) : Identifiable2<Int> {
  object PhotoAlbum : PickImageType(0)
  object ArtworkBought : PickImageType(1)
  object Artwork : PickImageType(2)
}
