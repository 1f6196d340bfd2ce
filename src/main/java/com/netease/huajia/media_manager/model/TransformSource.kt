/*
 * Closed set of transform sources, each carrying an integer id: three fixed objects with ids 2, 3
 * and 4, plus Value wrapping an arbitrary id.
 */
package com.netease.huajia.media_manager.model

import adapters.Identifiable2

sealed class TransformSource(override val id: Int): Identifiable2<Int> {
    data class Value(override val id: Int) : TransformSource(id)

    data object OldProject : TransformSource(2)
    data object Product : TransformSource(3)
    data object Project : TransformSource(4)
}
