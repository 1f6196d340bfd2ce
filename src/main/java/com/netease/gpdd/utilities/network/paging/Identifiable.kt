/*
 * Paging items expose a string id; @Keep stops shrinking from removing it.
 */
package com.netease.gpdd.utilities.network.paging

import androidx.annotation.Keep

@Keep
interface Identifiable {
  val pagingItemId: String
}
